/*
 * Once per second for each non-Stalker zombie, keeps one MULTIPLY_TOTAL modifier on the
 * Attributes.f_22279_ attribute in line with the configured day or night multiplier. resolveAmount
 * turns the multiplier into a modifier amount, and onLivingTick compares that amount with the
 * modifier found under the fixed UUID, changing the attribute only when they differ. Turning
 * aggression off makes the desired amount 0, which removes the modifier.
 */
package com.welvatra.outbreakprotocol.event;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Stalker;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TimeOfDayAggressionHandler {

    /**
     * The fixed UUID lets each evaluation find and replace its own modifier rather than stack
     * copies.
     */
    private static final UUID SPEED_MODIFIER_ID = UUID.fromString("3f2a6c41-6d4b-4a58-9a1e-70b5c9d1f8a2");
    private static final String SPEED_MODIFIER_NAME = "fok_outbreak_protocol:time_of_day_aggression";
    private static final int EVALUATE_INTERVAL_TICKS = 20;

    private TimeOfDayAggressionHandler() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Zombie zombie) ||
                zombie instanceof Stalker ||
                zombie.m_9236_().m_5776_()) return;

        // Evaluate once per second
        if (zombie.f_19797_ % EVALUATE_INTERVAL_TICKS != 0) return;

        // Zombies without this attribute instance are skipped.
        AttributeInstance speedAttr = zombie.m_21051_(Attributes.f_22279_);
        if (speedAttr == null) return;

        double desired = OutbreakConfig.AGGRESSION_ENABLED.get() ? resolveAmount(zombie) : 0.0;
        AttributeModifier existing = speedAttr.m_22111_(SPEED_MODIFIER_ID);

        // No modifier present and none wanted
        if (existing == null && desired == 0.0) {
            return;
        }

        // Only mutate the attribute when the target amount actually changes (day/night flip),
        // rather than a full remove+re-add every interval.
        if (existing != null && Double.compare(existing.m_22218_(), desired) == 0) {
            return;
        }

        // Removing first keeps at most one modifier with this UUID; when desired is 0, the
        // attribute is left without one.
        speedAttr.m_22120_(SPEED_MODIFIER_ID);
        if (desired != 0.0) {
            speedAttr.m_22118_(new AttributeModifier(
                    SPEED_MODIFIER_ID, SPEED_MODIFIER_NAME, desired, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }

        // The guard keeps the name lookup and argument building off the path unless debug logging
        // is on.
        if (OutbreakProtocolMod.LOGGER.isDebugEnabled()) {
            OutbreakProtocolMod.LOGGER.debug("Aggression speed modifier {} applied to {} (night={})",
                    desired, zombie.m_6095_().m_20676_().getString(), !zombie.m_9236_().m_46461_());
        }
    }

    /**
     * MULTIPLY_TOTAL scales by 1 plus the amount, so a multiplier of 1.5 becomes 0.5 and 1.0
     * becomes 0, which removes the modifier. The day multiplier is used when m_46461_() is true.
     */
    private static double resolveAmount(Zombie zombie) {
        double mult = zombie.m_9236_().m_46461_()
                ? OutbreakConfig.AGGRESSION_DAY_MULTIPLIER.get()
                : OutbreakConfig.AGGRESSION_NIGHT_MULTIPLIER.get();
        return mult - 1.0;
    }
}
