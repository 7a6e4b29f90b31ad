// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster (1.20.1), written for this project: a hostile
// pathfinding mob: hostile sounds, despawns in peaceful, prefers dark places, spawns in the dark.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = Enemy.XP_REWARD_MEDIUM;
    }

    /** createMonsterAttributes() */
    public static AttributeSupplier.Builder m_33035_() {
        return Mob.m_21552_().m_22266_(Attributes.f_22281_);
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.HOSTILE;
    }

    @Override
    protected boolean m_6125_() {
        return true;
    }

    @Override
    public float m_5610_(BlockPos pos, LevelReader level) {
        return 0.5F - (float) level.m_46803_(pos) / 15.0F;
    }

    /** isDarkEnoughToSpawn(level, pos, random): no sky light above a random level, block light within the limit. */
    public static boolean m_219009_(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
        // Minecraft compares against the dimension's monster spawn light test and uses a darker
        // reading during thunder; this stub always draws nextInt(8) and ignores thunder.
        if (level.m_45517_(LightLayer.SKY, pos) > random.m_188503_(32)) return false;
        if (level.m_45517_(LightLayer.BLOCK, pos) > level.m_6042_().m_223570_()) return false;
        return level.m_46803_(pos) <= random.m_188503_(8);
    }

    /** checkMonsterSpawnRules(type, level, reason, pos, random) */
    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason,
                                    BlockPos pos, RandomSource random) {
        return level.m_46791_() != Difficulty.PEACEFUL && m_219009_(level, pos, random)
                && Mob.m_217057_(type, level, reason, pos, random);
    }

    /** checkAnyLightMonsterSpawnRules(type, level, reason, pos, random) */
    public static boolean m_219019_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason,
                                    BlockPos pos, RandomSource random) {
        return level.m_46791_() != Difficulty.PEACEFUL && Mob.m_217057_(type, level, reason, pos, random);
    }

    /** isPreventingPlayerRest(player) */
    public boolean m_6935_(net.minecraft.world.entity.player.Player player) {
        return true;
    }
}
