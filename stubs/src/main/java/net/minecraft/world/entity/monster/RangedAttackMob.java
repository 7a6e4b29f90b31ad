// Stand-in for Minecraft's net.minecraft.world.entity.monster.RangedAttackMob (1.20.1), written for this project: a mob
// that attacks from range.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    /** performRangedAttack(target, distanceFactor) */
    void m_6504_(LivingEntity target, float distanceFactor);
}
