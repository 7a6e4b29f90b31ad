package com.welvatra.outbreakprotocol.horde;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Tracked progress for blocks horde members are breaking through. A breach goal adds its
 * swing's progress here, and the accumulated total is shared by everyone digging the same block.
 */
public final class BreachProgress {
    /** Progress untouched for this many ticks is forgotten — a stopped dig heals. */
    private static final int STALE_TICKS = 40;
    /** How often each level's map sweeps out stale entries, so abandoned spots don't linger. */
    private static final int PRUNE_EVERY = 200;

    /** Per-level maps; levels are weak keys so an unloaded level's entries go with it. */
    private static final Map<ServerLevel, Map<BlockPos, Entry>> LEVELS = new WeakHashMap<>();

    private BreachProgress() {}

    /**
     * Adds {@code amount} to the block's progress and returns the new total. Progress from
     * different members stacks, but with diminishing returns within a single tick: the n-th
     * member digging the block in the same tick adds only {@code amount / n}.
     */
    public static double add(ServerLevel level, BlockPos pos, double amount, long now) {
        // Each level gets its own map, so the same coordinates in two dimensions never share
        // progress.
        Map<BlockPos, Entry> blocks = LEVELS.computeIfAbsent(level, ignored -> new HashMap<>());
        // Pruning only happens on a tick where some add call lands on a multiple of 200. A level
        // nobody digs in is swept only when its whole map is dropped with the level.
        if (now % PRUNE_EVERY == 0) {
            prune(blocks, now);
        }
        // Entries are keyed by the position after m_7949_. Lookups in get and clear use the
        // position exactly as passed.
        Entry entry = blocks.computeIfAbsent(pos.m_7949_(), ignored -> new Entry());
        // Only a gap of more than 40 ticks resets progress. A dig resumed exactly 40 ticks later
        // keeps its total.
        if (now - entry.lastTick > STALE_TICKS) {
            entry.progress = 0;
        }
        // A second call in the same tick counts as another digger. It does not restart the count.
        if (entry.lastTick == now) {
            entry.diggersThisTick++;
        } else {
            entry.diggersThisTick = 1;
            entry.lastTick = now;
        }
        // Within one tick the n-th digger adds amount / n. Three diggers at 0.3 add 0.3 + 0.15 +
        // 0.1 = 0.55.
        entry.progress += amount / entry.diggersThisTick;
        return entry.progress;
    }

    /** The block's accumulated progress, or 0 if it was never touched (or its progress went stale). */
    public static double get(ServerLevel level, BlockPos pos, long now) {
        Map<BlockPos, Entry> blocks = LEVELS.get(level);
        Entry entry = blocks == null ? null : blocks.get(pos);
        if (entry == null || now - entry.lastTick > STALE_TICKS) {
            return 0;
        }
        return entry.progress;
    }

    /** Forget the block's progress. */
    public static void clear(ServerLevel level, BlockPos pos) {
        Map<BlockPos, Entry> blocks = LEVELS.get(level);
        if (blocks != null) {
            blocks.remove(pos);
        }
    }

    private static void prune(Map<BlockPos, Entry> blocks, long now) {
        Iterator<Entry> iterator = blocks.values().iterator();
        while (iterator.hasNext()) {
            if (now - iterator.next().lastTick > STALE_TICKS) {
                iterator.remove();
            }
        }
    }

    /**
     * Mutable per-block state. It is only changed through add and only removed by prune or clear.
     */
    private static final class Entry {
        private double progress;
        /**
         * Half of Long.MIN_VALUE, so now - lastTick cannot overflow for any non-negative now, and
         * a new entry is always stale. Long.MIN_VALUE itself would wrap the difference negative.
         */
        private long lastTick = Long.MIN_VALUE / 2;
        /** How many members have dug this spot on {@link #lastTick}. */
        private int diggersThisTick;
    }
}
