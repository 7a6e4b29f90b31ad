// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes (1.20.1), written for this project: the vanilla
// particle types the mod spawns, registered in BuiltInRegistries.PARTICLE_TYPE (ids as far as the SRG names tell).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds only these particle types; Minecraft registers many more vanilla types, which do not exist
 * in this stub.
 */
public final class ParticleTypes {
    /** block */
    public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false));
    /** dust */
    public static final ParticleType<DustParticleOptions> f_123805_ = register("dust", new ParticleType<>(false));
    /** falling_dust */
    public static final ParticleType<BlockParticleOption> f_123814_ = register("falling_dust", new ParticleType<>(false));
    /** item */
    public static final ParticleType<ItemParticleOption> f_123752_ = register("item", new ParticleType<>(false));
    /** firework */
    public static final SimpleParticleType f_123744_ = simple("firework");
    /** fishing */
    public static final SimpleParticleType f_123745_ = simple("fishing");
    /** flame */
    public static final SimpleParticleType f_123746_ = simple("flame");
    /** item_slime */
    public static final SimpleParticleType f_123753_ = simple("item_slime");
    /** large_smoke */
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    /** lava */
    public static final SimpleParticleType f_123756_ = simple("lava");
    /** mycelium */
    public static final SimpleParticleType f_123757_ = simple("mycelium");
    /** poof */
    public static final SimpleParticleType f_123759_ = simple("poof");
    /** portal */
    public static final SimpleParticleType f_123760_ = simple("portal");
    /** smoke */
    public static final SimpleParticleType f_123762_ = simple("smoke");
    /** sneeze */
    public static final SimpleParticleType f_123763_ = simple("sneeze");
    /** sweep_attack */
    public static final SimpleParticleType f_123766_ = simple("sweep_attack");
    /** splash */
    public static final SimpleParticleType f_123769_ = simple("splash");
    /** campfire_signal_smoke */
    public static final SimpleParticleType f_123777_ = simple("campfire_signal_smoke");
    /** warped_spore */
    public static final SimpleParticleType f_123784_ = simple("warped_spore");
    /** white_ash */
    public static final SimpleParticleType f_123789_ = simple("white_ash");
    /** crit */
    public static final SimpleParticleType f_123797_ = simple("crit");
    /** damage_indicator */
    public static final SimpleParticleType f_123798_ = simple("damage_indicator");
    /** falling_lava */
    public static final SimpleParticleType f_123801_ = simple("falling_lava");
    /** end_rod */
    public static final SimpleParticleType f_123810_ = simple("end_rod");
    /** explosion */
    public static final SimpleParticleType f_123813_ = simple("explosion");
    /** electric_spark */
    public static final SimpleParticleType f_175830_ = simple("electric_spark");
    /** spore_blossom_air */
    public static final SimpleParticleType f_175833_ = simple("spore_blossom_air");
    /** falling_spore_blossom */
    public static final SimpleParticleType f_175834_ = simple("falling_spore_blossom");
    /** sculk_soul */
    public static final SimpleParticleType f_235898_ = simple("sculk_soul");
    /** sonic_boom */
    public static final SimpleParticleType f_235902_ = simple("sonic_boom");

    private ParticleTypes() {
    }

    /**
     * Every type made here gets overrideLimiter false; in Minecraft some, such as
     * campfire_signal_smoke, are registered with true.
     */
    private static SimpleParticleType simple(String name) {
        return register(name, new SimpleParticleType(false));
    }

    private static <T extends ParticleType<?>> T register(String name, T type) {
        return Registry.m_122961_(BuiltInRegistries.PARTICLE_TYPE, new ResourceLocation("minecraft", name), type);
    }
}
