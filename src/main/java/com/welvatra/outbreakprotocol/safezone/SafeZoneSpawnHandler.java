/*
 * Vetoes spawns inside perimeter beacon domes through two Forge hooks. The placement check acts
 * only when the beacon covers all hostiles and the entity type's category is MONSTER. The finalize
 * hook acts in both modes, choosing Enemy or Zombie by the same option. Both hooks first filter by
 * SafeZones.isSuppressed, then test the spawn block with SafeZones.inBeaconDome.
 */
package com.welvatra.outbreakprotocol.safezone;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Stops suppressed spawns inside a perimeter beacon's dome, both at the
 * placement check and when the spawn is finalized.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SafeZoneSpawnHandler {

    private SafeZoneSpawnHandler() {}

    /**
     * When the beacon covers all hostiles, denies the placement check for
     * monster-category spawns of a suppressed type inside a dome.
     */
    @SubscribeEvent
    public static void onSpawnPlacementCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        // With the all-hostiles option off this hook returns at once, so in zombie-only mode
        // finalization is the only place a zombie spawn is stopped.
        if (!OutbreakConfig.PERIMETER_BEACON_ALL_HOSTILES.get()
                || event.getEntityType().m_20674_() != MobCategory.MONSTER) {
            return;
        }
        if (!SafeZones.isSuppressed(event.getSpawnType())) return;
        if (SafeZones.inBeaconDome(event.getLevel().m_6018_(), event.getPos())) {
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (!SafeZones.isSuppressed(event.getSpawnType())) return;

        Mob mob = event.getEntity();
        ServerLevel level = event.getLevel().m_6018_();
        // The event gives double coordinates; they are turned into a block position for the dome
        // test.
        BlockPos pos = BlockPos.m_274561_(event.getX(), event.getY(), event.getZ());

        // Option on: any Enemy is stopped. Option off: only Zombie instances are stopped, so other
        // hostiles still finalize inside a dome.
        boolean appliesToMob = OutbreakConfig.PERIMETER_BEACON_ALL_HOSTILES.get()
                ? mob instanceof Enemy
                : mob instanceof Zombie;
        if (appliesToMob && SafeZones.inBeaconDome(level, pos)) {
            event.setSpawnCancelled(true);
            event.setCanceled(true);
        }
    }
}
