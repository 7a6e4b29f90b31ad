package com.welvatra.outbreakprotocol.awareness;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remembers which living attacker last hit each infected mob, so a recent hit
 * can be checked within a short window.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class StealthAmbushTracker {

    /** How long a recorded hit is remembered. */
    private static final long MEMORY_TICKS = 100L;

    /**
     * Weak keys drop an entry once the mob is no longer otherwise referenced. Only the latest hit
     * per mob is kept.
     */
    private static final Map<Mob, Hit> LAST_HIT = new WeakHashMap<>();

    private StealthAmbushTracker() {}

    /** Returns true if the given attacker hit this mob within recent ticks. */
    public static boolean wasHitBy(Mob mob, LivingEntity attacker) {
        Hit hit = LAST_HIT.get(mob);
        if (hit == null) return false;
        long now = mob.m_9236_().m_46467_();
        // A hit from the current tick never counts. A hit at tick 1000 counts for now 1001 through
        // 1100.
        return hit.attacker().equals(attacker.m_20148_())
                && hit.tick() < now
                && now - hit.tick() <= MEMORY_TICKS;
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!InfectedMobFilter.isInfectedZombie(mob)) return;

        // Non-living sources leave the previously recorded hit in place.
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof LivingEntity living) {
            LAST_HIT.put(mob, new Hit(living.m_20148_(), mob.m_9236_().m_46467_()));
        }
    }

    private record Hit(UUID attacker, long tick) {}
}
