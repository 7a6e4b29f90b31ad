package com.welvatra.outbreakprotocol.carrion;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * The single place the carrion mark lives: a tagged entity carries its owner, kind and a
 * burnout tick under one persistent-data key. Everything else asks this class.
 */
public final class CarrionTag {
    public static final String TAG_ROOT = "FokCarrion";
    private static final String TAG_OWNER = "Owner";
    private static final String TAG_KIND = "Kind";
    private static final String TAG_BURNOUT = "BurnoutTick";

    /** Persisted by ordinal, so the declaration order matters. */
    public enum Kind {
        /**
         * Unknown or out-of-range ids read back as DRONE.
         */
        DRONE, SPECIAL, ZED;

        /**
         * Cached because values() returns a new array on every call.
         */
        private static final Kind[] VALUES = values();

        static Kind byId(int id) {
            return id >= 0 && id < VALUES.length ? VALUES[id] : DRONE;
        }
    }

    private CarrionTag() {
    }

    public static void mark(Entity entity, UUID owner, Kind kind, long burnoutTick) {
        // Replaces any earlier mark as a whole, so a previous owner, kind and burnout are all
        // lost.
        CompoundTag root = new CompoundTag();
        root.m_128362_(TAG_OWNER, owner);
        root.m_128405_(TAG_KIND, kind.ordinal());
        root.m_128356_(TAG_BURNOUT, burnoutTick);
        entity.getPersistentData().m_128365_(TAG_ROOT, root);
    }

    /** Transfers ownership in place; no-op on an unmarked entity. */
    public static void setOwner(Entity entity, UUID owner) {
        CompoundTag data = entity.getPersistentData();
        if (data.m_128441_(TAG_ROOT)) data.m_128469_(TAG_ROOT).m_128362_(TAG_OWNER, owner);
    }

    public static boolean isLoyal(Entity entity) {
        // Presence of the root key is the whole test, so a mark without an owner still counts as
        // loyal.
        return entity.getPersistentData().m_128441_(TAG_ROOT);
    }

    public static boolean isLoyalTo(Entity entity, UUID owner) {
        // False for unmarked entities and for marks without an owner.
        UUID master = owner(entity);
        return master != null && master.equals(owner);
    }

    public static @Nullable UUID owner(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        if (!data.m_128441_(TAG_ROOT)) return null;
        CompoundTag root = data.m_128469_(TAG_ROOT);
        return root.m_128403_(TAG_OWNER) ? root.m_128342_(TAG_OWNER) : null;
    }

    /** Defaults to DRONE on unmarked entities; guard with isLoyal. */
    public static Kind kind(Entity entity) {
        // A missing root reads as an empty compound, whose kind is 0, and 0 is DRONE.
        return Kind.byId(entity.getPersistentData().m_128469_(TAG_ROOT).m_128451_(TAG_KIND));
    }

    /** The entity's burnout deadline; Long.MAX_VALUE (never due) on unmarked entities. */
    public static long burnoutTick(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        return data.m_128441_(TAG_ROOT)
                ? data.m_128469_(TAG_ROOT).m_128454_(TAG_BURNOUT) : Long.MAX_VALUE;
    }

    public static void clear(Entity entity) {
        // Removes owner, kind and burnout together; afterwards owner is null and burnoutTick is
        // Long.MAX_VALUE.
        entity.getPersistentData().m_128473_(TAG_ROOT);
    }
}
