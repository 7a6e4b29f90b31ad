// Stand-in for Minecraft's net.minecraft.world.entity.SpawnPlacements (1.20.1), written for this project: the spawn
// placement registry (placement type, heightmap, predicate per entity type) with the vanilla monsters' rules, Forge's
// SpawnPlacementRegisterEvent merge, and checkSpawnRules with Forge's SpawnPlacementCheck.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new LinkedHashMap<>();

    static {
        // Only five entity types get rules here; any other type gets NO_RESTRICTIONS, the default
        // heightmap and a spawn check that passes.
        m_21754_(EntityType.f_20501_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_);
        m_21754_(EntityType.f_20524_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_);
        m_21754_(EntityType.f_20558_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_);
        m_21754_(EntityType.f_20510_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Animal::m_218104_);
        m_21754_(EntityType.f_20460_, Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mob::m_217057_);
    }

    /** register(type, placementType, heightmap, predicate) */
    public static <T extends Mob> void m_21754_(EntityType<T> type, Type placementType, Heightmap.Types heightmap,
                                                SpawnPredicate<T> predicate) {
        // A second registration for a type silently replaces the first; the game throws
        // IllegalStateException on a duplicate.
        DATA_BY_TYPE.put(type, new Data(heightmap, placementType, predicate));
    }

    /** getPlacementType(type) */
    public static Type m_21752_(EntityType<?> type) {
        Data data = DATA_BY_TYPE.get(type);
        return data == null ? Type.NO_RESTRICTIONS : data.placement;
    }

    /** getHeightmapType(type) */
    public static Heightmap.Types m_21765_(@Nullable EntityType<?> type) {
        Data data = DATA_BY_TYPE.get(type);
        return data == null ? Heightmap.Types.MOTION_BLOCKING_NO_LEAVES : data.heightmap;
    }

    /**
     * checkSpawnRules(type, level, reason, pos, random): the registered predicate (true when none), then Forge's
     * SpawnPlacementCheck event may override it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason,
                                                       BlockPos pos, RandomSource random) {
        Data data = DATA_BY_TYPE.get(type);
        boolean result = data == null || ((SpawnPredicate) data.predicate).m_217080_(type, level, reason, pos, random);
        return ForgeEventFactory.checkSpawnPlacements(type, level, reason, pos, random, result);
    }

    /**
     * Forge: posts SpawnPlacementRegisterEvent through the given poster (the mod bus) and merges what listeners
     * registered into the placement registry; entries without a placement type keep the existing type and heightmap.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void fireSpawnPlacementEvent(Consumer<SpawnPlacementRegisterEvent> poster) {
        Map<EntityType<?>, SpawnPlacementRegisterEvent.Entry<?>> entries = new LinkedHashMap<>();
        for (Map.Entry<EntityType<?>, Data> e : DATA_BY_TYPE.entrySet()) {
            Data d = e.getValue();
            entries.put(e.getKey(), new SpawnPlacementRegisterEvent.Entry(d.placement, d.heightmap, d.predicate));
        }
        SpawnPlacementRegisterEvent event = new SpawnPlacementRegisterEvent(entries);
        // The stub hands the event to the caller's consumer rather than posting it to the mod bus
        // itself.
        poster.accept(event);
        for (Map.Entry<EntityType<?>, SpawnPlacementRegisterEvent.Entry<?>> e : event.getEntries().entrySet()) {
            SpawnPlacementRegisterEvent.Entry<?> entry = e.getValue();
            Data old = DATA_BY_TYPE.get(e.getKey());
            Type placement = entry.placementType() != null ? entry.placementType() : old != null ? old.placement : Type.NO_RESTRICTIONS;
            Heightmap.Types heightmap = entry.heightmap() != null ? entry.heightmap()
                    : old != null ? old.heightmap : Heightmap.Types.MOTION_BLOCKING_NO_LEAVES;
            DATA_BY_TYPE.put(e.getKey(), new Data(heightmap, placement, entry.predicate()));
        }
    }

    private record Data(Heightmap.Types heightmap, Type placement, SpawnPredicate<?> predicate) {
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        /** test(type, level, reason, pos, random) */
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    public enum Type {
        ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA
    }
}
