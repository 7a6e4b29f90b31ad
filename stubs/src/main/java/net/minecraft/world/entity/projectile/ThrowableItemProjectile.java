// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ThrowableItemProjectile (1.20.1), written for this
// project: a thrown projectile that carries the item stack it is drawn as.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Carries its drawn stack, giving a default-item stack when that stack is empty.
 */
public abstract class ThrowableItemProjectile extends ThrowableProjectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, double x, double y, double z, Level level) {
        super(type, x, y, z, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    @Override
    protected void m_8097_() {
    }

    /** setItem(stack) */
    public void m_37446_(ItemStack stack) {
        // Keeps the whole stack, count included, in an unsynced field; vanilla stores a one-count
        // copy in synched entity data.
        this.item = stack.m_41777_();
    }

    /** getDefaultItem() */
    protected abstract Item m_7881_();

    /** getItemRaw() */
    protected ItemStack m_37454_() {
        return item;
    }

    /** getItem(): the carried stack, or one of the default item */
    @Override
    public ItemStack m_7846_() {
        return item.m_41619_() ? new ItemStack(m_7881_()) : item;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Item")) m_37446_(ItemStack.m_41712_(tag.m_128469_("Item")));
    }
}
