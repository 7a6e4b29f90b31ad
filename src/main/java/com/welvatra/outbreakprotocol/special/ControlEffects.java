package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Stalker;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Pinned victims for the Stalker pounce. While pinned a victim is slowed and
 * gets mining fatigue, and the Stalker deals a claw hit at a fixed interval.
 * The pin ends when it runs out, the victim dies or logs out, the Stalker is
 * gone or too far away, a third party hits the Stalker, or the victim deals
 * the configured damage to it.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ControlEffects {
    /** Claw-tick interval: a hit lands this often while pinned. */
    private static final int CLAW_INTERVAL_TICKS = 10;

    /** Slowness amplifier applied while pinned. */
    private static final int SLOW_AMPLIFIER = 3;

    /** Beyond this squared distance from the Stalker, a pin breaks. */
    private static final double MAX_PIN_DISTANCE_SQR = 4.0 * 4.0;

    /**
     * Keyed by victim UUID, so a victim holds at most one pin, while one Stalker may appear in
     * several entries.
     */
    private static final Map<UUID, Pin> PINS = new HashMap<>();

    /** Set while a pinned Stalker's claw tick is applied, exempting that damage from the infection roll. */
    private static boolean applyingClaw;

    private ControlEffects() {}

    /** True while this player is pinned, tethered or under bile. */
    public static boolean isControlled(Player player) {
        return isPinned(player) || LashTethers.isTethered(player)
                || player.m_21023_(ModEffects.BILE.get());
    }

    public static boolean isPinned(Player player) {
        return PINS.containsKey(player.m_20148_());
    }

    /** True while claw damage is being applied. */
    public static boolean isApplyingClaw() {
        return applyingClaw;
    }

    /** Runs a damage tick with the infection roll suppressed. */
    public static void withoutInfectionRoll(Runnable damageTick) {
        // The flag is reset in finally, so an exception in the tick cannot leave every later
        // infection roll suppressed.
        applyingClaw = true;
        try {
            damageTick.run();
        } finally {
            applyingClaw = false;
        }
    }

    /** True while this Stalker is pinning somebody. */
    public static boolean isPinning(Stalker pouncer) {
        // This is a linear scan, because the map is keyed by victim and not by pouncer.
        for (Pin pin : PINS.values()) {
            if (pin.pouncerId.equals(pouncer.m_20148_())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pins {@code victim} by {@code pouncer} for the configured duration.
     *
     * @return false if they are already controlled or the configured duration is zero
     */
    public static boolean pin(ServerPlayer victim, Stalker pouncer) {
        // Pin, tether and bile exclude each other, so an existing pin is never overwritten here.
        if (isControlled(victim)) {
            return false;
        }
        // Seconds become ticks at 20 per second, rounded: 1.26 s gives 25 ticks. A non-positive
        // config value disables pinning.
        int pinTicks = (int) Math.round(OutbreakConfig.POUNCE_PIN_SECONDS.get() * 20);
        if (pinTicks <= 0) {
            return false;
        }
        // The end tick is absolute level game time, which onPlayerTick compares against on every
        // tick.
        PINS.put(victim.m_20148_(),
                new Pin(pouncer.m_20148_(), victim.m_9236_().m_46467_() + pinTicks));
        // Both effects last exactly pinTicks, so they lapse with the pin even if release is never
        // called. They show no particles but keep the icon.
        victim.m_147207_(new MobEffectInstance(MobEffects.f_19597_, pinTicks, SLOW_AMPLIFIER, false, false, true),
                pouncer);
        victim.m_147207_(new MobEffectInstance(MobEffects.f_19599_, pinTicks, 1, false, false, true),
                pouncer);
        holdInPlace(victim);
        return true;
    }

    /** Takes away the knockback of the pounce or a claw, so the victim stays within the pin's reach. */
    private static void holdInPlace(ServerPlayer victim) {
        victim.m_20334_(0.0, victim.m_20184_().f_82480_, 0.0);
        victim.f_19864_ = true;
    }

    /** Ends the victim's pin and removes its slowness and mining fatigue. */
    public static void release(ServerPlayer victim) {
        // Effects are stripped only when a pin existed, so slowness or fatigue from other sources
        // on an unpinned player is left alone.
        if (PINS.remove(victim.m_20148_()) != null) {
            victim.m_21195_(MobEffects.f_19597_);
            victim.m_21195_(MobEffects.f_19599_);
        }
    }

    /** Drops every pin. */
    public static void clearAll() {
        PINS.clear();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Handled only in the END phase and only for server players. The empty-map check skips
        // every lookup when nobody is pinned.
        if (event.phase != TickEvent.Phase.END || PINS.isEmpty()
                || !(event.player instanceof ServerPlayer victim)) {
            return;
        }
        Pin pin = PINS.get(victim.m_20148_());
        if (pin == null) {
            return;
        }
        ServerLevel level = victim.m_284548_();
        Entity pouncer = level.m_8791_(pin.pouncerId);
        long now = level.m_46467_();
        // Release checks run before any claw: expiry, a dead victim, a missing or dead Stalker, or
        // a distance over 4 blocks (16 squared).
        if (now >= pin.endTick || !victim.m_6084_() || pouncer == null || !pouncer.m_6084_()
                || pouncer.m_20280_(victim) > MAX_PIN_DISTANCE_SQR) {
            release(victim);
            return;
        }
        // A claw lands whenever the remaining ticks are a multiple of 10. At 0 remaining the pin
        // has already been released, so there is no final claw.
        if ((pin.endTick - now) % CLAW_INTERVAL_TICKS == 0) {
            // This uses the same flag as withoutInfectionRoll, so claw damage skips the infection
            // roll.
            applyingClaw = true;
            try {
                victim.m_6469_(level.m_269111_().m_269333_((Stalker) pouncer),
                        OutbreakConfig.POUNCE_CLAW_DAMAGE.get().floatValue());
            } finally {
                applyingClaw = false;
            }
            holdInPlace(victim);
        }
    }

    /**
     * A player hitting a pinning Stalker breaks the pin: a third party at once,
     * the victim once the configured damage is dealt.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        // Only damage that a ServerPlayer causes to a Stalker can break a pin.
        if (PINS.isEmpty() || !(event.getEntity() instanceof Stalker pouncer)
                || !(event.getSource().m_7639_() instanceof ServerPlayer attacker)) {
            return;
        }
        for (java.util.Map.Entry<UUID, Pin> entry : PINS.entrySet()) {
            Pin pin = entry.getValue();
            if (!pin.pouncerId.equals(pouncer.m_20148_())) {
                continue;
            }
            // The attacker is the victim only when their UUID is this entry's key.
            boolean victimFight = entry.getKey().equals(attacker.m_20148_());
            // Only the victim's own hits count towards the break threshold;
            // any hit by someone else frees the victim immediately.
            pin.damageFromVictim += victimFight ? event.getAmount() : 0;
            // The comparison is >=, so a break damage of 0 frees the victim on their first hit.
            if (!victimFight || pin.damageFromVictim >= OutbreakConfig.POUNCE_BREAK_DAMAGE.get()) {
                // The victim is fetched from the server's player list so release can strip the
                // effects.
                ServerPlayer victim = attacker.f_8924_.m_6846_().m_11259_(entry.getKey());
                if (victim != null) {
                    release(victim);
                } else {
                    // An offline victim's entry is removed directly. The return right after this
                    // keeps the iteration from continuing past a removal.
                    PINS.remove(entry.getKey());
                }
            }
            // Only the first pin held by this Stalker is handled; other victims of the same
            // Stalker are left pinned.
            return;
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer victim) {
            release(victim);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout drops the entry only; any slowness and fatigue run out on their own duration.
        PINS.remove(event.getEntity().m_20148_());
    }

    /** Pin record; damage dealt by the victim is the break-out counter. */
    private static final class Pin {
        private final UUID pouncerId;
        private final long endTick;
        /**
         * Only ever grows, and only from the victim's own hits on the pinning Stalker.
         */
        private float damageFromVictim;

        private Pin(UUID pouncerId, long endTick) {
            this.pouncerId = pouncerId;
            this.endTick = endTick;
        }
    }
}
