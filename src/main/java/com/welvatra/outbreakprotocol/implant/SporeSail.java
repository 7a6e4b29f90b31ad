/*
 * Keeps an in-memory set of players whose sail is open and acts on it from three events. toggle
 * adds or removes a player. Each tick checks whether the sail must close, and otherwise resets the
 * fall value and may spread spores. The fall event is cancelled for anyone in the set. Every open
 * or close made through toggle or the tick is followed by OverlordService.sync and
 * ImplantLook.broadcast.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.ZedService;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The spore sail: while open in the air it keeps the fall distance at zero and cancels
 * falls. It closes on landing, in water, while gliding or once the implant is gone.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SporeSail {

    /** Players whose sail is open. Server memory only. */
    private static final Set<UUID> OPEN = new HashSet<>();

    private SporeSail() {
    }

    public static boolean isOpen(ServerPlayer player) {
        return OPEN.contains(player.m_20148_());
    }

    /** Toggle. Opening one resets the fall distance. */
    public static void toggle(ServerPlayer player) {
        // A successful remove means the sail was open, so toggling an open sail always closes it
        // without checking the opening conditions.
        if (OPEN.remove(player.m_20148_())) {
            OverlordService.sync(player);
            ImplantLook.broadcast(player);
            return;
        }
        // Opening needs the implant and fails under the same states that close the sail each tick,
        // and also while the lash tongue is out.
        if (!ImplantService.has(player, ImplantType.SPORE_SAIL)
                || player.m_20096_() || player.m_20069_() || player.m_21255_()
                || LashTongue.isOut(player)) {
            return;
        }
        OPEN.add(player.m_20148_());
        player.f_19789_ = 0;
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12230_, SoundSource.PLAYERS, 1.0F, 0.6F);
        OverlordService.sync(player);
        ImplantLook.broadcast(player);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || !OPEN.contains(player.m_20148_())) {
            return;
        }
        // These checks come before the reset below, so on the tick when a closing state is reached
        // the field is left untouched.
        if (player.m_20096_() || player.m_20069_() || player.m_21255_()
                || !ImplantService.has(player, ImplantType.SPORE_SAIL)) {
            OPEN.remove(player.m_20148_());
            OverlordService.sync(player);
            ImplantLook.broadcast(player);
            return;
        }
        player.f_19789_ = 0;

        // Variation: spores around the sail apply an effect to survivors just below.
        if (player.f_19797_ % 10 == 0 && ImplantService.variation(player, ImplantType.SPORE_SAIL)) {
            player.m_284548_().m_8767_(ParticleTypes.f_123784_,
                    player.m_20185_(), player.m_20186_(), player.m_20189_(), 20, 0.6, 0.3, 0.6, 0.01);
            // Survivors within a horizontal radius of 3 blocks (dx² + dz² ≤ 9), from 1 block above
            // down to 16 below the sail, are hit; dx 2 and dz 2 give 8 and count, while dx 3 and
            // dz 1 give 10 and do not.
            for (ServerPlayer survivor : player.m_284548_().m_6907_()) {
                double dx = survivor.m_20185_() - player.m_20185_();
                double dz = survivor.m_20189_() - player.m_20189_();
                double below = player.m_20186_() - survivor.m_20186_();
                if (ZedService.isSurvivor(survivor)
                        && dx * dx + dz * dz <= 9 && below >= -1 && below <= 16) {
                    // The effect lasts 60 ticks and is reapplied every 10 ticks, so it persists
                    // while the survivor stays in the area.
                    survivor.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0));
                }
            }
        }
    }

    /** The fall never happened. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && OPEN.contains(player.m_20148_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Drops a player from the set without syncing or broadcasting.
     */
    public static void clear(UUID player) {
        OPEN.remove(player);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The set is static, so it is emptied when the server stops and does not carry over into
        // the next one.
        OPEN.clear();
    }
}
