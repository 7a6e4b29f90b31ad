/*
 * Cancels a hostile groan on the server when another groan in the same dimension played within the
 * configured radius less than the configured spacing ago. Each matching event first prunes that
 * dimension's queue of past groans and then checks the rest for one close enough. Only groans that
 * are let through are recorded. playUnthrottled sets a static flag around a callback so the sounds
 * it plays are never cancelled, though they are still recorded.
 */
package com.welvatra.outbreakprotocol.awareness;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Cancels hostile groans that play too close in space and time to a recent groan.
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class GroanThrottle {
    // the groan sounds the throttle applies to
    private static final Set<SoundEvent> GROANS = Set.of(
            SoundEvents.f_12598_,
            SoundEvents.f_12043_,
            SoundEvents.f_11815_,
            SoundEvents.f_12615_);

    private record Groan(Vec3 position, long tick) {
    }

    /**
     * Per-dimension queue of groans that were allowed; old entries are only removed during the
     * next check in that dimension.
     */
    private static final Map<ResourceKey<Level>, Deque<Groan>> RECENT = new HashMap<>();
    private static boolean bypass;

    private GroanThrottle() {
    }

    /**
     * bypass covers only events fired while play runs, and it is reset in finally so an exception
     * cannot leave throttling off.
     */
    public static void playUnthrottled(Runnable play) {
        bypass = true;
        try {
            play.run();
        } finally {
            bypass = false;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onSound(PlayLevelSoundEvent.AtPosition event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (event.getSound() == null || event.getSource() != SoundSource.HOSTILE || !GROANS.contains(event.getSound().m_203334_())) {
            return;
        }
        // A spacing of zero or less disables the throttle entirely, and nothing is recorded.
        int spacing = OutbreakConfig.INFECTED_GROAN_SPACING_TICKS.get();
        if (spacing <= 0) {
            return;
        }
        long now = level.m_46467_();
        double radius = OutbreakConfig.INFECTED_GROAN_RADIUS.get();
        Vec3 position = event.getPosition();
        Deque<Groan> recent = RECENT.computeIfAbsent(level.m_46472_(), key -> new ArrayDeque<>());
        boolean crowded = false;
        Iterator<Groan> iterator = recent.iterator();
        while (iterator.hasNext()) {
            Groan groan = iterator.next();
            // With spacing 40, a groan at tick 100 is kept until tick 140, when now - tick reaches
            // 40; an entry whose tick is ahead of now is also dropped.
            if (now - groan.tick() >= spacing || now < groan.tick()) {
                iterator.remove();
                continue;
            }
            // Squared distances are compared, so radius 8 means a squared distance of at most 64.
            if (groan.position().m_82557_(position) <= radius * radius) {
                crowded = true;
            }
        }
        // A cancelled groan is not recorded, so blocked groans don't extend the quiet window.
        if (crowded && !bypass) {
            event.setCanceled(true);
            return;
        }
        recent.addLast(new Groan(position, now));
    }
}
