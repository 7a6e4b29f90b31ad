package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.awareness.AwarenessSource;
import com.welvatra.outbreakprotocol.awareness.AwarenessTargets;
import com.welvatra.outbreakprotocol.awareness.InfectedMobFilter;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.director.DirectorManager;
import com.welvatra.outbreakprotocol.registry.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Bile: marks a player with the bile effect. While marked, the director
 * re-anchors its horde on them and nearby idle infected beeline to them.
 * Standing in water long enough washes it off; the first exposure to rain cuts
 * the remaining time in half. The mark's state is cleared on logout.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BileHandler {
    /** Pale bile-yellow dust. */
    public static final DustParticleOptions BILE_DUST =
            new DustParticleOptions(new Vector3f(0.902f, 0.875f, 0.761f), 1.0f);

    /** Consecutive water ticks before the bile washes off. */
    private static final int WASH_TICKS = 40;
    /** Horde re-anchor cadence while marked. */
    private static final int REANCHOR_INTERVAL_TICKS = 40;
    /** Beeline radius around the marked player; the set target lasts two cadences. */
    private static final double BEELINE_RANGE = 96.0;
    /**
     * Two cadences, 80 ticks, so a beeline target outlives the gap to the next pulse.
     */
    private static final long BEELINE_TARGET_TTL = REANCHOR_INTERVAL_TICKS * 2L;
    /**
     * Holds only the wash and rain counters. The effect decides whether a player is marked; the
     * tick handler drops or rebuilds state to match it.
     */
    private static final Map<UUID, Mark> MARKS = new HashMap<>();

    private BileHandler() {}

    /** Marks the player: horde focus now, beeline pulses while the mark lasts. */
    public static void apply(ServerPlayer player) {
        if (!OutbreakConfig.specialsActive() || player.m_7500_() || player.m_5833_()
                || ControlEffects.isPinned(player) || LashTethers.isTethered(player)) {
            return;
        }
        int ticks = OutbreakConfig.BILE_DURATION_SECONDS.get() * 20;
        player.m_7292_(new MobEffectInstance(ModEffects.BILE.get(), ticks, 0, false, true, true));
        // A fresh mark resets both counters, so a new hit makes rain halving possible again.
        MARKS.put(player.m_20148_(), new Mark());
        DirectorManager.onBileMarked(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        MobEffectInstance mark = player.m_21124_(ModEffects.BILE.get());
        if (mark == null) {
            MARKS.remove(player.m_20148_());
            return;
        }
        // Rebuilds state when the effect outlived the map entry, for example after a logout or
        // clearAll.
        Mark state = MARKS.computeIfAbsent(player.m_20148_(), id -> new Mark());
        ServerLevel level = player.m_284548_();
        // Any tick out of water resets the count, so washing off takes 40 unbroken ticks, two
        // seconds.
        state.waterTicks = player.m_20069_() ? state.waterTicks + 1 : 0;
        if (state.waterTicks >= WASH_TICKS) {
            player.m_21195_(ModEffects.BILE.get());
            level.m_5594_(null, player.m_20183_(),
                    SoundEvents.f_11917_, SoundSource.PLAYERS, 1.0f, 0.8f);
            level.m_8767_(ParticleTypes.f_123769_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 30, 0.4, 0.6, 0.4, 0.1);
            MARKS.remove(player.m_20148_());
            return;
        }
        // Rain is tested one block above the player's feet, and halving happens at most once per
        // mark.
        if (!state.rainHalved && level.m_46758_(player.m_20183_().m_7494_())) {
            state.rainHalved = true;
            // Floored at 20 ticks: 300 remaining becomes 150, but 30 remaining becomes 20, which
            // lengthens it.
            int halved = Math.max(20, mark.m_19557_() / 2);
            // Removed and re-added so the shorter duration replaces the old one instead of merging
            // with it.
            player.m_21195_(ModEffects.BILE.get());
            player.m_7292_(new MobEffectInstance(ModEffects.BILE.get(), halved, 0, false, true, true));
        }
        // Timed on the player's own tick count, so pulses for different players are not aligned.
        if (player.f_19797_ % REANCHOR_INTERVAL_TICKS == 0) {
            DirectorManager.reanchorBileHorde(player);
            beeline(level, player);
        }
        if (player.f_19797_ % 6 == 0) {
            level.m_8767_(BILE_DUST,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    2, 0.3, 0.5, 0.3, 0);
        }
    }

    /**
     * The mark's beeline: nearby infected zombies without a target get an
     * awareness target at the marked player's position.
     */
    private static void beeline(ServerLevel level, ServerPlayer marked) {
        long until = level.m_46467_() + BEELINE_TARGET_TTL;
        Vec3 position = marked.m_20182_();
        for (Mob mob : level.m_6443_(Mob.class,
                marked.m_20191_().m_82400_(BEELINE_RANGE),
                InfectedMobFilter::isInfectedZombie)) {
            // The box is a cube; the distance test trims it to a sphere. Mobs that already have a
            // target are left alone.
            if (mob.m_5448_() == null
                    && mob.m_20238_(position) <= BEELINE_RANGE * BEELINE_RANGE) {
                // The target is the marked player's block at pulse time and does not follow them
                // until the next pulse.
                AwarenessTargets.set(mob, marked.m_20183_(), until, AwarenessSource.HORDE);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // The effect may stay on the player; the tick handler rebuilds state when they return.
        MARKS.remove(event.getEntity().m_20148_());
    }

    public static void clearAll() {
        MARKS.clear();
    }

    private static final class Mark {
        private int waterTicks;
        private boolean rainHalved;
    }
}
