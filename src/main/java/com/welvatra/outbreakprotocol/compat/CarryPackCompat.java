package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Optional bridge to the Carry Pack mod's <em>Quiet Straps</em>.
 *
 * <p>OBP never imports Carry Pack: it looks up
 * {@code CarryPackApi.movementNoiseMultiplier(Player)} reflectively, once, and
 * tolerates the method being absent or failing. Without it a player simply
 * makes ordinary noise.
 */
public final class CarryPackCompat {

    private static final String CARRY_PACK_MOD_ID = "fok_carry_pack";
    private static final String API_CLASS = "com.welvatra.carrypack.api.CarryPackApi";

    private static boolean resolved;
    private static Method movementNoiseMultiplier;

    private CarryPackCompat() {}

    /** Noise multiplier earned by quiet-movement gear; 1.0 when none or unsupported. */
    public static double movementNoiseMultiplier(Player player) {
        resolve();
        if (movementNoiseMultiplier == null) {
            return 1.0;
        }
        try {
            // Invoked with a null receiver, so CarryPackApi.movementNoiseMultiplier must be
            // static. A failure here only logs at debug and returns 1.0; the cached method is
            // retried on the next call.
            return (double) movementNoiseMultiplier.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError e) {
            OutbreakProtocolMod.LOGGER.debug("Carry Pack noise multiplier lookup failed", e);
            return 1.0;
        }
    }

    /**
     * resolved flips first, so the ModList check and reflective lookup run at most once. On any
     * miss movementNoiseMultiplier stays null and callers get ordinary noise, 1.0.
     */
    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        if (!ModList.get().isLoaded(CARRY_PACK_MOD_ID)) {
            return;
        }
        try {
            Class<?> api = Class.forName(API_CLASS);
            movementNoiseMultiplier = api.getMethod("movementNoiseMultiplier", Player.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            OutbreakProtocolMod.LOGGER.warn(
                    "Carry Pack mod has no CarryPackApi.movementNoiseMultiplier — Quiet Straps will not quiet sprinting");
        }
    }
}
