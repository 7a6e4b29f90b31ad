/*
 * Keeps per-player director state in a UUID-keyed map, plus a running event-id counter, as one
 * named SavedData obtained through get. state lazily creates a default PlayerState for an unseen
 * UUID, and callers change that live object in place. load and the save override use the same tag
 * keys. On save, players whose state is idle are skipped. Only budget, event window, phase, the
 * seven counters and the loud position/dimension are written, so pendingAccrual, tension,
 * lastClusterId, the loud tick, bile and located fields and the last-sent values reset to their
 * defaults after a reload.
 */
package com.welvatra.outbreakprotocol.director;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public final class DirectorSavedData extends SavedData {
    private static final String DATA_NAME = "fok_outbreak_director";
    private static final String TAG_PLAYERS = "Players";
    private static final String TAG_NEXT_EVENT_ID = "NextEventId";
    private static final String TAG_ID = "Id";
    private static final String TAG_BUDGET = "Budget";
    private static final String TAG_EVENT_WINDOW = "EventWindowExpireTick";
    private static final String TAG_LOUD_POS = "LastLoudPos";
    private static final String TAG_LOUD_DIMENSION = "LastLoudDimension";
    private static final String TAG_PHASE = "Phase";
    private static final String TAG_PHASE_SECONDS = "PhaseSeconds";
    private static final String TAG_CALM_SECONDS = "CalmSeconds";
    private static final String TAG_LADDER_STEP = "LadderStep";
    private static final String TAG_IDLE_SECONDS = "IdleSeconds";
    private static final String TAG_SPECIAL_WAIT = "SpecialWait";
    private static final String TAG_HORDE_CALM_SECONDS = "HordeCalmSeconds";
    private static final String TAG_HORDE_WAIT = "HordeWait";

    private final Map<UUID, PlayerState> players = new HashMap<>();
    private int nextEventId = 1;

    private DirectorSavedData() {}

    /**
     * Resolves the single instance named DATA_NAME: load rebuilds it from an existing saved tag,
     * and the private no-arg constructor makes a fresh one otherwise.
     */
    public static DirectorSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(DirectorSavedData::load, DirectorSavedData::new, DATA_NAME);
    }

    /**
     * Never returns null: an unknown UUID gets a default PlayerState inserted into the map, so
     * even a read-only lookup grows the map; such an entry is idle and is left out on save.
     */
    public PlayerState state(UUID playerId) {
        return players.computeIfAbsent(playerId, ignored -> new PlayerState());
    }

    /**
     * Returns the counter before incrementing it, so ids start at 1 and each call gets the next
     * value; the counter is saved, so ids keep rising across reloads.
     */
    public int allocateEventId() {
        m_77762_();
        return nextEventId++;
    }

    /**
     * Drops every player's state but keeps nextEventId, so ids allocated after a clear do not
     * restart at 1.
     */
    public void clear() {
        players.clear();
        m_77762_();
    }

    private static DirectorSavedData load(CompoundTag tag) {
        DirectorSavedData data = new DirectorSavedData();
        // A tag lacking the counter reads as 0, and Math.max turns that into 1 so the first
        // allocated id is still 1.
        data.nextEventId = Math.max(1, tag.m_128451_(TAG_NEXT_EVENT_ID));
        // Type 10 selects compound entries; each valid entry becomes one map entry keyed by its
        // Id.
        ListTag list = tag.m_128437_(TAG_PLAYERS, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries failing the Id check are skipped, since the UUID is the map key and there is
            // nothing to store the state under.
            if (!entry.m_128403_(TAG_ID)) continue;
            PlayerState state = new PlayerState();
            state.budget = entry.m_128459_(TAG_BUDGET);
            state.eventWindowExpireTick = entry.m_128454_(TAG_EVENT_WINDOW);
            // byName maps a missing or unrecognised phase string to BUILD_UP, so a bad value
            // degrades to the starting phase instead of failing the load.
            state.phase = DirectorPhase.byName(entry.m_128461_(TAG_PHASE));
            state.phaseSeconds = entry.m_128451_(TAG_PHASE_SECONDS);
            state.calmSeconds = entry.m_128451_(TAG_CALM_SECONDS);
            state.ladderStep = entry.m_128451_(TAG_LADDER_STEP);
            state.idleSeconds = entry.m_128451_(TAG_IDLE_SECONDS);
            state.specialWait = entry.m_128451_(TAG_SPECIAL_WAIT);
            state.hordeCalmSeconds = entry.m_128451_(TAG_HORDE_CALM_SECONDS);
            state.hordeWait = entry.m_128451_(TAG_HORDE_WAIT);
            // The loud position is restored only when the position key exists and the dimension
            // string parses, so position and dimension are set together or both stay null.
            ResourceLocation dimensionId = ResourceLocation.m_135820_(entry.m_128461_(TAG_LOUD_DIMENSION));
            if (entry.m_128441_(TAG_LOUD_POS) && dimensionId != null) {
                state.lastLoudPos = BlockPos.m_122022_(entry.m_128454_(TAG_LOUD_POS));
                state.lastLoudDimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
            }
            // A later entry with the same Id replaces an earlier one.
            data.players.put(entry.m_128342_(TAG_ID), state);
        }
        return data;
    }

    /**
     * Writes the player list and the event counter under the keys load reads; list order follows
     * map iteration, which is harmless because load keys entries by UUID.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, PlayerState> entry : players.entrySet()) {
            PlayerState state = entry.getValue();
            // isIdle ignores specialWait, hordeWait, phaseSeconds and the loud position, so those
            // values are not written for a player who is otherwise idle.
            if (state.isIdle()) continue;
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_(TAG_ID, entry.getKey());
            playerTag.m_128347_(TAG_BUDGET, state.budget);
            playerTag.m_128356_(TAG_EVENT_WINDOW, state.eventWindowExpireTick);
            playerTag.m_128359_(TAG_PHASE, state.phase.name());
            playerTag.m_128405_(TAG_PHASE_SECONDS, state.phaseSeconds);
            playerTag.m_128405_(TAG_CALM_SECONDS, state.calmSeconds);
            playerTag.m_128405_(TAG_LADDER_STEP, state.ladderStep);
            playerTag.m_128405_(TAG_IDLE_SECONDS, state.idleSeconds);
            playerTag.m_128405_(TAG_SPECIAL_WAIT, state.specialWait);
            playerTag.m_128405_(TAG_HORDE_CALM_SECONDS, state.hordeCalmSeconds);
            playerTag.m_128405_(TAG_HORDE_WAIT, state.hordeWait);
            // Position and dimension are written only as a pair, with the position stored as a
            // long and the dimension as its location string, matching what load parses.
            if (state.lastLoudPos != null && state.lastLoudDimension != null) {
                playerTag.m_128356_(TAG_LOUD_POS, state.lastLoudPos.m_121878_());
                playerTag.m_128359_(TAG_LOUD_DIMENSION, state.lastLoudDimension.m_135782_().toString());
            }
            list.add(playerTag);
        }
        tag.m_128365_(TAG_PLAYERS, list);
        // The counter is written even when no player entry is saved, so event ids keep rising
        // after every player goes idle.
        tag.m_128405_(TAG_NEXT_EVENT_ID, nextEventId);
        return tag;
    }

    /**
     * Mutable per-player record shared by reference: state() returns the live object, package code
     * writes the fields directly, and only the accessors below are public.
     */
    public static final class PlayerState {
        double budget;
        double pendingAccrual;
        long eventWindowExpireTick;
        @Nullable BlockPos lastLoudPos;
        @Nullable ResourceKey<Level> lastLoudDimension;
        long lastLoudTick;
        long bileHordeCooldownExpireTick;
        int bileEventId;
        /** Expiry tick of the survivor's screamer "located you" window, or 0. */
        long locatedUntilTick;
        /** The director cluster this survivor was grouped into at the last pulse (0 = none) — the key
         *  DirectorCluster grouping resolves ids by. */
        int lastClusterId;

        // Phase AI state.
        DirectorPhase phase = DirectorPhase.BUILD_UP;
        int phaseSeconds;
        int calmSeconds;
        int ladderStep;
        int idleSeconds;
        int specialWait;
        int hordeCalmSeconds;
        int hordeWait;
        double tension;
        float lastSentHeat = -1.0F;
        boolean lastSentEventActive;

        /** Read-only accessors for consumers outside this package. */
        public DirectorPhase phase() { return phase; }
        public int phaseSeconds() { return phaseSeconds; }
        public int calmSeconds() { return calmSeconds; }
        public int ladderStep() { return ladderStep; }
        public int idleSeconds() { return idleSeconds; }
        public int specialWait() { return specialWait; }
        public int hordeCalmSeconds() { return hordeCalmSeconds; }
        public int hordeWait() { return hordeWait; }
        public double tension() { return tension; }
        /** The player's own budget balance. */
        public double budget() { return budget; }
        public long eventWindowExpireTick() { return eventWindowExpireTick; }

        /**
         * True only when no budget or pending accrual remains, no event window is set, the phase
         * is BUILD_UP and the calm, ladder, idle and horde-calm counters are zero. Example: budget
         * 0, pending 0.5 means not idle, so the entry is saved even though pendingAccrual itself
         * is not written.
         */
        boolean isIdle() {
            return budget <= 0.0D && pendingAccrual <= 0.0D && eventWindowExpireTick <= 0L
                    && phase == DirectorPhase.BUILD_UP
                    && calmSeconds == 0 && ladderStep == 0 && idleSeconds == 0 && hordeCalmSeconds == 0;
        }
    }
}
