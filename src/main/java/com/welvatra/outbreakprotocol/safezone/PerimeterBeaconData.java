package com.welvatra.outbreakprotocol.safezone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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

/**
 * Server-wide saved data for all outbreak safety domes: one entry per player
 * who has activated their perimeter beacon. Persists across restarts via the
 * overworld's data storage.
 */
public final class PerimeterBeaconData extends SavedData {
    /**
     * The overworld's data storage keeps this under this name, so renaming it starts every world
     * with no beacons.
     */
    private static final String DATA_NAME = "fok_outbreak_safety_domes";
    private static final String TAG_BEACONS = "Beacons";
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_OWNER_NAME = "OwnerName";
    private static final String TAG_DIMENSION = "Dimension";
    private static final String TAG_POS = "Pos";

    /**
     * Keyed by owner, so each player holds at most one beacon, and a new activation replaces the
     * old one instead of adding to it.
     */
    private final Map<UUID, Entry> byOwner = new HashMap<>();

    private PerimeterBeaconData() {}

    public static PerimeterBeaconData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                PerimeterBeaconData::load, PerimeterBeaconData::new, DATA_NAME);
    }

    /**
     * Activates this player's beacon at a position, replacing any previous one.
     * Returns that previous entry, or null when there was none or it was at the
     * same block.
     */
    @Nullable
    public Entry activate(UUID owner, String ownerName, ResourceKey<Level> dimension, BlockPos pos) {
        Entry entry = new Entry(owner, ownerName, dimension, pos.m_7949_());
        Entry previous = byOwner.put(owner, entry);
        // Runs even when the same block is re-activated, because the new entry may carry a
        // different owner name.
        m_77762_();
        // Re-activating in place reports no displaced beacon.
        return entry.sameBlock(previous) ? null : previous;
    }

    public void remove(ResourceKey<Level> dimension, BlockPos pos) {
        // Matches by block, not owner, so every owner's entry at that block is removed.
        if (byOwner.values().removeIf(entry -> entry.isAt(dimension, pos))) {
            m_77762_();
        }
    }

    public List<Entry> entries() {
        // A snapshot, so callers can iterate while beacons are added or removed.
        return List.copyOf(byOwner.values());
    }

    public Optional<Entry> find(ResourceKey<Level> dimension, BlockPos pos) {
        // If several owners share a block, which one is found follows HashMap order and is not
        // fixed.
        return byOwner.values().stream().filter(entry -> entry.isAt(dimension, pos)).findFirst();
    }

    /**
     * True when {@code pos} is within any beacon's dome: a hemisphere of
     * {@code radius} above the beacon's height, and below it a cylinder of the
     * same radius reaching {@code depthBelow} blocks down.
     */
    public boolean isProtected(ResourceKey<Level> dimension, BlockPos pos, int radius, int depthBelow) {
        // Squared as a long so a large radius can't overflow; radius 50000 gives 2,500,000,000,
        // beyond int range.
        long radiusSq = (long) radius * radius;
        for (Entry entry : byOwner.values()) {
            if (!entry.dimension().equals(dimension)) continue;
            long dy = pos.m_123342_() - entry.pos().m_123342_();
            // With depthBelow 0, only positions at or above the beacon's height can be protected.
            if (dy < -depthBelow) continue; // entirely below the floor of the dome
            long dx = pos.m_123341_() - entry.pos().m_123341_();
            long dz = pos.m_123343_() - entry.pos().m_123343_();
            // Radius 16, dx 10, dz 10: at dy -10 the sum is 200 <= 256, so it is protected. At dy
            // +10 it is 300 > 256, so it is not.
            long vertical = dy > 0 ? dy * dy : 0; // no vertical term at/below the beacon
            if (dx * dx + dz * dz + vertical <= radiusSq) return true;
        }
        return false;
    }

    private static PerimeterBeaconData load(CompoundTag tag) {
        PerimeterBeaconData data = new PerimeterBeaconData();
        ListTag list = tag.m_128437_(TAG_BEACONS, 10); // 10 = compound tag type
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            ResourceLocation dimId = ResourceLocation.m_135820_(t.m_128461_(TAG_DIMENSION));
            // An entry with an unparsable dimension or no owner is skipped, and the rest still
            // load.
            if (dimId == null || !t.m_128403_(TAG_OWNER)) continue;
            UUID owner = t.m_128342_(TAG_OWNER);
            // If the owner appears twice, the later entry wins.
            data.byOwner.put(owner, new Entry(owner, t.m_128461_(TAG_OWNER_NAME),
                    ResourceKey.m_135785_(Registries.f_256858_, dimId), BlockPos.m_122022_(t.m_128454_(TAG_POS))));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry entry : byOwner.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128362_(TAG_OWNER, entry.owner());
            t.m_128359_(TAG_OWNER_NAME, entry.ownerName());
            t.m_128359_(TAG_DIMENSION, entry.dimension().m_135782_().toString());
            // Packed into one long; load unpacks it with the matching call, so both sides must
            // change together.
            t.m_128356_(TAG_POS, entry.pos().m_121878_());
            list.add(t);
        }
        tag.m_128365_(TAG_BEACONS, list);
        return tag;
    }

    public record Entry(UUID owner, String ownerName, ResourceKey<Level> dimension, BlockPos pos) {
        boolean isAt(ResourceKey<Level> dim, BlockPos p) {
            return dimension.equals(dim) && pos.equals(p);
        }

        boolean sameBlock(@Nullable Entry other) {
            return other != null && isAt(other.dimension, other.pos);
        }
    }
}
