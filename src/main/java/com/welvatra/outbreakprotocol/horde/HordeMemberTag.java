package com.welvatra.outbreakprotocol.horde;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;

/**
 * Tags mobs spawned by a director event in their persistent data: the event id, when they
 * expire, whether they are special, and whether they belong to a horde.
 */
public final class HordeMemberTag {

    /**
     * Every key sits under this one root compound, so clearing the root removes all event data at
     * once.
     */
    private static final String TAG_ROOT = "FokDirectorEvent";
    private static final String TAG_EVENT_ID = "EventId";
    private static final String TAG_EXPIRE = "ExpireTick";
    private static final String TAG_SPECIAL = "Special";
    private static final String TAG_HORDE = "Horde";

    private HordeMemberTag() {}

    /**
     * For mobs that are not part of a horde: the horde flag is stored as false.
     */
    public static void apply(Entity entity, int eventId, long expireTick, boolean special) {
        apply(entity, eventId, expireTick, special, false);
    }

    public static void apply(Entity entity, int eventId, long expireTick, boolean special, boolean horde) {
        // A fresh compound is built on every call, so no field from an earlier apply is carried
        // over into it.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(TAG_EVENT_ID, eventId);
        tag.m_128356_(TAG_EXPIRE, expireTick);
        tag.m_128379_(TAG_SPECIAL, special);
        tag.m_128379_(TAG_HORDE, horde);
        entity.getPersistentData().m_128365_(TAG_ROOT, tag);
    }

    public static boolean isHordeMember(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        // A mob without the root tag is never a horde member.
        return data.m_128441_(TAG_ROOT) && data.m_128469_(TAG_ROOT).m_128471_(TAG_HORDE);
    }

    public static boolean isTagged(Entity entity) {
        return entity.getPersistentData().m_128441_(TAG_ROOT);
    }

    /** The event that made it, or {@code -1} for an untagged mob. */
    public static int eventId(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        return data.m_128441_(TAG_ROOT) ? data.m_128469_(TAG_ROOT).m_128451_(TAG_EVENT_ID) : -1;
    }

    public static long expireTick(Entity entity) {
        // Gives no -1 fallback like eventId does, so callers are expected to check isTagged first.
        return entity.getPersistentData().m_128469_(TAG_ROOT).m_128454_(TAG_EXPIRE);
    }

    /** Removes the event tag. */
    public static void clear(Entity entity) {
        entity.getPersistentData().m_128473_(TAG_ROOT);
    }
}
