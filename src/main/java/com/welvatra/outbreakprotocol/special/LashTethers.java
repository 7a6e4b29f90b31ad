package com.welvatra.outbreakprotocol.special;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Victim-side tether table for the Lasher's lash. Falls are cancelled while
 * tethered, and the first fall after a release is waived until the player
 * lands or the waiver expires.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LashTethers {
    /**
     * Grace past the nominal window before a stuck-forever hold is cleaned up —
     * covers the release tick itself.
     */
    private static final long STALE_GRACE_TICKS = 20L;

    /** Ticks past the hold's end during which a post-release fall is still waived. */
    private static final long FALL_WAIVER_TICKS = 200L;

    /**
     * Keyed by victim UUID, so each victim has at most one tether.
     */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();
    private static final Map<UUID, Long> FALL_WAIVERS = new HashMap<>();

    private LashTethers() {}

    public static boolean isTethered(Player player) {
        Hold hold = HOLDS.get(player.m_20148_());
        if (hold == null) {
            return false;
        }
        // A hold that is never released reads as tethered until 20 ticks past its end. A hold
        // ending at 1000 still counts at 1020 and is dropped at 1021, with no fall waiver granted.
        if (player.m_9236_().m_46467_() > hold.endTick + STALE_GRACE_TICKS) {
            HOLDS.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    /**
     * Tethers {@code victim} to the given lasher until {@code endTick}.
     *
     * @return false when they are already controlled
     */
    public static boolean attach(ServerPlayer victim, UUID lasherId, long endTick) {
        // The check includes isTethered, so attach never replaces an existing hold.
        if (ControlEffects.isControlled(victim)) {
            return false;
        }
        HOLDS.put(victim.m_20148_(), new Hold(lasherId, endTick));
        return true;
    }

    /** Ends a tether if it belongs to {@code lasherId} and grants a fall waiver. */
    public static void release(UUID victimId, UUID lasherId) {
        Hold hold = HOLDS.get(victimId);
        // Only the owning lasher can release a hold; a call with another UUID changes nothing.
        if (hold != null && hold.lasherId.equals(lasherId)) {
            HOLDS.remove(victimId);
            // The waiver deadline counts from the hold's planned end, not from the release. An
            // early release therefore gets a longer waiver.
            FALL_WAIVERS.put(victimId, hold.endTick + FALL_WAIVER_TICKS);
        }
    }

    /** Cancels falls while tethered and consumes the post-release waiver. */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && (isTethered(player) || FALL_WAIVERS.remove(player.m_20148_()) != null)) {
            event.setCanceled(true);
        }
    }

    /**
     * The waiver closes once the player lands, swims, climbs, rides, glides,
     * flies, or the waiver expires.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Without a waiver there is nothing to expire. While still tethered the waiver is kept.
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)
                || !FALL_WAIVERS.containsKey(player.m_20148_()) || isTethered(player)) {
            return;
        }
        // Any of these states, or passing the deadline, closes the waiver without it being used.
        if (player.m_20096_() || player.m_20069_() || player.m_6147_() || player.m_20159_()
                || player.m_21255_() || player.m_150110_().f_35935_
                || player.m_9236_().m_46467_() > FALL_WAIVERS.get(player.m_20148_())) {
            FALL_WAIVERS.remove(player.m_20148_());
        }
    }

    /** Drops every tether and waiver. */
    public static void clearAll() {
        HOLDS.clear();
        FALL_WAIVERS.clear();
    }

    private record Hold(UUID lasherId, long endTick) {}
}
