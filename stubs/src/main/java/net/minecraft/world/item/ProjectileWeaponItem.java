// Stand-in for Minecraft's net.minecraft.world.item.ProjectileWeaponItem (1.20.1), written for this project: a weapon that fires ammunition (bows, crossbows).
package net.minecraft.world.item;

import java.util.function.Predicate;

public abstract class ProjectileWeaponItem extends Item {
    /** ARROW_ONLY */
    public static final Predicate<ItemStack> f_43005_ = stack -> stack.m_150930_(Items.f_42412_) || stack.m_150930_(Items.f_42738_);

    public ProjectileWeaponItem(Item.Properties properties) {
        super(properties);
    }

    /** getAllSupportedProjectiles */
    public abstract Predicate<ItemStack> m_6437_();

    /** getSupportedHeldProjectiles */
    public Predicate<ItemStack> m_6442_() {
        return m_6437_();
    }

    /** getDefaultProjectileRange */
    public abstract int m_6615_();
}
