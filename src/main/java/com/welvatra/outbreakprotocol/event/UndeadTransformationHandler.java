/*
 * Turns an infected player into a PlayerGearZombie. checkHalfHeartTrigger calls triggerUndead once
 * m_21223_() is at or below 1.0, and SicknessTickHandler calls it directly when infection time
 * runs out. triggerUndead builds the zombie with the player's equipment and deals Float.MAX_VALUE
 * damage through m_6469_. Only if m_21224_() then passes does it spawn the zombie, clear the
 * infection and sync the client.
 */
package com.welvatra.outbreakprotocol.event;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.PlayerGearZombie;
import com.welvatra.outbreakprotocol.network.ModNetworking;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

@SuppressWarnings("null")
public final class UndeadTransformationHandler {

    private static final double VANILLA_ZOMBIE_HP = 20.0;
    /**
     * Holds the UUIDs of players mid-transformation, so a nested call for the same player returns
     * early; the finally clause removes the entry even on an early return or an exception.
     */
    private static final Set<UUID> TRANSFORMING = new HashSet<>();

    private UndeadTransformationHandler() {
    }

    public static void checkHalfHeartTrigger(ServerPlayer player, IOutbreakPlayerData data) {
        if (!data.isInfected()) return;
        if (player.m_21223_() <= 1.0F) {
            triggerUndead(player, data);
        }
    }

    public static void triggerUndead(ServerPlayer player, IOutbreakPlayerData data) {
        if (!data.isInfected() || TRANSFORMING.contains(player.m_20148_())) return;
        TRANSFORMING.add(player.m_20148_());

        try {
            if (!(player.m_9236_() instanceof ServerLevel level)) return;

            // Built before the damage call, so equipment is copied as it stood before that damage.
            PlayerGearZombie zombie = createPlayerGearZombie(level, player);
            player.m_6469_(player.m_269291_().m_287172_(), Float.MAX_VALUE);
            // If the check fails, nothing spawns and the infection is kept, so later ticks can
            // call this again.
            if (!player.m_21224_()) return;
            level.m_7967_(zombie);

            data.clearInfection();
            ModNetworking.syncInfection(player);

            OutbreakProtocolMod.LOGGER.debug("Undead transformation for {}", player.m_36316_().getName());
        } finally {
            TRANSFORMING.remove(player.m_20148_());
        }
    }

    private static PlayerGearZombie createPlayerGearZombie(ServerLevel level, ServerPlayer player) {
        // The multiplier scales vanilla zombie health, e.g. 1.5 gives 30.0.
        double hp = VANILLA_ZOMBIE_HP * OutbreakConfig.PLAYER_GEAR_ZOMBIE_HP_MULTIPLIER.get();
        PlayerGearZombie zombie = PlayerGearZombie.create(level, player, hp);

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            // Empty slots are skipped; every filled slot is set on the zombie and gets m_21409_
            // with 0.0F.
            if (!stack.m_41619_()) {
                zombie.m_8061_(slot, stack.m_41777_());
                zombie.m_21409_(slot, 0.0F);
            }
        }

        return zombie;
    }
}
