package com.welvatra.outbreakprotocol.carrion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Server-wide carrion state: infection, zeds, the current overlord's round and the round
 * history. Instances only enter the world through get(server), which pins the data to the
 * overworld storage, so calls from every dimension read and write the same one.
 */
public final class CarrionSavedData extends SavedData {
    /**
     * These key strings are the on-disk format; renaming one leaves the value in existing saves
     * unread, so it loads as zero, false or empty.
     */
    private static final String DATA_NAME = "fok_outbreak_carrion";
    private static final String TAG_INFECTION = "Infection";
    private static final String TAG_CREATED = "ZedsCreated";
    private static final String TAG_FALLEN = "Fallen";
    private static final String TAG_FALLEN_TICK = "FallenTick";
    private static final String TAG_OVERLORD = "Overlord";
    private static final String TAG_STEP_INDEX = "BlightStepIndex";
    private static final String TAG_ZEDS = "Zeds";
    private static final String TAG_ID = "Id";
    private static final String TAG_NUMBER = "Number";
    private static final String TAG_BODY = "Body";
    private static final String TAG_CREATED_TICK = "CreatedTick";
    private static final String TAG_POS = "Pos";
    private static final String TAG_DIMENSION = "Dimension";
    private static final String TAG_ALIVE = "Alive";

    // Overlord round lifecycle.
    private static final String TAG_ROUND_START = "RoundStartTick";
    private static final String TAG_OVERLORD_NAME = "OverlordName";
    private static final String TAG_HEARTS_TAKEN = "HeartsTaken";
    private static final String TAG_WYRM = "Wyrm";
    private static final String TAG_WYRM_ALIVE = "WyrmAlive";
    private static final String TAG_WARD_POS = "WardPos";
    private static final String TAG_WARD_DIMENSION = "WardDimension";
    private static final String TAG_BLACK_OP = "BlackOp";
    private static final String TAG_HISTORY = "History";

    // Persistent PvE loop.
    private static final String TAG_PVE_NEXT_ZED = "PveNextZedTick";
    private static final String TAG_PVE_NEXT_ROUND = "PveNextRoundTick";

    // Season log: a rolling window of completed rounds.
    private static final int HISTORY_MAX = 50;

    private static final String TAG_PENDING_CLEAR = "PendingClear";
    private static final String TAG_PENDING_LIFE_LOSS = "PendingLifeLoss";

    // World-infection push bookkeeping: the day's drone total and victims, and a running total per source.
    private static final String TAG_DRONE_DAY = "DroneDay";
    private static final String TAG_DRONE_PUSHED = "DronePushed";
    private static final String TAG_VICTIM_DAY = "VictimDay";
    private static final String TAG_VICTIMS = "Victims";
    private static final String TAG_PUSHED = "Pushed";

    /**
     * How a round ended. Only FALL is an overlord win; unknown names read back as RESET.
     */
    public enum Outcome {
        FALL,
        TEN_HEARTS,
        WYRM_SLAIN,
        RESET;

        /**
         * Every other outcome, RESET included, counts as a loss for the overlord.
         */
        public boolean overlordWon() { return this == FALL; }

        /**
         * Outcomes are saved by name, so renaming a constant turns older records into RESET.
         */
        public static Outcome byName(String name) {
            for (Outcome outcome : values()) {
                if (outcome.name().equals(name)) return outcome;
            }
            return RESET;
        }
    }

    /** One completed round: who reigned, how it ended, and the final tallies. */
    public record RoundRecord(Outcome outcome, String overlordName, @Nullable UUID overlord,
                              long startTick, long endTick, long endMillis, int heartsTaken,
                              int zedsCreated, double infection) {
        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Outcome", outcome.name());
            tag.m_128359_("Name", overlordName);
            // The key is left out when there is no overlord, and load reads its absence back as
            // null.
            if (overlord != null) tag.m_128362_("Id", overlord);
            tag.m_128356_("Start", startTick);
            tag.m_128356_("End", endTick);
            tag.m_128356_("Millis", endMillis);
            tag.m_128405_("Hearts", heartsTaken);
            tag.m_128405_("Zeds", zedsCreated);
            tag.m_128347_("Infection", infection);
            return tag;
        }

        static RoundRecord load(CompoundTag tag) {
            return new RoundRecord(
                    Outcome.byName(tag.m_128461_("Outcome")),
                    tag.m_128461_("Name"),
                    tag.m_128403_("Id") ? tag.m_128342_("Id") : null,
                    tag.m_128454_("Start"),
                    tag.m_128454_("End"),
                    tag.m_128454_("Millis"),
                    tag.m_128451_("Hearts"),
                    tag.m_128451_("Zeds"),
                    tag.m_128459_("Infection"));
        }

        public @Nullable UUID overlord() { return overlord; }
    }

    /**
     * A zed's crystal state, persisted by ordinal. NONE means no crystal has been registered;
     * unknown ids read back as NONE.
     */
    public enum Crystal {
        NONE, ACTIVE, DESTROYED;

        /**
         * Crystal is saved by ordinal, so reordering or inserting constants changes the meaning of
         * existing saves.
         */
        static Crystal byId(int id) {
            return id >= 0 && id < Crystal.values().length ? Crystal.values()[id] : NONE;
        }
    }

    /**
     * One zed's record. {@code crystalPos}/{@code crystalDimension} locate the zed's crystal and
     * are null until a crystal site is registered; {@code home} is null until one is set.
     */
    public static final class ZedRecord {
        public final UUID id;
        public final int number;
        public final String body;
        public final long createdTick;
        public BlockPos lastPos;
        public ResourceKey<Level> dimension;
        public boolean alive = true;
        /** The zed's home position, if one was set. */
        @Nullable public BlockPos home;
        /** The crystal's world position; null while no crystal site is known. */
        @Nullable public BlockPos crystalPos;
        /** The dimension the crystal stands in; null while no crystal site is known. */
        @Nullable public ResourceKey<Level> crystalDimension;
        /** The zed's crystal state. */
        public Crystal crystal = Crystal.NONE;

        ZedRecord(UUID id, int number, String body, long createdTick, BlockPos pos,
                ResourceKey<Level> dim) {
            this.id = id;
            this.number = number;
            this.body = body;
            this.createdTick = createdTick;
            this.lastPos = pos;
            this.dimension = dim;
        }
    }

    private double infection;
    private int zedsCreated;
    private boolean fallen;
    private long fallenTick;
    @Nullable private UUID overlord;
    private int blightStepIndex;
    /** Zeds keyed by entity UUID, in registration order. Dead zeds are kept. */
    private final Map<UUID, ZedRecord> zeds = new LinkedHashMap<>();

    /** Game tick the current overlord's round started. */
    private long roundStartTick;
    /** Display name of the current overlord. */
    private String overlordName = "";
    /** Hearts taken this round; counts up. */
    private int heartsTaken;
    /** The Desert Wyrm's UUID, once summoned. */
    @Nullable private UUID wyrm;
    /** Whether the Wyrm still stands. */
    private boolean wyrmAlive;
    /** The ward position and its dimension; both null while unset. */
    @Nullable private BlockPos wardPos;
    @Nullable private ResourceKey<Level> wardDimension;
    /** Mod-private Black-Op ledger. */
    private CompoundTag blackOp = new CompoundTag();

    /** Ids queued for clearing; each is taken once by takePendingClear. */
    private final Set<UUID> pendingClear = new HashSet<>();
    /** Overlord life losses queued until they are drained by takePendingLifeLoss. */
    private int pendingLifeLoss;

    // Persistent PvE loop: the game tick of the next scheduled roll of each kind, saved so the
    // schedule survives a restart.
    private long pveNextZedTick;
    private long pveNextRoundTick;
    // Whether a Federation hunt is running on the current overlord.
    private boolean federationHunt;

    /** In-game day of {@link #dronePushed}, the percent drones have pushed that day. */
    private long droneDay;
    private double dronePushed;
    /** In-game day of {@link #victims}, whose deaths have already pushed that day. */
    private long victimDay;
    private final Set<UUID> victims = new HashSet<>();
    /** Percent pushed so far, per push source name. */
    private final Map<String, Double> pushed = new LinkedHashMap<>();

    /** Completed rounds, oldest first, bounded to {@link #HISTORY_MAX}. */
    private final List<RoundRecord> history = new ArrayList<>();

    private CarrionSavedData() {
    }

    /**
     * Reads the saved file through load when one exists, and otherwise starts from an empty
     * instance with every field at its default.
     */
    public static CarrionSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                CarrionSavedData::load, CarrionSavedData::new, DATA_NAME);
    }

    public double infection() { return infection; }

    /** Overwrites the infection value, clamped to 0..100. */
    public void setInfection(double value) {
        // For example, 150 becomes 100 and -5 becomes 0. Load does not clamp, so a saved value is
        // taken as it is.
        infection = Math.max(0.0D, Math.min(100.0D, value));
        m_77762_();
    }

    public boolean fallen() { return fallen; }

    /** Game tick the fall happened; 0 while the square stands. */
    public long fallenTick() { return fallenTick; }

    /** The city falls: marks it fallen at the given tick and pins infection to 100. */
    public void fall(long tick) {
        // This does not check whether the city has already fallen; a second call moves fallenTick
        // to the later tick.
        fallen = true;
        fallenTick = tick;
        infection = 100.0D;
        m_77762_();
    }

    /** The current overlord's UUID, or null if there is none. */
    @Nullable public UUID overlord() { return overlord; }

    public void setOverlord(@Nullable UUID id) {
        this.overlord = id;
        m_77762_();
    }

    /** Game tick the current overlord's round started. */
    public long roundStartTick() { return roundStartTick; }

    /** Display name of the current overlord. */
    public String overlordName() { return overlordName; }

    /** Installs a new overlord and starts its round. */
    public void startRound(UUID id, String name, long tick) {
        // Only overlord, name and start tick change. Hearts taken, the Wyrm and the hunt flag
        // carry over until reset clears them.
        this.overlord = id;
        this.overlordName = name;
        this.roundStartTick = tick;
        m_77762_();
    }

    /** How many hearts have been taken this round. */
    public int heartsTaken() { return heartsTaken; }

    public void addHeartTaken() {
        heartsTaken++;
        m_77762_();
    }

    /** Whether a Federation hunt is running on the current overlord. */
    public boolean federationHunt() { return federationHunt; }

    public void setFederationHunt(boolean hunted) {
        this.federationHunt = hunted;
        m_77762_();
    }

    /** What drones may still push on this day under the daily cap; never below 0. */
    public double droneRoom(long day, double cap) {
        return Math.max(0.0D, cap - (day == droneDay ? dronePushed : 0.0D));
    }

    public void addDronePush(long day, double amount) {
        if (day != droneDay) {
            droneDay = day;
            dronePushed = 0.0D;
        }
        dronePushed += amount;
        m_77762_();
    }

    /** True, and the victim recorded, the first time on this day; false afterwards. */
    public boolean countVictimToday(UUID victim, long day) {
        if (day != victimDay) {
            victimDay = day;
            victims.clear();
        }
        if (!victims.add(victim)) return false;
        m_77762_();
        return true;
    }

    public void addPushed(String source, double amount) {
        pushed.merge(source, amount, Double::sum);
        m_77762_();
    }

    /** Game tick of the next scheduled zed roll. */
    public long pveNextZedTick() { return pveNextZedTick; }

    public void setPveNextZedTick(long tick) { this.pveNextZedTick = tick; m_77762_(); }

    /** Game tick of the next scheduled round roll. */
    public long pveNextRoundTick() { return pveNextRoundTick; }

    public void setPveNextRoundTick(long tick) { this.pveNextRoundTick = tick; m_77762_(); }

    /** The Desert Wyrm's UUID, once summoned. */
    @Nullable public UUID wyrm() { return wyrm; }

    /** Whether the Wyrm still stands. */
    public boolean wyrmAlive() { return wyrmAlive; }

    public void setWyrm(@Nullable UUID id, boolean alive) {
        this.wyrm = id;
        this.wyrmAlive = alive;
        m_77762_();
    }

    /** The ward position, if one is set. */
    @Nullable public BlockPos wardPos() { return wardPos; }
    @Nullable public ResourceKey<Level> wardDimension() { return wardDimension; }

    public void setWard(@Nullable ResourceKey<Level> dim, @Nullable BlockPos pos) {
        this.wardDimension = dim;
        this.wardPos = pos;
        m_77762_();
    }

    /** The mod-private Black-Op ledger. */
    public CompoundTag blackOp() { return blackOp; }

    public void setBlackOp(CompoundTag tag) {
        // A null tag is replaced with an empty one, so blackOp() never returns null.
        this.blackOp = tag == null ? new CompoundTag() : tag;
        m_77762_();
    }

    /** Queues an id for a later clear. */
    public void addPendingClear(UUID id) {
        // The set removes duplicates: queuing the same id twice still yields a single take.
        pendingClear.add(id);
        m_77762_();
    }

    /** Removes a queued clear and reports whether one was pending. */
    public boolean takePendingClear(UUID id) {
        boolean pending = pendingClear.remove(id);
        if (pending) m_77762_();
        return pending;
    }

    /** Queues one overlord life loss for later application. */
    public void addPendingLifeLoss() {
        pendingLifeLoss++;
        m_77762_();
    }

    /**
     * Drains the queued life losses. A no-op when the queue is empty so the data is not marked
     * dirty needlessly.
     */
    public int takePendingLifeLoss() {
        int lost = pendingLifeLoss;
        if (lost > 0) {
            pendingLifeLoss = 0;
            m_77762_();
        }
        return lost;
    }

    /** Completed rounds, oldest first. */
    public List<RoundRecord> history() {
        // An unmodifiable snapshot: later records do not show up in it, and callers cannot change
        // the log through it.
        return List.copyOf(history);
    }

    /** Files a finished round into the season log, trimming the oldest past the cap. */
    public void record(RoundRecord record) {
        history.add(record);
        while (history.size() > HISTORY_MAX) history.remove(0);
        m_77762_();
    }

    public int blightStepIndex() { return blightStepIndex; }

    public void setBlightStepIndex(int index) {
        this.blightStepIndex = index;
        m_77762_();
    }

    /**
     * This counts registrations and never goes down on death, so it can be higher than zedsAlive.
     * Only reset sets it back to 0.
     */
    public int zedsCreated() { return zedsCreated; }

    /** Zeds whose record is still marked alive. */
    public int zedsAlive() {
        int count = 0;
        for (ZedRecord z : zeds.values()) if (z.alive) count++;
        return count;
    }

    /** Live zeds, in registration order. */
    public List<ZedRecord> aliveZeds() {
        List<ZedRecord> out = new ArrayList<>();
        for (ZedRecord z : zeds.values()) if (z.alive) out.add(z);
        return out;
    }

    /** Every zed record, dead ones included, in registration order. */
    public List<ZedRecord> allZeds() {
        return new ArrayList<>(zeds.values());
    }

    @Nullable
    public ZedRecord zed(UUID id) {
        return zeds.get(id);
    }

    public ZedRecord register(UUID id, String body, long tick, BlockPos pos, ResourceKey<Level> dim) {
        // Incrementing first means numbers start at 1. Registering an id that is already known
        // replaces its record but keeps its original place in the map, and it still uses up a
        // number.
        zedsCreated++;
        ZedRecord record = new ZedRecord(id, zedsCreated, body, tick, pos, dim);
        zeds.put(id, record);
        m_77762_();
        return record;
    }

    /** Sets a zed's crystal state. */
    public void setCrystal(ZedRecord z, Crystal state) {
        z.crystal = state;
        m_77762_();
    }

    /** Sets a zed's home position. */
    public void setHome(ZedRecord z, BlockPos home) {
        z.home = home;
        m_77762_();
    }

    /** Registers a zed's crystal location and dimension. */
    public void setCrystalSite(ZedRecord z, BlockPos pos, ResourceKey<Level> dim) {
        z.crystalPos = pos;
        z.crystalDimension = dim;
        m_77762_();
    }

    /** Number of zeds whose crystal is ACTIVE. */
    public int crystalsActive() {
        int active = 0;
        for (ZedRecord z : zeds.values()) if (z.crystal == Crystal.ACTIVE) active++;
        return active;
    }

    /** Crystals of zeds not yet created out of the given total. */
    public int crystalsPending(int zedTotal) {
        // For example, with zedTotal 6 and 4 zeds created the result is 2. With 8 created it is
        // 0, not -2.
        return Math.max(0, zedTotal - zedsCreated);
    }

    /**
     * The Wyrm's shield: active plus pending crystals while the Wyrm lives, otherwise 0.
     */
    public int wyrmShield(int zedTotal) {
        // For example, with the Wyrm alive, 3 active crystals and 2 pending, the shield is 5. A
        // dead Wyrm gives 0 whatever the crystals are.
        return wyrmAlive ? crystalsActive() + crystalsPending(zedTotal) : 0;
    }

    /** Records a live zed's last known position. */
    public void updatePosition(UUID id, BlockPos pos, ResourceKey<Level> dim) {
        ZedRecord z = zeds.get(id);
        // Dead zeds keep the position where they were last seen, and unknown ids are ignored.
        if (z != null && z.alive) {
            z.lastPos = pos;
            z.dimension = dim;
            m_77762_();
        }
    }

    /** Marks a zed dead. Returns the record, or null if unknown. */
    @Nullable
    public ZedRecord markDead(UUID id) {
        ZedRecord z = zeds.get(id);
        // Only the change from alive to dead marks the data dirty. A zed that is already dead is
        // still returned, so a non-null result does not mean this call killed it.
        if (z != null && z.alive) {
            z.alive = false;
            m_77762_();
        }
        return z;
    }

    /**
     * Resets the round state: infection, zeds, overlord, Wyrm, ward, Black-Op ledger, blight step,
     * the next zed roll and the hunt flag. Pending queues, the next round roll and the history are
     * kept.
     */
    public void reset() {
        infection = 0.0D;
        zedsCreated = 0;
        fallen = false;
        fallenTick = 0L;
        overlord = null;
        overlordName = "";
        roundStartTick = 0L;
        heartsTaken = 0;
        wyrm = null;
        wyrmAlive = false;
        wardPos = null;
        wardDimension = null;
        blackOp = new CompoundTag();
        blightStepIndex = 0;
        // pveNextZedTick goes back to 0, so the next zed roll falls due at once; pveNextRoundTick
        // keeps its schedule.
        pveNextZedTick = 0L;
        federationHunt = false;
        droneDay = 0L;
        dronePushed = 0.0D;
        victimDay = 0L;
        victims.clear();
        pushed.clear();
        // Clearing together with zedsCreated = 0 restarts zed numbering at 1 for the next round.
        zeds.clear();
        m_77762_();
    }

    private static CarrionSavedData load(CompoundTag tag) {
        CarrionSavedData data = new CarrionSavedData();
        data.infection = tag.m_128459_(TAG_INFECTION);
        data.zedsCreated = tag.m_128451_(TAG_CREATED);
        data.fallen = tag.m_128471_(TAG_FALLEN);
        data.fallenTick = tag.m_128454_(TAG_FALLEN_TICK);
        data.overlord = tag.m_128403_(TAG_OVERLORD) ? tag.m_128342_(TAG_OVERLORD) : null;
        data.blightStepIndex = tag.m_128451_(TAG_STEP_INDEX);
        data.roundStartTick = tag.m_128454_(TAG_ROUND_START);
        data.overlordName = tag.m_128461_(TAG_OVERLORD_NAME);
        data.heartsTaken = tag.m_128451_(TAG_HEARTS_TAKEN);
        data.wyrm = tag.m_128403_(TAG_WYRM) ? tag.m_128342_(TAG_WYRM) : null;
        data.wyrmAlive = tag.m_128471_(TAG_WYRM_ALIVE);
        // Both keys must be present. A ward saved with only one half stays unset, which matches
        // save writing them as a pair.
        if (tag.m_128441_(TAG_WARD_POS) && tag.m_128441_(TAG_WARD_DIMENSION)) {
            data.wardPos = BlockPos.m_122022_(tag.m_128454_(TAG_WARD_POS));
            data.wardDimension = ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation(tag.m_128461_(TAG_WARD_DIMENSION)));
        }
        data.blackOp = tag.m_128469_(TAG_BLACK_OP);
        data.pendingLifeLoss = tag.m_128451_(TAG_PENDING_LIFE_LOSS);
        data.pveNextZedTick = tag.m_128454_(TAG_PVE_NEXT_ZED);
        data.pveNextRoundTick = tag.m_128454_(TAG_PVE_NEXT_ROUND);
        data.federationHunt = tag.m_128471_("FederationHunt");
        // Each UUID is stored as an int array; entries of any other type are not read.
        for (Tag pc : tag.m_128437_(TAG_PENDING_CLEAR, Tag.TAG_INT_ARRAY)) {
            data.pendingClear.add(NbtUtils.m_129233_(pc));
        }
        data.droneDay = tag.m_128454_(TAG_DRONE_DAY);
        data.dronePushed = tag.m_128459_(TAG_DRONE_PUSHED);
        data.victimDay = tag.m_128454_(TAG_VICTIM_DAY);
        for (Tag v : tag.m_128437_(TAG_VICTIMS, Tag.TAG_INT_ARRAY)) {
            data.victims.add(NbtUtils.m_129233_(v));
        }
        CompoundTag pushedTag = tag.m_128469_(TAG_PUSHED);
        for (String source : pushedTag.m_128431_()) {
            data.pushed.put(source, pushedTag.m_128459_(source));
        }
        ListTag historyList = tag.m_128437_(TAG_HISTORY, Tag.TAG_COMPOUND);
        // History keeps its saved order, oldest first, and is not trimmed here.
        for (int i = 0; i < historyList.size(); i++) {
            data.history.add(RoundRecord.load(historyList.m_128728_(i)));
        }
        ListTag list = tag.m_128437_(TAG_ZEDS, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            // Entries without an id are skipped rather than loaded under a placeholder key.
            if (!e.m_128403_(TAG_ID)) continue;
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation(e.m_128461_(TAG_DIMENSION)));
            ZedRecord record = new ZedRecord(e.m_128342_(TAG_ID), e.m_128451_(TAG_NUMBER),
                    e.m_128461_(TAG_BODY), e.m_128454_(TAG_CREATED_TICK),
                    BlockPos.m_122022_(e.m_128454_(TAG_POS)), dim);
            record.alive = e.m_128471_(TAG_ALIVE);
            // Only the position key is checked. Save writes both crystal keys together, so the
            // dimension is expected to be present alongside it.
            if (e.m_128441_(TAG_CRYSTAL_POS)) {
                record.crystalPos = BlockPos.m_122022_(e.m_128454_(TAG_CRYSTAL_POS));
                record.crystalDimension = ResourceKey.m_135785_(Registries.f_256858_,
                        new ResourceLocation(e.m_128461_(TAG_CRYSTAL_DIMENSION)));
            }
            record.crystal = Crystal.byId(e.m_128451_(TAG_CRYSTAL));
            if (e.m_128441_(TAG_HOME)) {
                record.home = BlockPos.m_122022_(e.m_128454_(TAG_HOME));
            }
            // Entries are added in list order, and save writes them in map order, so registration
            // order survives a reload.
            data.zeds.put(record.id, record);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128347_(TAG_INFECTION, infection);
        tag.m_128405_(TAG_CREATED, zedsCreated);
        tag.m_128379_(TAG_FALLEN, fallen);
        tag.m_128356_(TAG_FALLEN_TICK, fallenTick);
        // Null UUIDs are left out rather than written, and load reads a missing key back as null.
        if (overlord != null) tag.m_128362_(TAG_OVERLORD, overlord);
        tag.m_128405_(TAG_STEP_INDEX, blightStepIndex);
        tag.m_128356_(TAG_ROUND_START, roundStartTick);
        tag.m_128359_(TAG_OVERLORD_NAME, overlordName);
        tag.m_128405_(TAG_HEARTS_TAKEN, heartsTaken);
        if (wyrm != null) tag.m_128362_(TAG_WYRM, wyrm);
        tag.m_128379_(TAG_WYRM_ALIVE, wyrmAlive);
        if (wardPos != null && wardDimension != null) {
            // The position is packed into a single long and unpacked again on load.
            tag.m_128356_(TAG_WARD_POS, wardPos.m_121878_());
            tag.m_128359_(TAG_WARD_DIMENSION, wardDimension.m_135782_().toString());
        }
        tag.m_128365_(TAG_BLACK_OP, blackOp);
        tag.m_128405_(TAG_PENDING_LIFE_LOSS, pendingLifeLoss);
        tag.m_128356_(TAG_PVE_NEXT_ZED, pveNextZedTick);
        tag.m_128356_(TAG_PVE_NEXT_ROUND, pveNextRoundTick);
        // This key is written inline rather than through a constant; load reads the same literal.
        tag.m_128379_("FederationHunt", federationHunt);
        ListTag pcList = new ListTag();
        pendingClear.forEach(pc -> pcList.add(NbtUtils.m_129226_(pc)));
        tag.m_128365_(TAG_PENDING_CLEAR, pcList);
        tag.m_128356_(TAG_DRONE_DAY, droneDay);
        tag.m_128347_(TAG_DRONE_PUSHED, dronePushed);
        tag.m_128356_(TAG_VICTIM_DAY, victimDay);
        ListTag victimList = new ListTag();
        victims.forEach(v -> victimList.add(NbtUtils.m_129226_(v)));
        tag.m_128365_(TAG_VICTIMS, victimList);
        CompoundTag pushedTag = new CompoundTag();
        pushed.forEach(pushedTag::m_128347_);
        tag.m_128365_(TAG_PUSHED, pushedTag);
        ListTag historyList = new ListTag();
        history.forEach(h -> historyList.add(h.save()));
        tag.m_128365_(TAG_HISTORY, historyList);
        ListTag list = new ListTag();
        for (ZedRecord z : zeds.values()) {
            CompoundTag e = new CompoundTag();
            e.m_128362_(TAG_ID, z.id);
            e.m_128405_(TAG_NUMBER, z.number);
            e.m_128359_(TAG_BODY, z.body);
            e.m_128356_(TAG_CREATED_TICK, z.createdTick);
            e.m_128356_(TAG_POS, z.lastPos.m_121878_());
            e.m_128359_(TAG_DIMENSION, z.dimension.m_135782_().toString());
            e.m_128379_(TAG_ALIVE, z.alive);
            if (z.crystalPos != null && z.crystalDimension != null) {
                e.m_128356_(TAG_CRYSTAL_POS, z.crystalPos.m_121878_());
                e.m_128359_(TAG_CRYSTAL_DIMENSION, z.crystalDimension.m_135782_().toString());
            }
            // Written as an ordinal, so it depends on the declaration order of Crystal.
            e.m_128405_(TAG_CRYSTAL, z.crystal.ordinal());
            if (z.home != null) e.m_128356_(TAG_HOME, z.home.m_121878_());
            list.add(e);
        }
        tag.m_128365_(TAG_ZEDS, list);
        return tag;
    }

    /**
     * These constants are compile-time string constants, so load and save can use them above their
     * declaration.
     */
    private static final String TAG_HOME = "Home";
    private static final String TAG_CRYSTAL_POS = "CrystalPos";
    private static final String TAG_CRYSTAL_DIMENSION = "CrystalDimension";
    private static final String TAG_CRYSTAL = "Crystal";
}
