// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags (1.20.1), written for this project: vanilla damage-type tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Seven damage-type tag keys only; vanilla DamageTypeTags declares more, and those are absent
 * here.
 */
public final class DamageTypeTags {
    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = create("is_fire");
    /** IS_EXPLOSION */
    public static final TagKey<DamageType> f_268415_ = create("is_explosion");
    /** IS_PROJECTILE */
    public static final TagKey<DamageType> f_268524_ = create("is_projectile");
    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268738_ = create("bypasses_invulnerability");
    /** BYPASSES_ARMOR */
    public static final TagKey<DamageType> f_268490_ = create("bypasses_armor");
    /** IS_FALL */
    public static final TagKey<DamageType> f_268549_ = create("is_fall");
    /** IS_DROWNING */
    public static final TagKey<DamageType> f_268731_ = create("is_drowning");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> create(String id) {
        return TagKey.m_203882_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", id));
    }
}
