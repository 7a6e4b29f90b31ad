// Stand-in for Forge's net.minecraftforge.event.entity.living.MobSpawnEvent (47.x), written for this project: the spawn
// placement check (result overrides the placement rule) and FinalizeSpawn (cancel / spawn-cancel the mob). No
// BaseSpawner parameter: spawners are not part of the stand-in.
package net.minecraftforge.event.entity.living;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * Only the SpawnPlacementCheck and FinalizeSpawn subevents are here; Forge's MobSpawnEvent also
 * nests PositionCheck and AllowDespawn, which this stub does not declare.
 */
public abstract class MobSpawnEvent extends EntityEvent {
    private final ServerLevelAccessor level;
    private final double x;
    private final double y;
    private final double z;

    protected MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
        super(mob);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Mob getEntity() {
        return (Mob) super.getEntity();
    }

    public ServerLevelAccessor getLevel() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** Posted when a spawn placement rule is checked; ALLOW/DENY override the rule's answer. */
    @Event.HasResult
    public static class SpawnPlacementCheck extends Event {
        private final EntityType<?> entityType;
        private final ServerLevelAccessor level;
        private final MobSpawnType spawnType;
        private final BlockPos pos;
        private final RandomSource random;
        private final boolean defaultResult;

        public SpawnPlacementCheck(EntityType<?> entityType, ServerLevelAccessor level, MobSpawnType spawnType,
                                   BlockPos pos, RandomSource random, boolean defaultResult) {
            this.entityType = entityType;
            this.level = level;
            this.spawnType = spawnType;
            this.pos = pos;
            this.random = random;
            this.defaultResult = defaultResult;
        }

        public EntityType<?> getEntityType() { return entityType; }
        public ServerLevelAccessor getLevel() { return level; }
        public MobSpawnType getSpawnType() { return spawnType; }
        public BlockPos getPos() { return pos; }
        public RandomSource getRandom() { return random; }
        public boolean getDefaultResult() { return defaultResult; }
    }

    /**
     * Posted before Mob.finalizeSpawn; cancelling skips finalizeSpawn, and setSpawnCancelled(true) also keeps the mob out
     * of the world.
     */
    @Cancelable
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType spawnType;
        private DifficultyInstance difficulty;
        @Nullable
        private SpawnGroupData spawnData;
        @Nullable
        private CompoundTag spawnTag;

        public FinalizeSpawn(Mob entity, ServerLevelAccessor level, double x, double y, double z, DifficultyInstance difficulty,
                             MobSpawnType spawnType, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag spawnTag) {
            super(entity, level, x, y, z);
            this.difficulty = difficulty;
            this.spawnType = spawnType;
            this.spawnData = spawnData;
            this.spawnTag = spawnTag;
        }

        public DifficultyInstance getDifficulty() { return difficulty; }
        public void setDifficulty(DifficultyInstance difficulty) { this.difficulty = difficulty; }
        @Nullable
        public SpawnGroupData getSpawnData() { return spawnData; }
        public void setSpawnData(@Nullable SpawnGroupData data) { this.spawnData = data; }
        @Nullable
        public CompoundTag getSpawnTag() { return spawnTag; }
        public void setSpawnTag(@Nullable CompoundTag tag) { this.spawnTag = tag; }
        public MobSpawnType getSpawnType() { return spawnType; }
        public void setSpawnCancelled(boolean cancel) { getEntity().setSpawnCancelled(cancel); }
        public boolean isSpawnCancelled() { return getEntity().isSpawnCancelled(); }
    }
}
