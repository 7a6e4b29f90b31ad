package com.welvatra.outbreakprotocol.horde;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.ai.HordeBreachGoal;
import com.welvatra.outbreakprotocol.awareness.AwarenessSource;
import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.entity.InfectedSpawnTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

import org.jetbrains.annotations.Nullable;

/**
 * A live horde around an anchor. Spawns its members in batches near the anchor, keeps them
 * aware of the anchor until the event ends, and winds down when enough of them have died or
 * the event times out; cleanup releases survivors back into the normal population.
 */
public final class HordeEvent {
    /** One spawn batch per second — members trickle in instead of appearing as a wall. */
    private static final int BATCH_INTERVAL_TICKS = 20;
    /** At most this many spawn points are requested from a placement search. */
    private static final int MAX_SPAWN_POINTS = 12;
    /** Spawn ring distances used for located players. */
    private static final int LOCATED_MIN_DISTANCE = 24;
    private static final int LOCATED_MAX_DISTANCE = 40;
    /** Once spawning is done, the event ends when no more than this fraction of its spawned members is alive. */
    private static final double SURVIVOR_END_RATIO = 0.2;

    public enum Trigger {
        NOISE(true),
        PACING(true),
        COMMAND(true),
        SCREAMER(true),
        BILE(true),
        TRICKLE(false),
        PACK(false),
        MISSION(false);

        private final boolean horde;

        Trigger(boolean horde) {
            this.horde = horde;
        }

        /** Whether this trigger counts as a full horde. */
        public boolean isHorde() {
            return horde;
        }

        /** Whether members break through blocks: every horde trigger, plus missions. */
        public boolean breaches() {
            return horde || this == MISSION;
        }
    }

    /** Half-angle of the spawn cone facing the objective (a ~120° wedge). */
    private static final double APPROACH_HALF_ANGLE = Math.toRadians(60.0);
    /** Objectives closer than this to the anchor leave the approach cone off. */
    private static final double APPROACH_MIN_DISTANCE = 8.0;

    /** Follow mode: re-aim members at the nearest participant this often. */
    private static final int FOLLOW_INTERVAL_TICKS = 40;

    /**
     * Stall checks run this often: a participant the breach members are held up on for the
     * configured seconds makes the director respond with specials.
     */
    private static final int STALL_INTERVAL_TICKS = 40;

    /** How close a member must be to a participant to count as stuck on them, in blocks. */
    private static final double STALL_RADIUS = 16.0;

    /** Follow mode only sets a direct target on a participant within this range. */
    private static final double FOLLOW_TARGET_RANGE = 40.0;

    private final int id;
    private final Trigger trigger;
    private BlockPos anchor;
    private final Set<UUID> participants;
    private final int size;
    private final long endTick;
    private final long spawnEndTick;
    private final int batchSize;

    private final List<UUID> members = new ArrayList<>();
    private final List<BlockPos> spawnPoints = new ArrayList<>();
    private int remaining;
    private long nextBatchTick;
    private boolean relaxLineOfSight;
    /** Located players: spawns use the tighter located ring. */
    private boolean tightRing;
    /** Bile hordes: spawn spots skip the light check. */
    private boolean ignoreLight;

    /** Mission approach cone (unit direction from anchor to objective), or null for a full ring. */
    @Nullable
    private Vec3 approach;

    /** Mission mode: members hunt the nearest participant instead of the anchor. */
    private boolean follow;

    /** Tracks how long participants have been holding the pack off: see {@link #watchStall}. */
    private final HordeStall stall = new HordeStall();

    public HordeEvent(int id, Trigger trigger, BlockPos anchor, Set<UUID> participants, int size, long startTick) {
        this.id = id;
        this.trigger = trigger;
        this.anchor = anchor.m_7949_();
        this.participants = Set.copyOf(participants);
        this.size = size;
        this.remaining = size;
        // 20L keeps the seconds-to-ticks product in long arithmetic.
        this.endTick = startTick + OutbreakConfig.HORDE_DURATION_SECONDS.get() * 20L;
        int spawnTicks = OutbreakConfig.HORDE_SPAWN_DURATION_TICKS.get();
        // A spawn window shorter than one interval still gets a single batch.
        int batches = Math.max(1, spawnTicks / BATCH_INTERVAL_TICKS);
        this.spawnEndTick = startTick + spawnTicks;
        // Rounded up so the batches cover the whole size. With 200 spawn ticks there are 10
        // batches, so a size of 25 gives 3 per batch.
        this.batchSize = Math.max(1, (int) Math.ceil((double) size / batches));
        this.nextBatchTick = startTick;
    }

    public int id() {
        return id;
    }

    public Trigger trigger() {
        return trigger;
    }

    public BlockPos anchor() {
        return anchor;
    }

    public Set<UUID> participants() {
        return participants;
    }

    public int size() {
        return size;
    }

    public int spawned() {
        return members.size();
    }

    public long endTick() {
        return endTick;
    }

    /** Located players get a tighter spawn ring and relaxed line-of-sight checks. */
    public void setLocated(boolean located) {
        this.relaxLineOfSight = located;
        this.tightRing = located;
    }

    /** Bile hordes relax line of sight and ignore light when placing spawns. */
    public void setBile() {
        this.relaxLineOfSight = true;
        this.ignoreLight = true;
    }

    /**
     * Switches to follow mode and, when the objective lies at least
     * {@link #APPROACH_MIN_DISTANCE} from the anchor horizontally, aims spawns in a cone
     * toward it.
     */
    public void setMission(@Nullable BlockPos objective) {
        this.follow = true;
        this.approach = null;
        if (objective != null) {
            Vec3 toward = new Vec3(objective.m_123341_() - anchor.m_123341_(),
                    0.0, objective.m_123343_() - anchor.m_123343_());
            if (toward.m_82553_() >= APPROACH_MIN_DISTANCE) {
                this.approach = toward.m_82541_();
            }
        }
    }

    /** Whether members are following the participants (mission mode). */
    public boolean isFollowing() {
        return follow;
    }

    /**
     * Moves the anchor, drops cached spawn points and the approach cone, leaves follow mode,
     * and points live members at the new anchor.
     */
    public void reanchor(ServerLevel level, BlockPos newAnchor) {
        // Cached spawn points were searched around the old anchor, so they go too.
        this.anchor = newAnchor.m_7949_();
        spawnPoints.clear();
        approach = null;
        follow = false;
        // Only loaded, live members are re-aimed. Others keep their old awareness target.
        for (UUID member : members) {
            if (level.m_8791_(member) instanceof Mob mob && mob.m_6084_()) {
                AwarenessTargets.set(mob, anchor, endTick, AwarenessSource.HORDE);
            }
        }
    }

    /**
     * Drives spawning, follow mode and stall checks.
     * @return whether the event is finished (timed out or mostly culled after spawning finished)
     */
    public boolean tick(ServerLevel level, List<ServerPlayer> nearbyPlayers, boolean spawnsAllowed) {
        long now = level.m_46467_();
        // Timeout wins over everything else, even with members left to spawn.
        if (now >= endTick) {
            return true;
        }
        if (remaining > 0 && now >= nextBatchTick) {
            // The next batch is scheduled even when spawns are disallowed, so a skipped batch is
            // not retried before the next interval.
            nextBatchTick = now + BATCH_INTERVAL_TICKS;
            if (spawnsAllowed) {
                spawnBatch(level, nearbyPlayers);
            }
            // The first batch at or after the spawn window closes is the last. Members still
            // unspawned are given up.
            if (now >= spawnEndTick) {
                remaining = 0;
            }
        }
        if (follow && now % FOLLOW_INTERVAL_TICKS == 0) {
            followParticipants(level);
        }
        if (trigger.breaches() && now % STALL_INTERVAL_TICKS == 0
                && OutbreakConfig.HORDE_STALL_SPECIALS.get()) {
            watchStall(level);
        }
        // Finished once spawning is over and at most 20% of spawned members live. With 30 spawned,
        // that means 6 or fewer. With none spawned, it finishes at once.
        return remaining == 0 && aliveCount(level) <= members.size() * SURVIVOR_END_RATIO;
    }

    /**
     * Points each live member's awareness at the nearest live participant and, if the member
     * has no target and that participant is within {@link #FOLLOW_TARGET_RANGE} and not in
     * creative, targets them directly.
     */
    private void followParticipants(ServerLevel level) {
        List<ServerPlayer> targets = new ArrayList<>();
        for (UUID participantId : participants) {
            if (level.m_46003_(participantId) instanceof ServerPlayer player
                    && player.m_6084_() && !player.m_5833_()) {
                targets.add(player);
            }
        }
        // Leaving this early guarantees that nearest is non-null below.
        if (targets.isEmpty()) {
            return; // no live participant in this level right now
        }
        for (UUID memberId : members) {
            if (!(level.m_8791_(memberId) instanceof Mob mob) || !mob.m_6084_()) {
                continue;
            }
            ServerPlayer nearest = null;
            double nearestSq = Double.MAX_VALUE;
            for (ServerPlayer player : targets) {
                double distanceSq = mob.m_20280_(player);
                if (distanceSq < nearestSq) {
                    nearest = player;
                    nearestSq = distanceSq;
                }
            }
            // Awareness follows the nearest participant even when they are out of direct-target
            // range.
            AwarenessTargets.set(mob, nearest.m_20183_(), endTick, AwarenessSource.HORDE);
            if (mob.m_5448_() == null && nearestSq <= FOLLOW_TARGET_RANGE * FOLLOW_TARGET_RANGE
                    && !nearest.m_7500_()) {
                mob.m_6710_(nearest);
            }
        }
    }

    /** Sample each participant's stuck-on-them count and call specials when the patience runs out. */
    private void watchStall(ServerLevel level) {
        // Stall seconds become a count of 40-tick samples, rounded up and at least 1. Ten seconds
        // gives 5 samples.
        int required = Math.max(1, (int) Math.ceil(
                OutbreakConfig.HORDE_STALL_SECONDS.get() * 20.0 / STALL_INTERVAL_TICKS));
        int needed = OutbreakConfig.HORDE_STALL_MEMBERS.get();
        for (UUID participantId : participants) {
            if (!(level.m_46003_(participantId) instanceof ServerPlayer player)
                    || !player.m_6084_() || player.m_5833_() || player.m_7500_()) {
                continue;
            }
            int stuck = 0;
            for (UUID memberId : members) {
                if (level.m_8791_(memberId) instanceof Mob mob && mob.m_6084_()
                        && mob.m_5448_() == player
                        && HordeBreachGoal.stuckOn(mob, player, STALL_RADIUS)) {
                    stuck++;
                }
            }
            // A sample counts as stalled only when at least the configured number of members
            // target this player and are stuck on them.
            if (!stall.sample(participantId, stuck >= needed, required)) {
                continue;
            }
            OutbreakProtocolMod.LOGGER.debug("Horde {} stalled on {} ({} members stuck): calling a Lasher and a Spitter",
                    id, player.m_36316_().getName(), stuck);
            DirectorManager.respondToStall(level, player, id);
        }
    }

    /** This event's stall tracker. */
    public HordeStall stall() {
        return stall;
    }

    public int aliveCount(ServerLevel level) {
        int alive = 0;
        for (UUID memberId : members) {
            Entity entity = level.m_8791_(memberId);
            if (entity != null && entity.m_6084_()) {
                alive++;
            }
        }
        return alive;
    }

    /** Member UUIDs, in spawn order. */
    public List<UUID> members() {
        return members;
    }

    private void spawnBatch(ServerLevel level, List<ServerPlayer> players) {
        int minDistance = tightRing ? LOCATED_MIN_DISTANCE : OutbreakConfig.HORDE_MIN_SPAWN_DISTANCE.get();
        // Cached points are reused across batches until none of them validates any more.
        if (spawnPoints.isEmpty()) {
            // No cached points: run a fresh placement search.
            HordeSpawnPlacement.Result result = HordeSpawnPlacement.search(level, anchor, players,
                    EntityType.f_20501_,
                    Math.min(size, MAX_SPAWN_POINTS),
                    OutbreakConfig.HORDE_PLACEMENT_ATTEMPTS.get(),
                    minDistance,
                    tightRing ? LOCATED_MAX_DISTANCE : OutbreakConfig.HORDE_MAX_SPAWN_DISTANCE.get(),
                    relaxLineOfSight, ignoreLight, approach, APPROACH_HALF_ANGLE);
            spawnPoints.addAll(result.positions());
            if (OutbreakProtocolMod.LOGGER.isDebugEnabled()) {
                OutbreakProtocolMod.LOGGER.debug("Horde {} placement: {}", id, result.summary());
            }
            // Nothing is spawned and remaining is unchanged, so the next batch retries with a new
            // search.
            if (spawnPoints.isEmpty()) {
                return; // no valid point found; the next batch searches again
            }
        }
        // Never exceeds what is left, so the last batch may be smaller.
        int toSpawn = Math.min(batchSize, remaining);
        for (int i = 0; i < toSpawn; i++) {
            EntityType<? extends Monster> type = rollCommon(level);
            BlockPos pos = pickPoint(level, players, type, minDistance);
            // The cache is cleared so the next batch runs a fresh search. The rest of this batch
            // is skipped.
            if (pos == null) {
                // None of the cached points is valid any more: drop them and search again next batch.
                spawnPoints.clear();
                return;
            }
            // A failed spawn does not reduce remaining, so that member is tried again in a later
            // batch.
            if (spawnMember(level, type, pos)) {
                remaining--;
            }
        }
    }

    /**
     * Spawn points can become invalid between search and use, so each cached point is
     * re-validated, starting from a random one; returns the first that passes, or null if none does.
     */
    private BlockPos pickPoint(ServerLevel level, List<ServerPlayer> players, EntityType<?> type, int minDistance) {
        // Starting at a random cached point spreads members across spots. Callers only get here
        // with a non-empty cache.
        int start = level.f_46441_.m_188503_(spawnPoints.size());
        for (int i = 0; i < spawnPoints.size(); i++) {
            BlockPos pos = spawnPoints.get((start + i) % spawnPoints.size());
            HordeSpawnPlacement.Rejection rejection = HordeSpawnPlacement.validate(level, pos, players, type,
                    minDistance, relaxLineOfSight, ignoreLight);
            if (rejection == null) {
                return pos;
            }
            OutbreakProtocolMod.LOGGER.debug("Horde {} spawn point {} rejected at spawn time: {}", id, pos, rejection);
        }
        return null;
    }

    private boolean spawnMember(ServerLevel level, EntityType<? extends Monster> type, BlockPos pos) {
        Monster mob = type.m_20615_(level);
        if (mob == null) {
            return false;
        }
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0f, 0.0f);
        // Tag and awareness are applied before the mob enters the level, so it is already tagged
        // when the join handler sees it.
        ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
        HordeMemberTag.apply(mob, id, endTick, false, trigger.breaches());
        AwarenessTargets.set(mob, anchor, endTick, AwarenessSource.HORDE);
        // The UUID is recorded only once the mob has actually been added to the level.
        if (!level.m_8860_(mob)) {
            return false;
        }
        members.add(mob.m_20148_());
        return true;
    }

    /**
     * Rolls a common infected type from the spawn table's weights, skipping special rows;
     * falls back to a zombie when no common row has weight.
     */
    public static EntityType<? extends Monster> rollCommon(ServerLevel level) {
        int total = 0;
        for (InfectedSpawnTable.Entry entry : InfectedSpawnTable.ENTRIES) {
            if (!entry.special()) {
                // Negative weights count as 0 in both passes.
                total += Math.max(0, entry.weight().getAsInt());
            }
        }
        if (total <= 0) {
            return EntityType.f_20501_;
        }
        // With common weights 3 and 1, rolls 0–2 pick the first type and a roll of 3 picks the
        // second.
        int roll = level.f_46441_.m_188503_(total);
        for (InfectedSpawnTable.Entry entry : InfectedSpawnTable.ENTRIES) {
            if (entry.special()) {
                continue;
            }
            roll -= Math.max(0, entry.weight().getAsInt());
            if (roll < 0) {
                return entry.type().get();
            }
        }
        return EntityType.f_20501_;
    }

    /** Releases surviving members near players back into the normal population; despawns the far ones. */
    public void cleanup(ServerLevel level) {
        int kept = 0;
        int removed = 0;
        for (UUID memberId : members) {
            Entity entity = level.m_8791_(memberId);
            // Dead or unloaded members are skipped. Unloaded ones stay tagged, and the join
            // handler resolves them when they load.
            if (!(entity instanceof Mob mob) || !mob.m_6084_()) {
                continue;
            }
            if (HordeCleanupHandler.releaseOrRemove(level, mob)) {
                kept++;
            } else {
                removed++;
            }
        }
        OutbreakProtocolMod.LOGGER.debug("Horde {} ended — {} spawned of {}, {} kept near players, {} removed",
                id, members.size(), size, kept, removed);
    }
}
