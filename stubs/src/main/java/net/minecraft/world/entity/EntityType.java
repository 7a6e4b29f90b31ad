// Stand-in for Minecraft's net.minecraft.world.entity.EntityType (1.20.1), written for this project: an entity type
// (factory, category, size, flags) with its Builder, the vanilla types the mod and the stand-in use (registered under
// their minecraft: ids), creation from a level or from NBT, and spawning.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.LlamaSpit;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

import java.util.Optional;
import java.util.function.Function;

/**
 * Each entity type is built by a Builder and registered under its id as the static fields load,
 * and create, spawn and the NBT loaders all go through the type's factory. None of the
 * registrations here set a client tracking range or update interval, so every type reports the
 * Builder defaults of 5 and 3, unlike Minecraft, where many vanilla types set their own, such as
 * the player's 32 and 2.
 */
public class EntityType<T extends Entity> {
    /** AREA_EFFECT_CLOUD */
    public static final EntityType<AreaEffectCloud> f_20476_ = register("area_effect_cloud",
            Builder.<AreaEffectCloud>m_20704_(AreaEffectCloud::new, MobCategory.MISC).m_20719_().m_20699_(6.0F, 0.5F));
    /** ARMOR_STAND */
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand",
            Builder.<ArmorStand>m_20704_(ArmorStand::new, MobCategory.MISC).m_20699_(0.5F, 1.975F));
    /** ARROW */
    public static final EntityType<Arrow> f_20548_ = register("arrow",
            Builder.<Arrow>m_20704_(Arrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /** CREEPER */
    public static final EntityType<Creeper> f_20558_ = register("creeper",
            Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MONSTER).m_20699_(0.6F, 1.7F));
    /** END_CRYSTAL */
    public static final EntityType<EndCrystal> f_20564_ = register("end_crystal",
            Builder.<EndCrystal>m_20704_(EndCrystal::new, MobCategory.MISC).m_20699_(2.0F, 2.0F));
    /** ENDER_DRAGON */
    public static final EntityType<EnderDragon> f_20565_ = register("ender_dragon",
            Builder.<EnderDragon>m_20704_(EnderDragon::new, MobCategory.MONSTER).m_20719_().m_20699_(16.0F, 8.0F));
    /** EXPERIENCE_ORB */
    public static final EntityType<ExperienceOrb> f_20570_ = register("experience_orb",
            Builder.<ExperienceOrb>m_20704_(ExperienceOrb::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    /** IRON_GOLEM */
    public static final EntityType<IronGolem> f_20460_ = register("iron_golem",
            Builder.<IronGolem>m_20704_(IronGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F));
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = register("item",
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    /** LLAMA_SPIT */
    public static final EntityType<LlamaSpit> f_20467_ = register("llama_spit",
            Builder.<LlamaSpit>m_20704_(LlamaSpit::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    /** PIG */
    public static final EntityType<Pig> f_20510_ = register("pig",
            Builder.<Pig>m_20704_(Pig::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F));
    /** TNT */
    public static final EntityType<PrimedTnt> f_20515_ = register("tnt",
            Builder.<PrimedTnt>m_20704_(PrimedTnt::new, MobCategory.MISC).m_20719_().m_20699_(0.98F, 0.98F));
    /** SKELETON */
    public static final EntityType<Skeleton> f_20524_ = register("skeleton",
            Builder.<Skeleton>m_20704_(Skeleton::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F));
    /** VILLAGER */
    public static final EntityType<Villager> f_20492_ = register("villager",
            Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F));
    /** ZOMBIE */
    public static final EntityType<Zombie> f_20501_ = register("zombie",
            Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    /** PLAYER */
    public static final EntityType<Player> f_20532_ = register("player",
            Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20716_().m_20699_(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final boolean serialize;
    private final boolean summon;
    private final boolean fireImmune;
    private final boolean canSpawnFarFromPlayer;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final EntityDimensions dimensions;
    @Nullable
    private String descriptionId;
    @Nullable
    private Component description;

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        return Registry.m_122965_(BuiltInRegistries.ENTITY_TYPE, id, builder.m_20712_(id));
    }

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      boolean canSpawnFarFromPlayer, EntityDimensions dimensions, int clientTrackingRange, int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.serialize = serialize;
        this.summon = summon;
        this.fireImmune = fireImmune;
        this.canSpawnFarFromPlayer = canSpawnFarFromPlayer;
        this.dimensions = dimensions;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    /** getKey(type) */
    @Nullable
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.m_7981_(type);
    }

    /** byString(id) */
    public static Optional<EntityType<?>> m_20632_(String id) {
        ResourceLocation location = ResourceLocation.m_135820_(id);
        return location == null ? Optional.empty() : Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.m_7745_(location));
    }

    /** by(tag): the type named by a saved entity's "id" */
    public static Optional<EntityType<?>> m_20637_(CompoundTag tag) {
        return m_20632_(tag.m_128461_("id"));
    }

    /** create(level): a fresh entity of this type, or null when the type cannot be made. */
    @Nullable
    public T m_20615_(Level level) {
        // Unlike Minecraft, this stub skips the check that the type's feature flags are enabled in
        // the level, so null comes only from a missing factory or one that returns null, as the
        // player's does.
        return factory == null ? null : factory.m_20721_(this, level);
    }

    /** create(tag, level): an entity made from a saved compound. */
    public static Optional<Entity> m_20642_(CompoundTag tag, Level level) {
        Optional<Entity> entity = m_20637_(tag).map(type -> type.m_20615_(level));
        entity.ifPresent(e -> e.m_20258_(tag));
        return entity;
    }

    /** loadEntityRecursive(tag, level, onLoaded): the entity and its saved passengers. */
    @Nullable
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
        // An exception thrown while loading the compound propagates from here, whereas Minecraft
        // catches a RuntimeException, logs it and treats the entity as absent.
        Entity entity = m_20642_(tag, level).map(onLoaded).orElse(null);
        if (entity == null) return null;
        if (tag.m_128425_("Passengers", Tag.TAG_LIST)) {
            ListTag list = tag.m_128437_("Passengers", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                Entity passenger = m_20645_(list.m_128728_(i), level, onLoaded);
                if (passenger != null) passenger.m_7998_(entity, true);
            }
        }
        return entity;
    }

    /** spawn(level, pos, reason): creates the entity at the block, finalizes a mob's spawn and adds it. */
    @Nullable
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = m_20615_(level);
        if (entity == null) return null;
        // Unlike Minecraft, the random yaw of 0 to 360 degrees is not wrapped into the -180 to 180
        // range, and a finalized mob plays no ambient sound afterwards.
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.f_20885_ = mob.m_146908_();
            mob.f_20883_ = mob.m_146908_();
            net.minecraftforge.event.ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(mob.m_20183_()), reason, null, null);
        }
        // Minecraft adds the spawned entity together with its passengers, while this stub adds
        // only the entity itself.
        level.m_7967_(entity);
        return entity;
    }

    /** canSummon() */
    public boolean m_20654_() {
        return summon;
    }

    /** fireImmune() */
    public boolean m_20672_() {
        return fireImmune;
    }

    /** canSpawnFarFromPlayer() */
    public boolean m_20673_() {
        return canSpawnFarFromPlayer;
    }

    /** getCategory() */
    public MobCategory m_20674_() {
        return category;
    }

    /** canSerialize() */
    public boolean m_20584_() {
        return serialize;
    }

    /** getDescriptionId() */
    public String m_20675_() {
        if (descriptionId == null) {
            ResourceLocation key = m_20613_(this);
            descriptionId = key == null ? "entity.unregistered_sadface" : "entity." + key.m_135827_() + "." + key.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** getDescription() */
    public Component m_20676_() {
        if (description == null) description = Component.m_237115_(m_20675_());
        return description;
    }

    /** getDimensions() */
    public EntityDimensions m_20680_() {
        return dimensions;
    }

    /** getWidth() */
    public float m_20678_() {
        return dimensions.f_20377_;
    }

    /** getHeight() */
    public float m_20679_() {
        return dimensions.f_20378_;
    }

    /** getAABB(x, y, z): the box an entity of this type would take at the position */
    public AABB m_20585_(double x, double y, double z) {
        float half = m_20678_() / 2.0F;
        return new AABB(x - half, y, z - half, x + half, y + m_20679_(), z + half);
    }

    /** isBlockDangerous(state): lava, fire and the other blocks that hurt on contact (for non-fire-immune types). */
    public boolean m_20630_(BlockState state) {
        // Unlike Minecraft, this stub has no per-type set of immune blocks that is checked first.
        // It also counts any block whose path ends in campfire, lit or not, where Minecraft counts
        // only lit campfires. And it leaves out the lava cauldron, which Minecraft treats as
        // burning.
        if (state.m_60819_().m_205070_(FluidTags.f_13132_)) return !fireImmune;
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(state.m_60734_());
        if (id == null) return false;
        String path = id.m_135815_();
        boolean burning = path.equals("fire") || path.equals("soul_fire") || path.equals("magma_block")
                || path.endsWith("campfire");
        if (burning) return !fireImmune;
        return path.equals("wither_rose") || path.equals("sweet_berry_bush") || path.equals("cactus") || path.equals("powder_snow");
    }

    /** clientTrackingRange() */
    public int m_20681_() {
        return clientTrackingRange;
    }

    /** updateInterval() */
    public int m_20682_() {
        return updateInterval;
    }

    /** is(tag) */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.ENTITY_TYPE.isInTag(tag, this);
    }

    /** getBaseClass() */
    @SuppressWarnings("unchecked")
    public Class<? extends T> m_142225_() {
        return (Class<? extends T>) Entity.class;
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create(type, level) */
        T m_20721_(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true;
        private boolean summon = true;
        private boolean fireImmune;
        private boolean canSpawnFarFromPlayer;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
            this.canSpawnFarFromPlayer = category == MobCategory.CREATURE || category == MobCategory.MISC;
        }

        /** of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** createNothing(category) */
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }

        /** sized(width, height) */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** noSummon() */
        public Builder<T> m_20716_() {
            this.summon = false;
            return this;
        }

        /** noSave() */
        public Builder<T> m_20698_() {
            this.serialize = false;
            return this;
        }

        /** fireImmune() */
        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /** canSpawnFarFromPlayer() */
        public Builder<T> m_20720_() {
            this.canSpawnFarFromPlayer = true;
            return this;
        }

        /** clientTrackingRange(range) */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval(interval) */
        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** build(id) */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, serialize, summon, fireImmune, canSpawnFarFromPlayer, dimensions,
                    clientTrackingRange, updateInterval);
        }
    }
}
