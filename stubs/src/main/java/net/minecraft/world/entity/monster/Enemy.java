// Stand-in for Minecraft's net.minecraft.world.entity.monster.Enemy (1.20.1), written for this project: marks hostile
// entities.
package net.minecraft.world.entity.monster;

public interface Enemy {
    /** XP_REWARD_SMALL, XP_REWARD_MEDIUM, XP_REWARD_LARGE, XP_REWARD_HUGE, XP_REWARD_BOSS */
    int XP_REWARD_SMALL = 3;
    int XP_REWARD_MEDIUM = 5;
    int XP_REWARD_LARGE = 10;
    int XP_REWARD_HUGE = 20;
    int XP_REWARD_BOSS = 50;
}
