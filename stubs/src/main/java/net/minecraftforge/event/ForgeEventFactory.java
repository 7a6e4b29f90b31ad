// Stand-in for Forge's net.minecraftforge.event.ForgeEventFactory (47.x), written for this project: the helpers through
// which host code posts Forge events and applies their outcome (mob griefing, finalize spawn, spawn placement checks,
// target changes, sounds, projectile impacts, player session events).
package net.minecraftforge.event;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** Whether the entity may change the world: the event's ALLOW/DENY, else the mobGriefing game rule. */
    public static boolean getMobGriefingEvent(Level level, @Nullable Entity entity) {
        boolean rule = level.m_46469_().m_46207_(GameRules.f_46132_);
        if (entity == null) return rule;
        EntityMobGriefingEvent event = new EntityMobGriefingEvent(entity);
        MinecraftForge.EVENT_BUS.post(event);
        Event.Result result = event.getResult();
        return result == Event.Result.DEFAULT ? rule : result == Event.Result.ALLOW;
    }

    /**
     * Posts FinalizeSpawn and, unless it was cancelled, runs the mob's finalizeSpawn with the (possibly changed) values.
     * Returns the spawn data it produced, or null when cancelled.
     */
    @Nullable
    public static SpawnGroupData onFinalizeSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
                                                 MobSpawnType spawnType, @Nullable SpawnGroupData spawnData,
                                                 @Nullable CompoundTag spawnTag) {
        MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level, mob.m_20185_(), mob.m_20186_(),
                mob.m_20189_(), difficulty, spawnType, spawnData, spawnTag);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        if (cancelled) return null;
        return mob.m_6518_(level, event.getDifficulty(), event.getSpawnType(), event.getSpawnData(), event.getSpawnTag());
    }

    /** The spawn placement answer after listeners: ALLOW/DENY override the placement rule's own answer. */
    public static boolean checkSpawnPlacements(EntityType<?> entityType, ServerLevelAccessor level, MobSpawnType spawnType,
                                               BlockPos pos, RandomSource random, boolean defaultResult) {
        MobSpawnEvent.SpawnPlacementCheck event =
                new MobSpawnEvent.SpawnPlacementCheck(entityType, level, spawnType, pos, random, defaultResult);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() == Event.Result.DEFAULT ? defaultResult : event.getResult() == Event.Result.ALLOW;
    }

    /** Posts LivingChangeTargetEvent; the caller applies getNewTarget() unless the event was cancelled. */
    public static LivingChangeTargetEvent onLivingChangeTarget(LivingEntity entity, @Nullable LivingEntity originalTarget,
                                                               LivingChangeTargetEvent.ILivingTargetType targetType) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(entity, originalTarget, targetType);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** Posts PlayLevelSoundEvent.AtPosition; the caller plays nothing when it was cancelled. */
    public static PlayLevelSoundEvent.AtPosition onPlaySoundAtPosition(Level level, double x, double y, double z,
                                                                      Holder<SoundEvent> sound, SoundSource source,
                                                                      float volume, float pitch) {
        PlayLevelSoundEvent.AtPosition event =
                new PlayLevelSoundEvent.AtPosition(level, new Vec3(x, y, z), sound, source, volume, pitch);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** Posts PlayLevelSoundEvent.AtEntity; the caller plays nothing when it was cancelled. */
    public static PlayLevelSoundEvent.AtEntity onPlaySoundAtEntity(Entity entity, Holder<SoundEvent> sound,
                                                                  SoundSource source, float volume, float pitch) {
        PlayLevelSoundEvent.AtEntity event = new PlayLevelSoundEvent.AtEntity(entity, sound, source, volume, pitch);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** True when the impact was cancelled (the hit must not apply). */
    public static boolean onProjectileImpact(Projectile projectile, HitResult ray) {
        return MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(projectile, ray));
    }

    public static void firePlayerLoggedIn(Player player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public static void firePlayerLoggedOut(Player player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    public static void onPlayerClone(Player player, Player oldPlayer, boolean wasDeath) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, oldPlayer, wasDeath));
    }

    public static void firePlayerRespawnEvent(Player player, boolean endConquered) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
    }

    public static void firePlayerChangedDimensionEvent(Player player, ResourceKey<Level> fromDim, ResourceKey<Level> toDim) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, fromDim, toDim));
    }
}
