/*
 * Hooks a gun-fire event from another mod into this mod's noise system without a compile-time
 * dependency. register looks the event class up by name and subscribes onGunFire on the Forge bus.
 * Each event is read through reflective no-argument getters. A server-side shot by a living entity
 * either merges into an existing gunfire pulse or broadcasts a new one, and then a shooting
 * player's noise budget is charged.
 */
package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.awareness.NoiseAggroService;
import com.welvatra.outbreakprotocol.awareness.NoiseSource;
import com.welvatra.outbreakprotocol.director.NoiseBudget;
import com.welvatra.outbreakprotocol.event.NoiseEventHandler;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;

/**
 * Optional TaCZ listener that turns gunfire into noise pulses.
 */
public final class TaczNoiseCompat {
    private static final String GUN_FIRE_EVENT_CLASS = "com.tacz.guns.api.event.common.GunFireEvent";

    private TaczNoiseCompat() {
    }

    /**
     * Each call adds another listener, so calling it twice would double every pulse.
     */
    public static void register() {
        // fok_kaos_protocol handles silencer-aware gunfire pulses itself; yield when it's loaded.
        if (ModList.get().isLoaded("fok_kaos_protocol")) {
            OutbreakProtocolMod.LOGGER.debug(
                    "Skipping TaCZ noise compat — fok_kaos_protocol owns silencer-aware gunfire pulses");
            return;
        }
        if (!ModList.get().isLoaded("tacz")) {
            return;
        }
        try {
            Class<? extends Event> eventClass = Class.forName(GUN_FIRE_EVENT_CLASS)
                    .asSubclass(Event.class);
            // With LOW priority and receiveCanceled false, listeners at higher priorities run
            // first and cancelled shots make no noise.
            MinecraftForge.EVENT_BUS.addListener(EventPriority.LOW, false, eventClass,
                    TaczNoiseCompat::onGunFire);
            OutbreakProtocolMod.LOGGER.debug("Registered TaCZ noise aggro compatibility");
        } catch (ClassNotFoundException exception) {
            OutbreakProtocolMod.LOGGER.warn("TaCZ is loaded but GunFireEvent class was not found");
        }
    }

    private static void onGunFire(Event event) {
        try {
            // Only the client side is skipped; any other result, null included, goes on to the
            // shooter checks.
            if (invoke(event, "getLogicalSide") == LogicalSide.CLIENT) {
                return;
            }
            Object shooter = invoke(event, "getShooter");
            if (!(shooter instanceof LivingEntity living) || !(living.m_9236_() instanceof ServerLevel level)) {
                return;
            }

            // This radius is used only for the merge test; broadcastPulse is given the source, not
            // the radius.
            int radius = NoiseAggroService.calculateRadius(
                    NoiseAggroService.resolveLevel(NoiseSource.GUNFIRE));
            if (!NoiseEventHandler.gunfireMerges(level, living, living.m_20183_(), radius)) {
                NoiseEventHandler.broadcastPulse(level, living.m_20183_(),
                        NoiseSource.GUNFIRE);
            }
            // A player is charged for every shot, even one whose pulse merged, while non-player
            // shooters only make noise.
            if (living instanceof ServerPlayer player) {
                NoiseBudget.accrue(player, NoiseSource.GUNFIRE, living.m_20183_());
            }
        } catch (ReflectiveOperationException | ClassCastException exception) {
            OutbreakProtocolMod.LOGGER.debug("Failed to handle TaCZ gun fire event", exception);
        }
    }

    private static Object invoke(Object target, String methodName)
            throws ReflectiveOperationException {
        // getMethod finds only public methods, inherited ones included, and the lookup is repeated
        // on every event.
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }
}
