package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.carrion.ZedService;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * Optional bridge that teaches Kaos Hunter's Tracking Beacons to find Zeds:
 * registers {@link ZedService#beaconTarget} as a beacon-target provider via
 * {@code com.welvatra.kaoshunter.api.BeaconTargets}, reflectively.
 * {@link #register()} guards on {@code ModList}, so without Hunter installed
 * its classes are never touched.
 */
public final class HunterBeaconCompat {

    private static final String HUNTER_MOD_ID = "fok_kaos_hunter";
    private static final String BEACON_TARGETS = "com.welvatra.kaoshunter.api.BeaconTargets";

    private HunterBeaconCompat() {}

    /** Registers the Patient Zero provider. */
    public static void register() {
        // There is no once-only guard: every call re-checks ModList and invokes
        // BeaconTargets.register again.
        if (!ModList.get().isLoaded(HUNTER_MOD_ID)) {
            return;
        }
        try {
            Method register = Class.forName(BEACON_TARGETS)
                    .getMethod("register", Function.class);

            // The declared type fixes the method reference's shape. register is looked up with the
            // raw Function class, so the generic types are not checked at runtime.
            Function<ServerPlayer, Optional<Vec3>> provider = ZedService::beaconTarget;
            // The null receiver means BeaconTargets.register must be static.
            register.invoke(null, provider);
            OutbreakProtocolMod.LOGGER.info("Kaos Hunter Tracking Beacons will find Patient Zero mobs");
        } catch (ReflectiveOperationException | LinkageError | ClassCastException error) {
            OutbreakProtocolMod.LOGGER.warn(
                    "Kaos Hunter present but BeaconTargets.register is not available; Zeds are not beacon targets", error);
        }
    }
}
