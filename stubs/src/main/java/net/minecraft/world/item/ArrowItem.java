// Stand-in for Minecraft's net.minecraft.world.item.ArrowItem (1.20.1), written for this project: the arrow item, which
// makes the arrow a bow shoots.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class ArrowItem extends Item {
    public ArrowItem(Item.Properties properties) {
        super(properties);
    }

    /** createArrow(level, stack, shooter) */
    public AbstractArrow m_6394_(Level level, ItemStack stack, LivingEntity shooter) {
        return new Arrow(level, shooter);
    }
}
