// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes (1.20.1), written for this project: the keys of
// the vanilla damage types and their built-in definitions (the damage_type registry is filled from these plus data/).
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Declares the resource keys of the vanilla damage types and a map from each key to its built-in
 * definition, which DamageSources.bootstrap copies into the registry for keys not yet present.
 */
public interface DamageTypes {
    /** IN_FIRE */
    ResourceKey<DamageType> IN_FIRE = key("in_fire");
    /** LIGHTNING_BOLT */
    ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    /** ON_FIRE */
    ResourceKey<DamageType> f_268468_ = key("on_fire");
    /** LAVA */
    ResourceKey<DamageType> LAVA = key("lava");
    /** HOT_FLOOR */
    ResourceKey<DamageType> HOT_FLOOR = key("hot_floor");
    /** IN_WALL */
    ResourceKey<DamageType> IN_WALL = key("in_wall");
    /** CRAMMING */
    ResourceKey<DamageType> CRAMMING = key("cramming");
    /** DROWN */
    ResourceKey<DamageType> DROWN = key("drown");
    /** STARVE */
    ResourceKey<DamageType> STARVE = key("starve");
    /** CACTUS */
    ResourceKey<DamageType> CACTUS = key("cactus");
    /** FALL */
    ResourceKey<DamageType> f_268671_ = key("fall");
    /** FLY_INTO_WALL */
    ResourceKey<DamageType> FLY_INTO_WALL = key("fly_into_wall");
    /** FELL_OUT_OF_WORLD */
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    /** GENERIC */
    ResourceKey<DamageType> GENERIC = key("generic");
    /** MAGIC */
    ResourceKey<DamageType> MAGIC = key("magic");
    /** WITHER */
    ResourceKey<DamageType> WITHER = key("wither");
    /** DRAGON_BREATH */
    ResourceKey<DamageType> DRAGON_BREATH = key("dragon_breath");
    /** DRY_OUT */
    ResourceKey<DamageType> DRY_OUT = key("dry_out");
    /** SWEET_BERRY_BUSH */
    ResourceKey<DamageType> SWEET_BERRY_BUSH = key("sweet_berry_bush");
    /** FREEZE */
    ResourceKey<DamageType> FREEZE = key("freeze");
    /** STALAGMITE */
    ResourceKey<DamageType> STALAGMITE = key("stalagmite");
    /** FALLING_BLOCK */
    ResourceKey<DamageType> FALLING_BLOCK = key("falling_block");
    /** FALLING_ANVIL */
    ResourceKey<DamageType> FALLING_ANVIL = key("falling_anvil");
    /** FALLING_STALACTITE */
    ResourceKey<DamageType> FALLING_STALACTITE = key("falling_stalactite");
    /** STING */
    ResourceKey<DamageType> STING = key("sting");
    /** MOB_ATTACK */
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    /** MOB_ATTACK_NO_AGGRO */
    ResourceKey<DamageType> MOB_ATTACK_NO_AGGRO = key("mob_attack_no_aggro");
    /** PLAYER_ATTACK */
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    /** ARROW */
    ResourceKey<DamageType> ARROW = key("arrow");
    /** TRIDENT */
    ResourceKey<DamageType> TRIDENT = key("trident");
    /** MOB_PROJECTILE */
    ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    /** FIREWORKS */
    ResourceKey<DamageType> FIREWORKS = key("fireworks");
    /** FIREBALL */
    ResourceKey<DamageType> FIREBALL = key("fireball");
    /** UNATTRIBUTED_FIREBALL */
    ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball");
    /** WITHER_SKULL */
    ResourceKey<DamageType> WITHER_SKULL = key("wither_skull");
    /** THROWN */
    ResourceKey<DamageType> THROWN = key("thrown");
    /** INDIRECT_MAGIC */
    ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    /** THORNS */
    ResourceKey<DamageType> THORNS = key("thorns");
    /** EXPLOSION */
    ResourceKey<DamageType> EXPLOSION = key("explosion");
    /** PLAYER_EXPLOSION */
    ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    /** SONIC_BOOM */
    ResourceKey<DamageType> SONIC_BOOM = key("sonic_boom");
    /** BAD_RESPAWN_POINT */
    ResourceKey<DamageType> BAD_RESPAWN_POINT = key("bad_respawn_point");
    /** OUTSIDE_BORDER */
    ResourceKey<DamageType> OUTSIDE_BORDER = key("outside_border");
    /** GENERIC_KILL */
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(id));
    }

    /** bootstrap: the vanilla damage types by key, as the data pack defines them. */
    static Map<ResourceKey<DamageType>, DamageType> vanilla() {
        // Vanilla registers these through a bootstrap context during registry setup; this stub
        // instead returns a fresh insertion-ordered map on each call.
        Map<ResourceKey<DamageType>, DamageType> map = new LinkedHashMap<>();
        map.put(IN_FIRE, new DamageType("inFire", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.BURNING, DeathMessageType.DEFAULT));
        map.put(LIGHTNING_BOLT, new DamageType("lightningBolt", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(f_268468_, new DamageType("onFire", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.BURNING, DeathMessageType.DEFAULT));
        map.put(LAVA, new DamageType("lava", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.BURNING, DeathMessageType.DEFAULT));
        map.put(HOT_FLOOR, new DamageType("hotFloor", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.BURNING, DeathMessageType.DEFAULT));
        map.put(IN_WALL, new DamageType("inWall", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(CRAMMING, new DamageType("cramming", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(DROWN, new DamageType("drown", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.DROWNING, DeathMessageType.DEFAULT));
        map.put(STARVE, new DamageType("starve", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(CACTUS, new DamageType("cactus", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(f_268671_, new DamageType("fall", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.FALL_VARIANTS));
        map.put(FLY_INTO_WALL, new DamageType("flyIntoWall", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(GENERIC, new DamageType("generic", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(MAGIC, new DamageType("magic", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(WITHER, new DamageType("wither", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(DRAGON_BREATH, new DamageType("dragonBreath", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(DRY_OUT, new DamageType("dryout", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(SWEET_BERRY_BUSH, new DamageType("sweetBerryBush", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.POKING, DeathMessageType.DEFAULT));
        map.put(FREEZE, new DamageType("freeze", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.FREEZING, DeathMessageType.DEFAULT));
        map.put(STALAGMITE, new DamageType("stalagmite", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(FALLING_BLOCK, new DamageType("fallingBlock", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(FALLING_ANVIL, new DamageType("anvil", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(FALLING_STALACTITE, new DamageType("fallingStalactite", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(STING, new DamageType("sting", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(MOB_ATTACK, new DamageType("mob", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(MOB_ATTACK_NO_AGGRO, new DamageType("mob", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(PLAYER_ATTACK, new DamageType("player", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(ARROW, new DamageType("arrow", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(TRIDENT, new DamageType("trident", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(MOB_PROJECTILE, new DamageType("mob", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(FIREWORKS, new DamageType("fireworks", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(FIREBALL, new DamageType("fireball", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.BURNING, DeathMessageType.DEFAULT));
        map.put(UNATTRIBUTED_FIREBALL, new DamageType("onFire", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.BURNING, DeathMessageType.DEFAULT));
        map.put(WITHER_SKULL, new DamageType("witherSkull", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(THROWN, new DamageType("thrown", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(INDIRECT_MAGIC, new DamageType("indirectMagic", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(THORNS, new DamageType("thorns", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.1F, DamageEffects.THORNS, DeathMessageType.DEFAULT));
        map.put(EXPLOSION, new DamageType("explosion", DamageScaling.ALWAYS, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(PLAYER_EXPLOSION, new DamageType("explosion.player", DamageScaling.ALWAYS, 0.1F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(SONIC_BOOM, new DamageType("sonic_boom", DamageScaling.ALWAYS, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(BAD_RESPAWN_POINT, new DamageType("badRespawnPoint", DamageScaling.ALWAYS, 0.1F, DamageEffects.HURT, DeathMessageType.INTENTIONAL_GAME_DESIGN));
        map.put(OUTSIDE_BORDER, new DamageType("outsideBorder", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        map.put(GENERIC_KILL, new DamageType("genericKill", DamageScaling.WHEN_CAUSED_BY_LIVING_NON_PLAYER, 0.0F, DamageEffects.HURT, DeathMessageType.DEFAULT));
        return map;
    }
}
