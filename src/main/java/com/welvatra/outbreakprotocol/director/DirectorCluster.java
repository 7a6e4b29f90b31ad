package com.welvatra.outbreakprotocol.director;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A connected group of eligible survivors within the configured cluster radius of each other. Survivors
 *  further apart than the cluster radius end up in separate clusters. */
public record DirectorCluster(int id, List<ServerPlayer> members) {
    /** Hysteresis for a neighbor pair that shared a cluster last pulse — keeps a survivor drifting
     *  slightly out of single-linkage range from flickering membership. */
    private static final double HYSTERESIS = 1.25;
    /**
     * Running counter shared by every call in this run; each fresh id is taken once, so fresh ids
     * never repeat within the run.
     */
    private static int nextId = 1;

    /** A survivor counts toward clusters at all: alive, not a creative/spectator player, and not
     *  sleeping. */
    public static boolean isEligible(ServerPlayer player) {
        return player.m_6084_() && !player.m_7500_() && !player.m_5833_() && !player.m_5803_();
    }

    /** Groups the level's eligible survivors into clusters via single-linkage flood fill — transitively
     *  linked groups of survivors (two survivors link if within the cluster radius). Cluster ids are kept
     *  across pulses where possible: judged from the per-player last-known cluster id in
     *  {@link DirectorSavedData}, so an id follows the group as its composition changes. Groups with no
     *  usable last-known id get a fresh id from a running counter. */
    public static List<DirectorCluster> group(ServerLevel level, DirectorSavedData data) {
        List<ServerPlayer> pool = new ArrayList<>();
        for (ServerPlayer player : level.m_6907_()) {
            if (isEligible(player)) pool.add(player);
        }
        double baseRadius = OutbreakConfig.DIRECTOR_CLUSTER_RADIUS.get();
        List<DirectorCluster> clusters = new ArrayList<>();
        Set<Integer> assigned = new HashSet<>();
        while (!pool.isEmpty()) {
            List<ServerPlayer> members = new ArrayList<>();
            Deque<ServerPlayer> frontier = new ArrayDeque<>();
            // Taking the seed from the list's end makes removal cheap. The link test is symmetric,
            // so the seed only changes member order, not which survivors end up grouped.
            frontier.add(pool.remove(pool.size() - 1));
            while (!frontier.isEmpty()) {
                ServerPlayer center = frontier.poll();
                members.add(center);
                // Read once per center: a pair gets the wider radius only when both hold the same
                // nonzero last id.
                int centerCluster = data.state(center.m_20148_()).lastClusterId;
                // Removing a linked player from the pool in the same pass marks it visited, so
                // each survivor is queued at most once.
                pool.removeIf(other -> {
                    boolean wasSameCluster = centerCluster != 0
                            && centerCluster == data.state(other.m_20148_()).lastClusterId;
                    // With a radius of 24, a pair that shared a cluster last pulse stays linked
                    // out to 30 blocks, while a new pair must be within 24.
                    double linkRadius = wasSameCluster ? baseRadius * HYSTERESIS : baseRadius;
                    // The radius is squared here, so the comparison is on squared distance.
                    if (center.m_20280_(other) > linkRadius * linkRadius) return false;
                    frontier.add(other);
                    return true;
                });
            }
            int id = resolveId(members, data);
            // When last pulse's cluster split, several groups can vote for the same id. The first
            // group processed keeps it and later ones get a fresh id.
            if (!assigned.add(id)) { // another cluster already took this id this pulse
                do {
                    id = nextId++;
                } while (!assigned.add(id));
            }
            clusters.add(new DirectorCluster(id, members));
        }
        return clusters;
    }

    /** Majority vote on last pulse's cluster ids; a fresh id from the counter when no member has a usable
     *  last-known id. */
    private static int resolveId(List<ServerPlayer> members, DirectorSavedData data) {
        int bestId = 0;
        int bestCount = 0;
        for (ServerPlayer member : members) {
            int candidate = data.state(member.m_20148_()).lastClusterId;
            if (candidate == 0) continue;
            int count = 0;
            for (ServerPlayer other : members) {
                if (data.state(other.m_20148_()).lastClusterId == candidate) count++;
            }
            if (count > bestCount) { bestCount = count; bestId = candidate; }
            // Ties keep the first hit in member order.
        }
        // 0 means "no cluster", so it is never resolved as an id. The counter starts at 1.
        return bestId != 0 ? bestId : nextId++;
    }
}
