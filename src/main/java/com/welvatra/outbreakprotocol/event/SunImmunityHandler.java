/*
 * Cancels sun-caused burning on zombies while SUN_IMMUNE is enabled, by watching each zombie's
 * fire value on every living tick. A FireState per zombie holds the fire value last judged
 * legitimate and the m_46467_() time of the last attack whose source doesn't match
 * DamageTypes.f_268468_. onLivingAttack stamps that time, so that fire from attacks is accepted.
 * onLivingTick treats a jump to exactly the protection-adjusted SUN_FIRE_TICKS value, with no
 * recent attack and with litBySun true, as sun ignition, and rolls it back.
 */
package com.welvatra.outbreakprotocol.event;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.enchantment.ProtectionEnchantment;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SunImmunityHandler {

    private static final int SUN_FIRE_TICKS = 160;
    /**
     * Weak keys let a zombie's entry drop once nothing else references the zombie, with no
     * explicit removal.
     */
    private static final Map<Zombie, FireState> STATES = new WeakHashMap<>();

    private SunImmunityHandler() {
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || !(event.getEntity() instanceof Zombie zombie)) return;
        if (event.getSource().m_276093_(DamageTypes.f_268468_)) return;
        if (!OutbreakConfig.SUN_IMMUNE.get()) return;

        // The stamp makes fire appearing on this tick or the next one count as external in
        // onLivingTick.
        STATES.computeIfAbsent(zombie, ignored -> new FireState()).externalIgniteTick = zombie.m_9236_().m_46467_();
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().m_5776_() || !OutbreakConfig.SUN_IMMUNE.get()) return;
        if (!(event.getEntity() instanceof Zombie zombie) || !zombie.m_6084_()) return;

        int fireTicks = zombie.m_20094_();
        FireState state = STATES.get(zombie);
        // Nothing is tracked until a zombie first has fire; its new state starts at legitFireTicks
        // 0, so expected is 0.
        if (state == null) {
            if (fireTicks <= 0) {
                return;
            }
            state = new FireState();
            STATES.put(zombie, state);
        }

        // One tick of decrease is allowed from the last legitimate value, e.g. legit 40 gives 39,
        // and legit 0 stays 0.
        int expected = Math.max(state.legitFireTicks - 1, 0);
        boolean externallyIgnited = state.externalIgniteTick >= zombie.m_9236_().m_46467_() - 1;
        // All four must hold: fire rose above expected, equals the adjusted sun value, no attack
        // on this or the previous tick, and litBySun.
        boolean sunIgnited = fireTicks > expected
                && fireTicks == ProtectionEnchantment.m_45138_(zombie, SUN_FIRE_TICKS)
                && !externallyIgnited
                && litBySun(zombie);

        if (sunIgnited) {
            // Writing expected back cancels the sun fire while letting any earlier legitimate fire
            // keep counting down instead of resetting.
            zombie.m_7311_(expected);
            state.legitFireTicks = expected;
        } else {
            // Any other change, including fire lit by an attack, becomes the new baseline;
            // negative values clamp to 0.
            state.legitFireTicks = Math.max(fireTicks, 0);
        }
    }

    private static boolean litBySun(Zombie zombie) {
        // Tests the current eye position and also the f_19854_/f_19855_/f_19856_ coordinates
        // raised by the same eye offset, so either one can count as sunlit.
        double eyeOffset = zombie.m_20188_() - zombie.m_20186_();
        return isInSunburnConditions(zombie, zombie.m_20185_(), zombie.m_20188_(), zombie.m_20189_())
                || isInSunburnConditions(zombie, zombie.f_19854_, zombie.f_19855_ + eyeOffset, zombie.f_19856_);
    }

    private static boolean isInSunburnConditions(Zombie zombie, double x, double eyeY, double z) {
        if (!zombie.m_9236_().m_46461_() || zombie.m_213856_() <= 0.5F) {
            return false;
        }
        if (zombie.m_20071_() || zombie.f_146808_ || zombie.f_146809_) {
            return false;
        }
        return zombie.m_9236_().m_45527_(BlockPos.m_274561_(x, eyeY, z));
    }

    private static final class FireState {
        private int legitFireTicks;
        /**
         * Long.MIN_VALUE keeps the recency test false until an attack is recorded.
         */
        private long externalIgniteTick = Long.MIN_VALUE;
    }
}
