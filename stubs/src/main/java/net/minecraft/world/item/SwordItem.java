// Stand-in for Minecraft's net.minecraft.world.item.SwordItem (1.20.1), written for this project: a melee weapon; hitting wears it by 1.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class SwordItem extends TieredItem {
    private final float attackDamage;
    private final float attackSpeed;

    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.m_6631_();
        this.attackSpeed = attackSpeed;
    }

    /** getDamage */
    public float m_43299_() {
        return attackDamage;
    }

    /** The attack speed modifier of this sword. */
    public float attackSpeed() {
        return attackSpeed;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(1, attacker, e -> { });
        return true;
    }
}
