/*
 * Keeps in-memory bookkeeping for Specials, split by dimension, along with per-player timings.
 * Each live Special's record holds its entity UUID, its type, its owner UUIDs and the tick a
 * player last saw it. register writes the live entry and the owners' cooldown and last-use times.
 * tick refreshes sightings and prunes or discards entries. The cluster queries read both maps to
 * gate the selector's roll, and onRelax and discardAll drop live entries. A Special belongs to a
 * cluster when any cluster member's UUID is among its owners. Player records are created by
 * register or isMercyOpen and removed only by clear.
 */
package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Screamer;
import com.welvatra.outbreakprotocol.horde.HordeMemberTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Server-side bookkeeping for Specials: who is out there hunting whom, when it was last seen, how
 * long its owners have to wait before the next one. All state is per-dimension and in-memory only.
 */
public final class SpecialRegistry {

    /** "Currently seen" = any non-spectator player within this range and with line of sight to the body. */
    private static final double SIGHT_RANGE = 48.0;

    /** How long a past use keeps suppressing re-picks of its type. */
    private static final long RECENT_USE_TICKS = 12000L;

    /**
     * Dimension key mapped to the entries registered there; tick removes a key once its list
     * empties, and discardAll removes it outright.
     */
    private static final Map<ResourceKey<Level>, List<Entry>> LIVE = new HashMap<>();

    /** Per-player timing records: owner UUID → timings. */
    private static final Map<UUID, PlayerRecord> PLAYERS = new HashMap<>();

    private SpecialRegistry() {
    }

    /**
     * Every member of a pack is registered separately, so each call re-stamps the same cooldown.
     * Example: a 30 s cooldown registered at tick 1000 expires at 1000 + 600 = 1600 for every
     * owner.
     */
    public static void register(ServerLevel level, Mob mob, SpecialType type, Collection<UUID> owners) {
        long now = level.m_46467_();
        LIVE.computeIfAbsent(level.m_46472_(), k -> new ArrayList<>())
                .add(new Entry(mob.m_20148_(), type, new HashSet<>(owners), now));
        for (UUID owner : owners) {
            PlayerRecord record = PLAYERS.computeIfAbsent(owner, k -> new PlayerRecord());
            record.cooldownExpire.put(type, now + type.cooldownSeconds() * 20L);
            record.lastUsed.put(type, now);
        }
    }

    /**
     * Linear scan of this dimension's entries by entity UUID; false when the dimension has no
     * list.
     */
    public static boolean isTracked(ServerLevel level, Entity entity) {
        for (Entry e : LIVE.getOrDefault(level.m_46472_(), List.of())) {
            if (e.entityId.equals(entity.m_20148_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refresh "last seen" for visible Specials, prune dead/despawned/untagged entries and discard
     * Specials left unseen past the idle timeout.
     */
    public static void tick(ServerLevel level) {
        List<Entry> entries = LIVE.get(level.m_46472_());
        if (entries == null) {
            return;
        }
        long now = level.m_46467_();
        // Config seconds times 20 ticks per second; a 60 s timeout gives 1200 ticks.
        long idleTicks = OutbreakConfig.SPECIAL_IDLE_TIMEOUT_SECONDS.get() * 20L;
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            Entity entity = level.m_8791_(entry.entityId);
            // Entries whose entity is gone, not a Mob, dead or no longer horde-tagged stop being
            // tracked, but nothing is discarded here.
            if (!(entity instanceof Mob mob) || !mob.m_6084_() || !HordeMemberTag.isTagged(mob)) {
                it.remove();
                continue;
            }
            if (isSeen(level, mob)) {
                entry.lastSeenTick = now;
            } else if (now - entry.lastSeenTick > idleTicks) {
                OutbreakProtocolMod.LOGGER.debug("Special {} idle for {}s — removed, slot returned",
                        entry.type, idleTicks / 20);
                mob.m_146870_();
                it.remove();
            }
        }
        // Dropping the empty list keeps LIVE from holding keys for dimensions with no Specials.
        if (entries.isEmpty()) {
            LIVE.remove(level.m_46472_());
        }
    }

    private static boolean isSeen(ServerLevel level, Mob mob) {
        for (ServerPlayer player : level.m_6907_()) {
            // Spectators never count, and distances are compared squared (48 becomes 2304) so no
            // square root is taken; the sight check runs only for players in range.
            if (player.m_5833_() || player.m_20280_(mob) > SIGHT_RANGE * SIGHT_RANGE) {
                continue;
            }
            if (mob.m_21574_().m_148306_(player)) {
                return true;
            }
        }
        return false;
    }

    // ---- Cluster queries --------------------------------------------------

    /** Any live Special owned by any cluster member. */
    public static int countFor(ServerLevel level, Collection<ServerPlayer> cluster) {
        // A null type makes the overload count entries of every type.
        return countFor(level, cluster, null);
    }

    public static int countFor(ServerLevel level, Collection<ServerPlayer> cluster, SpecialType type) {
        int count = 0;
        for (Entry e : LIVE.getOrDefault(level.m_46472_(), List.of())) {
            // Each entry is tested once, so a Special owned by several cluster members still
            // counts once.
            if ((type == null || e.type == type) && isOwnedBy(e, cluster)) {
                count++;
            }
        }
        return count;
    }

    /** On cooldown if ANY cluster member is cooling down for this type. */
    public static boolean isOnCooldown(Collection<ServerPlayer> cluster, SpecialType type, long now) {
        for (ServerPlayer player : cluster) {
            PlayerRecord record = PLAYERS.get(player.m_20148_());
            // A missing record or type defaults to expiry 0, so a type never registered for a
            // member is treated as expired.
            if (record != null && now < record.cooldownExpire.getOrDefault(type, 0L)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recency penalty for the weighted roll: highest right after this type was used for one of
     * this cluster's players, fading to 0 over RECENT_USE_TICKS. Capped at 0.9, so a recently
     * used type is never ruled out entirely.
     */
    public static double recentUsePenalty(Collection<ServerPlayer> cluster, SpecialType type, long now) {
        double best = 0.0;
        for (ServerPlayer player : cluster) {
            PlayerRecord record = PLAYERS.get(player.m_20148_());
            Long used = record == null ? null : record.lastUsed.get(type);
            if (used != null) {
                // The freshest use across the cluster wins. Example: 3000 ticks ago gives 1 -
                // 3000/12000 = 0.75, while anything over 12000 ticks ago goes negative.
                best = Math.max(best, 1.0 - (now - used) / (double) RECENT_USE_TICKS);
            }
        }
        // Clamps to [0, 0.9]; a use on this very tick gives 1.0, which becomes 0.9.
        return Math.max(0.0, Math.min(0.9, best));
    }

    /**
     * Mercy window: if any cluster member is below the configured health threshold, no Special for
     * a while. The window is stored on each member.
     */
    public static boolean isMercyOpen(Collection<ServerPlayer> cluster, long now) {
        // A config of 25 gives a threshold of 0.25 of max health.
        float threshold = OutbreakConfig.SPECIAL_MERCY_HEALTH_PERCENT.get() / 100.0F;
        boolean critical = false;
        for (ServerPlayer player : cluster) {
            // Max health is floored at 1 so the ratio never divides by zero. Every member is
            // checked, because critical must be final before the window is written.
            critical |= player.m_21223_() / Math.max(1.0F, player.m_21233_()) < threshold;
        }
        boolean open = critical;
        long until = now + OutbreakConfig.SPECIAL_MERCY_SECONDS.get() * 20L;
        for (ServerPlayer player : cluster) {
            // Each member gets a record even if it has never owned a Special. While anyone stays
            // critical, the window is pushed forward on every call, so it ends mercy seconds after
            // the last critical check.
            PlayerRecord record = PLAYERS.computeIfAbsent(player.m_20148_(), k -> new PlayerRecord());
            if (critical) {
                record.mercyUntil = until;
            }
            // A window stored on any one member keeps the whole cluster closed, including members
            // who joined later.
            open |= now < record.mercyUntil;
        }
        return open;
    }

    // ---- Relax hook -------------------------------------------------------

    /**
     * Relax: this cluster's Specials stop being tracked and lose their horde tag; any with no
     * player within the cleanup radius are discarded.
     */
    public static void onRelax(ServerLevel level, Collection<ServerPlayer> cluster) {
        List<Entry> entries = LIVE.get(level.m_46472_());
        if (entries == null) {
            return;
        }
        double radius = OutbreakConfig.HORDE_CLEANUP_RADIUS.get();
        Iterator<Entry> it = entries.iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            if (!isOwnedBy(e, cluster)) {
                continue;
            }
            // Removed before the entity is inspected, so entries whose mob is missing or dead are
            // dropped too.
            it.remove();
            if (level.m_8791_(e.entityId) instanceof Mob mob && mob.m_6084_()) {
                HordeMemberTag.clear(mob);
                // If the nearest-player search within the cleanup radius finds nobody, the mob is
                // discarded; otherwise it stays in the world untagged and untracked.
                if (level.m_45924_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), radius, false) == null) {
                    mob.m_146870_();
                }
            }
        }
    }

    // ---- Debug ------------------------------------------------------------

    public static List<String> describe(ServerLevel level, Collection<ServerPlayer> cluster) {
        List<String> lines = new ArrayList<>();
        long now = level.m_46467_();
        for (Entry e : LIVE.getOrDefault(level.m_46472_(), List.of())) {
            if (!isOwnedBy(e, cluster)) {
                continue;
            }
            // Entries whose entity isn't currently a loaded Mob produce no line.
            if (level.m_8791_(e.entityId) instanceof Mob mob) {
                String detail = mob instanceof Screamer s ? ", howl " + s.howlCount() : "";
                lines.add(String.format("%s at %s — %.0f HP, last seen %ds ago%s",
                        e.type, mob.m_20183_().m_123344_(), mob.m_21223_(),
                        (now - e.lastSeenTick) / 20, detail));
            }
        }
        // Reports the longest remaining cooldown among members; 610 ticks left prints as 30s
        // because of integer division, and zero or negative remainders are skipped.
        for (SpecialType type : SpecialType.values()) {
            long remaining = 0;
            for (ServerPlayer player : cluster) {
                PlayerRecord record = PLAYERS.get(player.m_20148_());
                if (record != null) {
                    remaining = Math.max(remaining,
                            record.cooldownExpire.getOrDefault(type, 0L) - now);
                }
            }
            if (remaining > 0) {
                lines.add(String.format("%s cooldown %ds", type, remaining / 20));
            }
        }
        return lines;
    }

    // ---- Cleanup ----------------------------------------------------------

    public static void discardAll(ServerLevel level) {
        // Every entity found is discarded regardless of owner, but player records stay, so
        // cooldowns and mercy windows survive.
        for (Entry e : LIVE.getOrDefault(level.m_46472_(), List.of())) {
            Entity entity = level.m_8791_(e.entityId);
            if (entity != null) {
                entity.m_146870_();
            }
        }
        LIVE.remove(level.m_46472_());
    }

    /**
     * Wipes every dimension's entries and every player's cooldowns, last uses and mercy windows
     * without touching any entity.
     */
    public static void clear() {
        LIVE.clear();
        PLAYERS.clear();
    }

    /**
     * False for an empty cluster.
     */
    private static boolean isOwnedBy(Entry entry, Collection<ServerPlayer> cluster) {
        for (ServerPlayer player : cluster) {
            if (entry.owners.contains(player.m_20148_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Owners are fixed at spawn; lastSeenTick is the only field that changes, set by tick whenever
     * a player sees the body.
     */
    private static final class Entry {
        private final UUID entityId;
        private final SpecialType type;
        private final Set<UUID> owners;
        private long lastSeenTick;

        private Entry(UUID entityId, SpecialType type, Set<UUID> owners, long now) {
            this.entityId = entityId;
            this.type = type;
            this.owners = owners;
            this.lastSeenTick = now;
        }
    }

    /**
     * An absent type key means never used; mercyUntil starts at 0, so the window is closed until
     * isMercyOpen sets it.
     */
    private static final class PlayerRecord {
        private final Map<SpecialType, Long> cooldownExpire = new EnumMap<>(SpecialType.class);
        private final Map<SpecialType, Long> lastUsed = new EnumMap<>(SpecialType.class);
        private long mercyUntil;
    }
}
