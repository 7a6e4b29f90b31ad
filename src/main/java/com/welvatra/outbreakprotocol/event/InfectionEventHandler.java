/*
 * Handles Forge server events for players. When a player takes positive damage, it finds the
 * living entity responsible, maps it to an infection source and rolls against that source's
 * chance. Armor lowers that chance for every source except Patient Zero. A successful roll infects
 * the player for the configured number of ticks and syncs the state to the client. Otherwise, with
 * realism on and a direct hit, a second roll may open a wound. On death, an infected player's
 * infection is cleared and synced.
 */
package com.welvatra.outbreakprotocol.event;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.infection.ArmorMitigation;
import com.welvatra.outbreakprotocol.infection.InfectionSource;
import com.welvatra.outbreakprotocol.network.ModNetworking;
import com.welvatra.outbreakprotocol.special.ControlEffects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applies and clears infection based on combat. Hits from infection sources may infect a player, with
 * armor lowering the chance (except against Patient Zero); infection is cleared on death.
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class InfectionEventHandler {
    private InfectionEventHandler() {}

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Zero or negative damage never rolls, so hits that deal no damage cannot infect or wound.
        if (event.getAmount() <= 0) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;
        // Damage applied by our own control effects doesn't roll infection.
        if (ControlEffects.isApplyingClaw()) return;
        // Overlords are never infected.
        if (OverlordService.isOverlord(player)) return;

        DamageSource source = event.getSource();
        // The responsible entity is used, so a projectile hit counts through whoever caused it; a
        // missing or non-living cause ends here.
        if (!(source.m_7639_() instanceof LivingEntity attacker)) return;
        InfectionSource cause = InfectionSource.fromEntity(attacker);
        // Attackers that map to no infection source end here.
        if (cause == null) return;

        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // Example: a source chance of 0.3 stays 0.3 for Patient Zero, while other sources pass
        // through armor mitigation first.
        double chance = cause == InfectionSource.PATIENT_ZERO
                ? cause.chance() // armor never stops Patient Zero
                : ArmorMitigation.infectionChance(player, cause.chance());
        // The random draw happens only for players who are neither infected nor immune; those
        // players fall through to the wound branch instead.
        if (!data.isInfected() && !data.hasImmunity() && player.m_217043_().m_188500_() < chance) {
            data.infect(OutbreakConfig.INFECTION_TOTAL_TICKS.get());
            ModNetworking.syncInfection(player);
            OutbreakProtocolMod.LOGGER.debug("Infected {} from {}", player.m_36316_().getName(), cause);
        } else if (OutbreakConfig.realism() && source.m_7640_() == attacker) {
            // A direct (melee) hit may open a wound; armor lowers the chance.
            if (player.m_217043_().m_188500_() < ArmorMitigation.bleedChance(player, OutbreakConfig.BLEED_CHANCE.get())) {
                // Reached only when the direct entity is the attacker itself, so a hit delivered
                // through another entity, such as a projectile, opens no wound.
                WoundHandler.open(player);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        IOutbreakPlayerData data = OutbreakPlayerData.get(player);
        // Uninfected players get no clear and no sync.
        if (!data.isInfected()) return;
        data.clearInfection();
        // Sync runs after clearing so the client sees the cleared state.
        ModNetworking.syncInfection(player);
    }
}
