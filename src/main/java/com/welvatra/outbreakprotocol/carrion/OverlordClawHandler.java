package com.welvatra.outbreakprotocol.carrion;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * An Overlord swinging at a living zombie without a weapon converts it instead of hitting it.
 * Weapons, and swings at anything other than a living zombie, attack as normal.
 *
 * <ul>
 *   <li>Crouch + swing tries to convert the zombie into a special; if that fails it becomes a drone.</li>
 *   <li>A normal swing converts the zombie into a drone.</li>
 *   <li>Zombies already loyal are left alone.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "fok_outbreak_protocol", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class OverlordClawHandler {

    private OverlordClawHandler() {}

    /**
     * True when the stack is weapon-shaped: swords, axes, tridents, projectile weapons (bows,
     * crossbows) and every TACZ item. Anything else counts as an empty claw.
     */
    public static boolean isWeapon(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        // ProjectileWeaponItem covers bows and crossbows. An item with no registry key is not
        // treated as a TACZ item.
        if (item instanceof SwordItem || item instanceof AxeItem
                || item instanceof TridentItem
                || item instanceof ProjectileWeaponItem) return true;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        return id != null && "tacz".equals(id.m_135827_());
    }

    /**
     * HIGH priority lets the cancel take effect before normal-priority listeners see the attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer attacker)) return;
        if (!OverlordService.isActiveOverlord(attacker)) return;
        // A weapon attacks as normal; anything else turns the swing into a conversion.
        if (isWeapon(attacker.m_21205_())) return;
        // Dead zombies fall through to a normal hit.
        if (!(event.getTarget() instanceof Zombie target) || !target.m_6084_()) {
            // Anything but a living zombie takes a normal hit.
            return;
        }

        // The swing converts instead of striking; loyal zombies are left untouched.
        event.setCanceled(true);
        // The swing is already cancelled, so a loyal zombie is neither hit nor converted.
        if (CarrionTag.isLoyal(target)) return;

        // A special is only tried while crouching. A false result falls through to drone
        // conversion.
        if (attacker.m_6144_() && AlphaConversion.convertToSpecial(attacker, target)) return;
        AlphaConversion.convertToDrone(attacker, target);
    }
}
