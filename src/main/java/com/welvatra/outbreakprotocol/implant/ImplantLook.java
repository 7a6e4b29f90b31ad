package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.network.ImplantLookPacket;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The server authority for an overlord's visible grafts: the computed look is replicated to
 * clients rather than re-derived there.
 *
 * <p>{@link #look} packs the look into one int: low byte = visibility category bits of working
 * implants, bits 8 and up = pose flags (sail open, scythe ready, cocooned, frenzy). {@link #broadcast}
 * only sends when the value changed since the last send; the tick/track/logout handling keeps that
 * cache current.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ImplantLook {

    /** The spore sail is open. */
    public static final int FLAG_SAIL = 1;
    /** Scythe power is available and the main hand is empty. */
    public static final int FLAG_SCYTHE = 2;
    /** The player is cocooned. */
    public static final int FLAG_COCOON = 4;
    /** Frenzy power is active. */
    public static final int FLAG_FRENZY = 8;

    /**
     * Holds the last sent look per player UUID. An entry also marks the player as watched, so the
     * tick and tracking handlers keep serving them.
     */
    private static final Map<UUID, Long> LAST = new HashMap<>();

    private ImplantLook() {
    }

    /** Visibility bits (low byte) + pose flags (bits 8 and up) for this player right now. */
    public static int look(ServerPlayer player) {
        // broadcast keeps only the low byte, so every category bit must fit in 8 bits.
        int cats = 0;
        for (int slot = 0; slot < ImplantSlots.COUNT; slot++) {
            // Sac slots, slots that are not open and grafts that have not matured add no category.
            if (!ImplantSlots.isImplantSlot(slot) || !ImplantService.isWorking(player, slot)) {
                continue;
            }
            if (ImplantService.slots(player).getStackInSlot(slot).m_41720_() instanceof ImplantItem item) {
                cats |= item.type().category().bit();
            }
        }
        int flags = 0;
        if (SporeSail.isOpen(player)) {
            flags |= FLAG_SAIL;
        }
        // Scythe shows whenever the scythe power is usable and the main hand is empty.
        if (ImplantPowers.scytheTier(player) > 0 && player.m_21205_().m_41619_()) {
            flags |= FLAG_SCYTHE;
        }
        if (ImplantPassives.cocooned(player)) {
            flags |= FLAG_COCOON;
        }
        if (ImplantPowers.frenzyTier(player) > 0) {
            flags |= FLAG_FRENZY;
        }
        // For example, sail plus frenzy is flags 9, which becomes 9 << 8 = 2304, and the category
        // bits are then OR-ed into the low byte.
        return cats | (flags << 8);
    }

    /** Send the look for {@code player} to clients, only if it changed since the last send. */
    public static void broadcast(ServerPlayer player) {
        int look = look(player);
        Long last = LAST.get(player.m_20148_());
        // The int is widened for the comparison with the cached long, so equal looks skip the
        // send.
        if (last != null && last == look) {
            return;
        }
        LAST.put(player.m_20148_(), (long) look);
        ModNetworking.sendImplantLook(player,
                new ImplantLookPacket(player.m_19879_(), look & 0xFF, look >> 8));
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Every 10 ticks, so changes without a direct hook still reach clients.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        // A player with a cached look keeps being polled after losing overlord status, so their
        // cleared look still reaches clients.
        if (player.f_19797_ % 10 == 0 && (LAST.containsKey(player.m_20148_()) || OverlordService.isOverlord(player))) {
            broadcast(player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // A freshly-tracking client must see grafts that were out before it loaded them.
        if (event.getTarget() instanceof ServerPlayer target && event.getEntity() instanceof ServerPlayer viewer
                && LAST.containsKey(target.m_20148_())) {
            int look = look(target);
            ModNetworking.sendImplantLookTo(viewer, new ImplantLookPacket(target.m_19879_(), look & 0xFF, look >> 8));
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry means a rejoining player is resent even if their look is unchanged.
        LAST.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        LAST.clear();
    }
}
