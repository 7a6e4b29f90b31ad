// Stand-in for Forge's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent (47.x), written for this project: mod bus
// event collecting spawn placement rules (placement type, heightmap, predicate) per entity type, merged per Operation.
package net.minecraftforge.event.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    private final Map<EntityType<?>, Entry<?>> map;

    public SpawnPlacementRegisterEvent(Map<EntityType<?>, Entry<?>> map) {
        this.map = map;
    }

    public SpawnPlacementRegisterEvent() {
        this(new LinkedHashMap<>());
    }

    /**
     * Registers a rule. REPLACE overwrites any earlier one; AND/OR combine the predicate with the earlier one (keeping its
     * placement type and heightmap) or, with none earlier, act like REPLACE.
     */
    @SuppressWarnings("unchecked")
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        Entry<T> old = (Entry<T>) map.get(entityType);
        if (old == null || operation == Operation.REPLACE) {
            map.put(entityType, new Entry<>(placementType, heightmap, predicate));
            return;
        }
        SpawnPlacements.SpawnPredicate<T> first = old.predicate();
        SpawnPlacements.SpawnPredicate<T> merged = operation == Operation.AND
                ? (type, level, spawnType, pos, random) -> first.m_217080_(type, level, spawnType, pos, random)
                        && predicate.m_217080_(type, level, spawnType, pos, random)
                : (type, level, spawnType, pos, random) -> first.m_217080_(type, level, spawnType, pos, random)
                        || predicate.m_217080_(type, level, spawnType, pos, random);
        map.put(entityType, new Entry<>(old.placementType(), old.heightmap(), merged));
    }

    /**
     * Registers a predicate for a type that already has a vanilla placement: the entry keeps placement type and
     * heightmap null, meaning "keep the existing ones".
     */
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        register(entityType, null, null, predicate, operation);
    }

    /** The rules registered so far, by entity type (null placement type / heightmap = keep the vanilla ones). */
    public Map<EntityType<?>, Entry<?>> getEntries() {
        return Collections.unmodifiableMap(map);
    }

    public record Entry<T extends Entity>(SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                          SpawnPlacements.SpawnPredicate<T> predicate) {
    }

    public enum Operation {
        OR, AND, REPLACE
    }
}
