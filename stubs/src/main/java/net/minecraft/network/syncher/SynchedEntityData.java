// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData (1.20.1), written for this project: the
// entity's synced values by accessor id; setting a changed value marks it dirty and tells the entity
// (onSyncedDataUpdated). With one process there is no separate client copy to send to.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Unlike Minecraft's version, this one keeps no per-item dirty flags and takes no read-write lock
 * around its items. It also has no packDirty or assignValues to send or apply changes.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> itemsById = new HashMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId(class, serializer): ids continue after those of the superclasses */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        synchronized (ENTITY_ID_POOL) {
            int id;
            if (ENTITY_ID_POOL.containsKey(clazz)) {
                id = ENTITY_ID_POOL.get(clazz) + 1;
            } else {
                int parent = -1;
                for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ENTITY_ID_POOL.containsKey(c)) {
                        parent = ENTITY_ID_POOL.get(c);
                        break;
                    }
                }
                id = parent + 1;
            }
            if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
            ENTITY_ID_POOL.put(clazz, id);
            return serializer.m_135021_(id);
        }
    }

    /** define(accessor, initial value) */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        int id = accessor.m_135015_();
        if (itemsById.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        itemsById.put(id, new DataItem<>(accessor, value));
    }

    /** hasItem(accessor) */
    public <T> boolean m_285897_(EntityDataAccessor<T> accessor) {
        return itemsById.containsKey(accessor.m_135015_());
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> accessor) {
        DataItem<?> item = itemsById.get(accessor.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data accessor " + accessor + " on " + entity);
        return (DataItem<T>) item;
    }

    /** get(accessor) */
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return item(accessor).value;
    }

    /** set(accessor, value) */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        m_276349_(accessor, value, false);
    }

    /** set(accessor, value, force) */
    public <T> void m_276349_(EntityDataAccessor<T> accessor, T value, boolean force) {
        DataItem<T> item = item(accessor);
        if (force || !Objects.equals(value, item.value)) {
            item.value = value;
            // Nothing in this stub clears this flag again, whereas Minecraft's packDirty resets it
            // after collecting the changes.
            isDirty = true;
            entity.m_7350_(accessor);
        }
    }

    /** isDirty */
    public boolean m_135352_() {
        return isDirty;
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }
}
