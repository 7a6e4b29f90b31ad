package com.welvatra.outbreakprotocol.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Registers spawn placements for the outbreak pool: on-ground placement with
 * {@link OutbreakSpawnRules#check} for every {@link InfectedSpawnTable} entry
 * that owns its placement, and the same predicate for the vanilla zombie.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ModEntitySpawnSetup {

    private ModEntitySpawnSetup() {
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // Deferred to the main thread, since common-setup handlers may run in parallel with other
        // mods' setup.
        event.enqueueWork(() -> {
            for (InfectedSpawnTable.Entry entry : InfectedSpawnTable.ENTRIES) {
                // Only entries that own their placement are registered here; the rest are left to
                // other registration, such as the vanilla zombie's REPLACE below.
                if (entry.ownsPlacement()) {
                    registerPlacement(entry.type().get());
                }
            }
        });
    }

    private static <T extends Monster> void registerPlacement(EntityType<T> type) {
        // Surface positions come from the heightmap that ignores leaves, so spawns land beneath
        // tree canopies rather than on top of them.
        SpawnPlacements.m_21754_(type, SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, OutbreakSpawnRules::check);
    }

    /**
     * Replaces the vanilla zombie's spawn predicate with the outbreak one.
     */
    @SubscribeEvent
    public static void onSpawnPlacementRegister(SpawnPlacementRegisterEvent event) {
        // Only the predicate is replaced; the zombie keeps its existing placement type and
        // heightmap.
        event.register(EntityType.f_20501_, OutbreakSpawnRules::check,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
