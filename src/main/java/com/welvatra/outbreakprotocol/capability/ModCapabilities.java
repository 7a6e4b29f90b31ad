/*
 * Gives every player entity an outbreak data capability and carries it across player clones. On
 * death the new player gets a full copy with infection, immunity and the acute deadline cleared,
 * and the client is then resynced. On any other clone the copy is exact. getOrThrow is the lookup
 * used for server players and fails loudly instead of returning nothing.
 */
package com.welvatra.outbreakprotocol.capability;

import com.welvatra.outbreakprotocol.network.ModNetworking;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ModCapabilities {
    /**
     * Forge fills this handle from the token once the interface is registered. Until then, lookups
     * through it find nothing.
     */
    public static final Capability<IOutbreakPlayerData> OUTBREAK_PLAYER_DATA =
            CapabilityManager.get(new CapabilityToken<>() {
            });

    /**
     * Key under which the provider is attached to each player.
     */
    public static final ResourceLocation OUTBREAK_CAPABILITY_ID =
            new ResourceLocation("fok_outbreak_protocol", "outbreak_player_data");

    private ModCapabilities() {
    }

    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the provider, so lookups on any other entity return an empty optional.
        if (event.getObject() instanceof Player) {
            event.addCapability(OUTBREAK_CAPABILITY_ID, new OutbreakPlayerDataProvider());
        }
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // The copy runs before the sync, so the packet sent after a death already reflects the
        // cleared infection. Clones that are not deaths send no sync from here.
        cloneOutbreakData(event);
        if (event.isWasDeath() && event.getEntity() instanceof ServerPlayer serverPlayer) {
            ModNetworking.syncInfection(serverPlayer);
        }
    }

    private static void cloneOutbreakData(PlayerEvent.Clone event) {
        // The old player's capabilities are revived so they can be read, then invalidated again at
        // the end once the copy is done.
        event.getOriginal().reviveCaps();
        LazyOptional<IOutbreakPlayerData> original = event.getOriginal().getCapability(OUTBREAK_PLAYER_DATA);
        LazyOptional<IOutbreakPlayerData> copy = event.getEntity().getCapability(OUTBREAK_PLAYER_DATA);
        // A death keeps overlord state, lives, energy, rise boost, inventories, graft times and
        // tiers, but drops infection, immunity and the acute deadline. If either side lacks the
        // capability, nothing is copied.
        if (event.isWasDeath()) {
            original.ifPresent(oldData -> copy.ifPresent(newData -> {
                newData.deserializeNBT(oldData.serializeNBT());
                newData.clearInfection();
                newData.clearImmunity();
                newData.setAcuteCarrionDeadline(0L);
            }));
        } else {
            original.ifPresent(oldData -> copy.ifPresent(newData -> newData.deserializeNBT(oldData.serializeNBT())));
        }
        event.getOriginal().invalidateCaps();
    }

    /**
     * If the capability is missing and the player passes the m_213877_ check, its caps are revived
     * and the lookup is retried once. If it is still missing, IllegalStateException is thrown, so
     * callers never get null.
     */
    public static IOutbreakPlayerData getOrThrow(ServerPlayer player) {
        LazyOptional<IOutbreakPlayerData> capability = player.getCapability(OUTBREAK_PLAYER_DATA);
        if (!capability.isPresent() && player.m_213877_()) {
            player.reviveCaps();
            capability = player.getCapability(OUTBREAK_PLAYER_DATA);
        }
        return capability.orElseThrow(() -> new IllegalStateException("Missing outbreak player data capability"));
    }
}
