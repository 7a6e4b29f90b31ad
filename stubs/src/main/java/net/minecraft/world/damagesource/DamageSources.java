// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources (1.20.1), written for this project: the
// factory of damage sources over the damage_type registry. Its bootstrap puts the vanilla damage types and their
// vanilla tags into that registry and registers the loader for data/*/damage_type/*.json.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds damage sources from damage-type keys resolved through the registry held by each instance;
 * vanilla also offers factories such as dryOut, anvil and fireworks that are absent here.
 */
public class DamageSources {
    private static boolean bootstrapped;

    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        // Vanilla's constructor runs no bootstrap and builds the common no-entity sources once
        // into fields, whereas here each factory call creates a new DamageSource, so repeated
        // calls never return the same object.
        bootstrap();
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
    }

    public DamageSources(Registry<DamageType> damageTypes) {
        bootstrap();
        this.damageTypes = damageTypes;
    }

    /** Puts the vanilla damage types and tags into the damage_type registry and registers the data loader (once). */
    public static synchronized void bootstrap() {
        // Vanilla has no such method and takes damage types and their tags from data packs; here
        // the synchronized flag check lets only the first call register anything.
        if (bootstrapped) return;
        bootstrapped = true;
        RegistryAccess.registerDataLoader(Registries.f_268580_, DamageType::fromJson);
        MappedRegistry<DamageType> registry = BuiltInRegistries.getOrCreate(Registries.f_268580_);
        for (Map.Entry<ResourceKey<DamageType>, DamageType> e : DamageTypes.vanilla().entrySet()) {
            // Keys already registered keep their entry; only absent vanilla types are added.
            if (registry.m_6246_(e.getKey()) == null) registry.m_255290_(e.getKey(), e.getValue());
        }
        tag(registry, "is_fire", "in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
        tag(registry, "is_projectile", "arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown");
        tag(registry, "is_explosion", "fireworks", "explosion", "player_explosion", "bad_respawn_point");
        tag(registry, "is_fall", "fall", "stalagmite");
        tag(registry, "is_drowning", "drown");
        tag(registry, "is_freezing", "freeze");
        tag(registry, "is_lightning", "lightning_bolt");
        String[] bypassesArmor = {"on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither",
                "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world",
                "generic_kill", "sonic_boom", "outside_border"};
        tag(registry, "bypasses_armor", bypassesArmor);
        tag(registry, "bypasses_shield", bypassesArmor);
        tag(registry, "bypasses_shield", "falling_anvil", "falling_stalactite");
        tag(registry, "bypasses_invulnerability", "out_of_world", "generic_kill");
        tag(registry, "bypasses_resistance", "out_of_world", "generic_kill");
        tag(registry, "bypasses_effects", "starve");
        tag(registry, "bypasses_enchantments", "sonic_boom");
        tag(registry, "bypasses_cooldown");
        tag(registry, "witch_resistant_to", "magic", "indirect_magic", "sonic_boom", "thorns");
        tag(registry, "avoids_guardian_thorns", "magic", "thorns", "fireworks", "explosion", "player_explosion", "bad_respawn_point");
        tag(registry, "always_most_significant_fall", "out_of_world");
        tag(registry, "no_impact", "drown");
        tag(registry, "no_anger", "mob_attack_no_aggro");
        tag(registry, "ignites_armor_stands", "in_fire");
        tag(registry, "burns_armor_stands", "on_fire");
        tag(registry, "damages_helmet", "falling_anvil", "falling_block", "falling_stalactite");
        tag(registry, "is_player_attack", "player_attack");
    }

    private static void tag(MappedRegistry<DamageType> registry, String tag, String... ids) {
        List<DamageType> values = new ArrayList<>();
        for (String id : ids) {
            DamageType type = registry.m_7745_(new ResourceLocation(id));
            if (type != null) values.add(type);
        }
        registry.addToTag(new ResourceLocation(tag), values);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return damageTypes.m_246971_(key);
    }

    /** source(key) */
    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        return new DamageSource(holder(key));
    }

    /** source(key, entity) */
    public DamageSource m_268998_(ResourceKey<DamageType> key, @Nullable Entity entity) {
        return new DamageSource(holder(key), entity);
    }

    /** source(key, direct, causing) */
    public DamageSource m_268996_(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    /** inFire() */
    public DamageSource m_269387_() {
        return m_269079_(DamageTypes.IN_FIRE);
    }

    /** lightningBolt() */
    public DamageSource m_269548_() {
        return m_269079_(DamageTypes.LIGHTNING_BOLT);
    }

    /** onFire() */
    public DamageSource m_269549_() {
        return m_269079_(DamageTypes.f_268468_);
    }

    /** lava() */
    public DamageSource m_269233_() {
        return m_269079_(DamageTypes.LAVA);
    }

    /** hotFloor() */
    public DamageSource m_269047_() {
        return m_269079_(DamageTypes.HOT_FLOOR);
    }

    /** inWall() */
    public DamageSource m_269318_() {
        return m_269079_(DamageTypes.IN_WALL);
    }

    /** cramming() */
    public DamageSource m_269525_() {
        return m_269079_(DamageTypes.CRAMMING);
    }

    /** drown() */
    public DamageSource m_269063_() {
        return m_269079_(DamageTypes.DROWN);
    }

    /** starve() */
    public DamageSource m_269064_() {
        return m_269079_(DamageTypes.STARVE);
    }

    /** cactus() */
    public DamageSource m_269325_() {
        return m_269079_(DamageTypes.CACTUS);
    }

    /** fall() */
    public DamageSource m_268989_() {
        return m_269079_(DamageTypes.f_268671_);
    }

    /** flyIntoWall() */
    public DamageSource m_268995_() {
        return m_269079_(DamageTypes.FLY_INTO_WALL);
    }

    /** fellOutOfWorld() */
    public DamageSource m_269341_() {
        return m_269079_(DamageTypes.FELL_OUT_OF_WORLD);
    }

    /** generic() */
    public DamageSource m_269264_() {
        return m_269079_(DamageTypes.GENERIC);
    }

    /** magic() */
    public DamageSource m_269425_() {
        return m_269079_(DamageTypes.MAGIC);
    }

    /** wither() */
    public DamageSource m_269251_() {
        return m_269079_(DamageTypes.WITHER);
    }

    /** dragonBreath() */
    public DamageSource m_269483_() {
        return m_269079_(DamageTypes.DRAGON_BREATH);
    }

    /** freeze() */
    public DamageSource m_269057_() {
        return m_269079_(DamageTypes.FREEZE);
    }

    /** sting(entity) */
    public DamageSource m_268990_(LivingEntity entity) {
        return m_268998_(DamageTypes.STING, entity);
    }

    /** mobAttack(mob) */
    public DamageSource m_269333_(LivingEntity mob) {
        return m_268998_(DamageTypes.MOB_ATTACK, mob);
    }

    /** noAggroMobAttack(mob) */
    public DamageSource m_269396_(LivingEntity mob) {
        return m_268998_(DamageTypes.MOB_ATTACK_NO_AGGRO, mob);
    }

    /** playerAttack(player) */
    public DamageSource m_269075_(Player player) {
        return m_268998_(DamageTypes.PLAYER_ATTACK, player);
    }

    /** arrow(arrow, owner) */
    public DamageSource m_269418_(AbstractArrow arrow, @Nullable Entity owner) {
        return m_268996_(DamageTypes.ARROW, arrow, owner);
    }

    /** trident(trident, owner) */
    public DamageSource m_269285_(Entity trident, @Nullable Entity owner) {
        return m_268996_(DamageTypes.TRIDENT, trident, owner);
    }

    /** mobProjectile(projectile, owner) */
    public DamageSource m_269299_(Entity projectile, @Nullable LivingEntity owner) {
        return m_268996_(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }

    /** fireball(fireball, owner) */
    public DamageSource m_269230_(Entity fireball, @Nullable Entity owner) {
        return owner == null ? m_268996_(DamageTypes.UNATTRIBUTED_FIREBALL, fireball, fireball)
                : m_268996_(DamageTypes.FIREBALL, fireball, owner);
    }

    /** thrown(projectile, owner) */
    public DamageSource m_269390_(Entity projectile, @Nullable Entity owner) {
        return m_268996_(DamageTypes.THROWN, projectile, owner);
    }

    /** indirectMagic(direct, causing) */
    public DamageSource m_269104_(Entity direct, @Nullable Entity causing) {
        return m_268996_(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    /** thorns(entity) */
    public DamageSource m_269374_(Entity entity) {
        return m_268998_(DamageTypes.THORNS, entity);
    }

    /** explosion(direct, causing) */
    public DamageSource m_269036_(@Nullable Entity direct, @Nullable Entity causing) {
        return m_268996_(causing != null && direct != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }

    /** sonicBoom(entity) */
    public DamageSource m_269103_(Entity entity) {
        return m_268998_(DamageTypes.SONIC_BOOM, entity);
    }

    /** badRespawnPointExplosion(pos) */
    public DamageSource m_269488_(Vec3 pos) {
        return new DamageSource(holder(DamageTypes.BAD_RESPAWN_POINT), pos);
    }

    /** outOfBorder() */
    public DamageSource m_269515_() {
        return m_269079_(DamageTypes.OUTSIDE_BORDER);
    }

    /** genericKill() */
    public DamageSource m_287172_() {
        return m_269079_(DamageTypes.GENERIC_KILL);
    }
}
