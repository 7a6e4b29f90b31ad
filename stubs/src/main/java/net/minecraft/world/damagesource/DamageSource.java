// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (1.20.1), written for this project: one hit's
// damage type plus its direct and causing entities and position; answers type and tag questions.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * Bundles a damage-type holder with direct and causing entities and an optional position.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        // Vanilla's constructor runs no bootstrap; this stub fills the damage-type registry and
        // tags here.
        DamageSources.bootstrap();
        this.type = type;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    /** isIndirect() */
    public boolean m_19390_() {
        return causingEntity != directEntity;
    }

    /** getDirectEntity() */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** getEntity(): the entity responsible. */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getFoodExhaustion() */
    public float m_19377_() {
        return type.m_203334_().f_268484_();
    }

    /** getMsgId() */
    public String m_19385_() {
        return type.m_203334_().f_268677_();
    }

    /** getLocalizedDeathMessage(victim) */
    public Component m_6157_(LivingEntity victim) {
        String key = "death.attack." + m_19385_();
        Entity killer = causingEntity == null ? directEntity : causingEntity;
        // With a killer this stub uses the ".player" key, whereas vanilla uses the plain key, or
        // ".item" for a named held item, and keeps ".player" for the victim's kill credit when no
        // entity is set.
        if (killer != null) return Component.m_237110_(key + ".player", victim.m_5446_(), killer.m_5446_());
        return Component.m_237110_(key, victim.m_5446_());
    }

    /** scalesWithDifficulty() */
    public boolean m_7986_() {
        return switch (type.m_203334_().f_268663_()) {
            case NEVER -> false;
            case WHEN_CAUSED_BY_LIVING_NON_PLAYER -> causingEntity instanceof LivingEntity && !(causingEntity instanceof Player);
            case ALWAYS -> true;
        };
    }

    /** isCreativePlayer() */
    public boolean m_269014_() {
        return causingEntity instanceof Player player && player.m_150110_().f_35937_;
    }

    /** getSourcePosition() */
    @Nullable
    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    /** sourcePositionRaw() */
    @Nullable
    public Vec3 m_269181_() {
        return damageSourcePosition;
    }

    /** is(tag): in the damage-type tag (data tags plus the vanilla tag contents DamageSources puts in). */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203656_(tag);
    }

    /** is(key) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type.m_203565_(key);
    }

    /** type() */
    public DamageType m_269415_() {
        return type.m_203334_();
    }

    /** typeHolder() */
    public Holder<DamageType> m_269150_() {
        return type;
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
