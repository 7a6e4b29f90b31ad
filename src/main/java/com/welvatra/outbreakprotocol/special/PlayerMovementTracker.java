package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * How long each player has held roughly still. "Still" means staying within
 * {@value #HOLD_RADIUS} blocks of an anchor point, so looking around or
 * shuffling in place counts, and only real travel resets the clock.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerMovementTracker {
    /** Wander-inside radius around the anchor. */
    private static final double HOLD_RADIUS = 3.0;

    /** Anchor re-check interval in ticks. */
    private static final int SAMPLE_INTERVAL_TICKS = 10;

    /**
     * Entries live until logout, so a player's hold survives while specials are inactive.
     */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();

    private PlayerMovementTracker() {}

    /** Whole seconds this player has held roughly still; 0 for untracked players. */
    public static int stationarySeconds(ServerPlayer player) {
        Hold hold = HOLDS.get(player.m_20148_());
        // Whole seconds by integer division: 59 ticks gives 2.
        return hold == null ? 0 : (int) ((player.m_9236_().m_46467_() - hold.sinceTick) / 20L);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || player.f_19797_ % SAMPLE_INTERVAL_TICKS != 0 || !OutbreakConfig.specialsActive()) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        Hold hold = HOLDS.get(player.m_20148_());
        // The anchor stays put during small moves, so drift totalling more than 3 blocks (9
        // squared) still resets the anchor and the clock.
        if (hold == null || hold.anchor.m_82557_(player.m_20182_()) > HOLD_RADIUS * HOLD_RADIUS) {
            HOLDS.put(player.m_20148_(), new Hold(player.m_20182_(), now));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        HOLDS.remove(event.getEntity().m_20148_());
    }

    /** Anchor position and the tick it was set. */
    private static final class Hold {
        private final Vec3 anchor;
        private final long sinceTick;

        private Hold(Vec3 anchor, long sinceTick) {
            this.anchor = anchor;
            this.sinceTick = sinceTick;
        }
    }
}
