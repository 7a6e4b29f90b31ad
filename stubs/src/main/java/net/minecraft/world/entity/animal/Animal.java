// Stand-in for Minecraft's net.minecraft.world.entity.animal.Animal (1.20.1), written for this project: a passive
// ageable mob that spawns on grass in the light.
package net.minecraft.world.entity.animal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;

public abstract class Animal extends AgeableMob {
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public float m_5610_(BlockPos pos, LevelReader level) {
        return isGrass(level, pos.m_7495_()) ? 10.0F : (float) level.m_46803_(pos) / 15.0F - 0.5F;
    }

    private static boolean isGrass(LevelReader level, BlockPos pos) {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(level.m_8055_(pos).m_60734_());
        return id != null && id.m_135815_().equals("grass_block");
    }

    /** checkAnimalSpawnRules(type, level, reason, pos, random): grass below and enough light. */
    public static boolean m_218104_(EntityType<? extends Animal> type, LevelAccessor level, MobSpawnType reason, BlockPos pos,
                                    RandomSource random) {
        // Checks for a block whose path is grass_block, in any namespace. The game tests the
        // animals_spawnable_on block tag here instead.
        return isGrass(level, pos.m_7495_()) && level.m_45524_(pos, 0) > 8;
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        return false;
    }
}
