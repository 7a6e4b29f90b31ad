// Stand-in for Minecraft's net.minecraft.world.item.BowItem (1.20.1), written for this project: a bow held to draw that shoots an arrow on release.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    /** getPowerForTime */
    public static float m_40661_(int ticks) {
        float f = ticks / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    /**
     * releaseUsing: with ammunition (or in creative) and at least a tenth of the power, the server shoots the arrow the
     * ammunition makes from the player's eyes at power times 3 (a crit at full power), and the ammunition is used up
     * outside creative.
     */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;
        ItemStack ammo = player.m_6298_(stack); // an arrow in creative when the inventory has none
        if (ammo.m_41619_()) return;
        float power = m_40661_(m_8105_(stack) - timeLeft);
        if (power < 0.1) return;
        if (!level.f_46443_) {
            ArrowItem item = (ArrowItem) (ammo.m_41720_() instanceof ArrowItem ? ammo.m_41720_() : Items.f_42412_);
            AbstractArrow arrow = item.m_6394_(level, ammo, player);
            arrow.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, power * 3.0F, 1.0F);
            if (power == 1.0F) arrow.m_36762_(true);
            level.m_7967_(arrow);
        }
        if (!player.m_150110_().f_35937_) {
            ammo.m_41774_(1);
            if (ammo.m_41619_()) player.m_150109_().m_36057_(ammo);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!player.m_150110_().f_35937_ && player.m_6298_(player.m_21120_(hand)).m_41619_()) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public Predicate<ItemStack> m_6437_() {
        return f_43005_;
    }

    @Override
    public int m_6615_() {
        return 15;
    }
}
