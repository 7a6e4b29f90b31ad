package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Optional bridge to the Augment Protocol's <em>sprint momentum</em>: a runner
 * with momentum should make more noise. OBP keeps no run state of its own — it
 * asks Augment reflectively.
 */
public final class AugmentMomentumCompat {

    private static final String AUGMENT_MOD_ID = "fok_augment_protocol";
    private static final String HANDLER_CLASS =
            "com.welvatra.augmentprotocol.augment.SprintMomentumHandler";

    private static boolean resolved;
    private static Method noiseMultiplier;

    private AugmentMomentumCompat() {}

    /** The noise multiplier momentum earns this player; 1.0 when unsupported or unknown. */
    public static double sprintNoiseMultiplier(Player player) {
        resolve();
        if (noiseMultiplier == null) {
            return 1.0;
        }
        try {
            // The null receiver means the handler method must be static. A failed call is logged
            // and falls back to 1.0, but the method stays cached and is tried again next time.
            return (double) noiseMultiplier.invoke(null, player);
        } catch (ReflectiveOperationException | LinkageError e) {
            OutbreakProtocolMod.LOGGER.debug("Augment momentum noise lookup failed", e);
            return 1.0;
        }
    }

    /**
     * resolved is set before the lookup, so an absent mod or failed lookup is tried once per
     * session. noiseMultiplier then stays null and every caller gets 1.0.
     */
    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        resolved = true;
        if (!ModList.get().isLoaded(AUGMENT_MOD_ID)) {
            return;
        }
        try {
            Class<?> handler = Class.forName(HANDLER_CLASS);
            noiseMultiplier = handler.getMethod("noiseMultiplier", Player.class);
        } catch (ReflectiveOperationException | LinkageError e) {
            OutbreakProtocolMod.LOGGER.warn(
                    "Augment Protocol has no SprintMomentumHandler.noiseMultiplier — momentum will not make runners louder");
        }
    }
}
