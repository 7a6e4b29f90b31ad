package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import java.util.Iterator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Overlord-side rewards for carrion kills.
 *
 * <ul>
 *   <li>Any non-player, non-zombie kill by the Overlord's bare hand or a loyal mob can drop a
 *       {@link SurvivalItems#SCENT_GLAND}, roll chance in {@link OutbreakConfig#GLAND_CHANCE}
 *       ({@link OutbreakConfig#GLAND_VILLAGER_CHANCE} for villagers).</li>
 *   <li>Meats among a kill's drops are replaced by the same count of
 *       {@link SurvivalItems#CARRION_MEAT}.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CarrionDropsHandler {

    private CarrionDropsHandler() {}

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        // Player and zombie victims give nothing, and client-side events are ignored.
        if (victim instanceof Player || victim instanceof Zombie || victim.m_9236_().m_5776_()) {
            return;
        }
        Entity source = event.getSource().m_7639_();
        // The credited killer decides eligibility, and the direct source is passed along for the
        // bare-hand check.
        if (source == null || !carrionKill(source, event.getSource().m_7640_())) {
            return;
        }
        // Mite link entities drop neither gland nor meat.
        if (MiteLink.isLinkEntity(victim)) {
            return;
        }

        // Scent Gland: rare drop.
        double glandChance = victim instanceof AbstractVillager
                ? OutbreakConfig.GLAND_VILLAGER_CHANCE.get() : OutbreakConfig.GLAND_CHANCE.get();
        if (victim.m_217043_().m_188500_() < glandChance) {
            ItemEntity gland = new ItemEntity(victim.m_9236_(), victim.m_20185_(), victim.m_20186_(),
                    victim.m_20189_(), new ItemStack(SurvivalItems.SCENT_GLAND.get()));
            gland.m_32060_();
            event.getDrops().add(gland);
        }

        // Meats in the drops become Carrion Meat.
        int meat = 0;
        Iterator<ItemEntity> it = event.getDrops().iterator();
        while (it.hasNext()) {
            ItemEntity drop = it.next();
            ItemStack stack = drop.m_32055_();
            FoodProperties food = stack.m_41720_().getFoodProperties(stack, null);
            if (food != null && food.m_38746_()) {
                // Counts from all meat stacks are summed: stacks of 2 and 3 become one Carrion
                // Meat stack of 5.
                meat += stack.m_41613_();
                it.remove();
            }
        }
        // With no meat, the drops stay as they are.
        if (meat <= 0) {
            return;
        }
        ItemStack loot = new ItemStack(SurvivalItems.CARRION_MEAT.get(), meat);
        ItemEntity meatDrop = new ItemEntity(victim.m_9236_(), victim.m_20185_(), victim.m_20186_(),
                victim.m_20189_(), loot);
        meatDrop.m_32060_();
        event.getDrops().add(meatDrop);
    }

    /** Kill credit that pays carrion loot: an active Overlord player only for a direct barehanded
     *  kill, and any loyal mob for any kill. */
    private static boolean carrionKill(Entity killer, Entity direct) {
        if (killer instanceof ServerPlayer player) {
            // A player earns loot only when they are both killer and direct source with an empty
            // main hand, so projectile or tool kills pay nothing.
            return OverlordService.isActiveOverlord(player)
                    && direct == player && player.m_21205_().m_41619_();
        }
        // Any loyal mob's kill counts, whatever weapon or source it used.
        return killer instanceof Mob mob && CarrionTag.isLoyal(mob);
    }
}
