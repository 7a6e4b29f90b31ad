package com.welvatra.outbreakprotocol.entity;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;

/**
 * The infected roster's natural-spawn table, read by {@link InfectedSpawnsBiomeModifier}.
 * Weights are live {@link OutbreakConfig} values; entries weighing 0 add no spawner.
 */
public final class InfectedSpawnTable {
    private InfectedSpawnTable() {
    }

    /**
     * One spawn entry: the entity type, its live weight, the group size range, and flags.
     */
    public record Entry(Supplier<EntityType<? extends Monster>> type, IntSupplier weight,
                        int minCount, int maxCount, boolean ownsPlacement, boolean special) {
    }

    /**
     * Entries with a weight of 0 still belong here. They only skip spawner creation. The biome
     * modifier reads only type, weight, minCount and maxCount. Counts are inclusive group sizes,
     * for example 1 to 4 runners per group.
     */
    public static final List<Entry> ENTRIES = List.of(
        new Entry(ModEntities.RUNNER::get, OutbreakConfig.SPAWN_WEIGHT_RUNNER::get, 1, 4, true, false),
        new Entry(ModEntities.INFECTED_FERAL::get, OutbreakConfig.SPAWN_WEIGHT_FERAL::get, 1, 3, true, false),
        new Entry(ModEntities.OUTBREAK_ZOMBIE::get, OutbreakConfig.SPAWN_WEIGHT_OUTBREAK::get, 1, 2, true, false),
        new Entry(ModEntities.BRUTE::get, ambientSpecial(OutbreakConfig.SPAWN_WEIGHT_BRUTE::get), 1, 1, true, true),
        new Entry(ModEntities.SCREAMER::get, ambientSpecial(OutbreakConfig.SPAWN_WEIGHT_SCREAMER::get), 1, 1, true, true),
        new Entry(ModEntities.STALKER::get, ambientSpecial(OutbreakConfig.SPAWN_WEIGHT_STALKER::get), 1, 2, true, true),
        new Entry(ModEntities.SPITTER::get, ambientSpecial(OutbreakConfig.SPAWN_WEIGHT_SPITTER::get), 1, 2, true, true),
        // Weight 0: these never spawn naturally.
        new Entry(ModEntities.LASHER::get, () -> 0, 1, 1, true, true),
        new Entry(ModEntities.BLOATER::get, () -> 0, 1, 1, true, true),
        new Entry(ModEntities.DEATH_BAT::get, () -> 0, 1, 1, true, true),
        // Vanilla zombies, weighted by config; the mod does not own their placement.
        new Entry(() -> EntityType.f_20501_, OutbreakConfig.SPAWN_WEIGHT_VANILLA_ZOMBIE::get, 2, 4, false, false)
    );

    /** Biome-spawn weight that drops to 0 while specials are active. */
    private static IntSupplier ambientSpecial(IntSupplier configured) {
        // The special check runs each time getAsInt is called, not when the table is built. For
        // example, a configured weight of 5 while specials are active returns 0, and no spawner is
        // added.
        return () -> OutbreakConfig.specialsActive() ? 0 : configured.getAsInt();
    }
}
