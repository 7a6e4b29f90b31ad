package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.player.Player;

/**
 * Stealth-aware "look at the player" goal. When stealth and the glance sneak gate are enabled,
 * a sneaking player is not looked at.
 *
 * <p>On a rejected sneaking player {@link #m_8036_()} clears the look target and does not start.
 */
public class InfectedLookAtPlayerGoal extends LookAtPlayerGoal {

    public InfectedLookAtPlayerGoal(Mob mob, float lookDistance) {
        super(mob, Player.class, lookDistance);
    }

    @Override
    public boolean m_8036_() {
        // The parent check runs first so f_25513_ already holds the candidate player when the
        // sneak test reads it.
        if (!super.m_8036_()) return false;
        if (OutbreakConfig.STEALTH_ENABLED.get() && OutbreakConfig.STEALTH_GLANCE_SNEAK_GATE.get()) {
            if (f_25513_ instanceof Player player && player.m_20163_()) {
                // Clearing the field stops a rejected sneaking player from staying behind as the
                // look target.
                f_25513_ = null;
                return false;
            }
        }
        return true;
    }
}
