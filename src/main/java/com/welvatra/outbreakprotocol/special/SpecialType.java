package com.welvatra.outbreakprotocol.special;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;

import java.util.Locale;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;

import org.jetbrains.annotations.Nullable;

/**
 * The kinds of Special: individually capped, cooled-down and tracked encounters picked by the
 * selector, each with a base weight for the weighted roll.
 */
public enum SpecialType {
    /**
     * Method references defer entity and config lookups until use, so config edits take effect
     * without reloading the enum.
     */
    POUNCER(ModEntities.STALKER::get, OutbreakConfig.SPECIAL_MAX_POUNCER::get,
            OutbreakConfig.SPECIAL_COOLDOWN_SECONDS_POUNCER::get, 1.0),
    SPITTER(ModEntities.SPITTER::get, OutbreakConfig.SPECIAL_MAX_SPITTER::get,
            OutbreakConfig.SPECIAL_COOLDOWN_SECONDS_SPITTER::get, 1.0),
    SCREAMER(ModEntities.SCREAMER::get, OutbreakConfig.SPECIAL_MAX_SCREAMER::get,
            OutbreakConfig.SPECIAL_COOLDOWN_SECONDS_SCREAMER::get, 0.8),
    BRUTE(ModEntities.BRUTE::get, OutbreakConfig.SPECIAL_MAX_BRUTE::get,
            OutbreakConfig.SPECIAL_COOLDOWN_SECONDS_BRUTE::get, 1.0),
    LASHER(ModEntities.LASHER::get, OutbreakConfig.SPECIAL_MAX_LASHER::get,
            OutbreakConfig.SPECIAL_COOLDOWN_SECONDS_LASHER::get, 0.9),
    BLOATER(ModEntities.BLOATER::get, OutbreakConfig.SPECIAL_MAX_BLOATER::get,
            OutbreakConfig.SPECIAL_COOLDOWN_SECONDS_BLOATER::get, 0.8),
    /**
     * The only type whose pack size comes from config. The others default to 1.
     */
    DEATH_BAT(ModEntities.DEATH_BAT::get, OutbreakConfig.SPECIAL_MAX_DEATH_BAT::get,
            OutbreakConfig.SPECIAL_COOLDOWN_SECONDS_DEATH_BAT::get, 1.0, OutbreakConfig.DEATH_BAT_PACK_SIZE::get);

    private final Supplier<? extends EntityType<? extends Monster>> entityType;
    private final IntSupplier maxAlive;
    private final IntSupplier cooldownSeconds;
    private final double baseWeight;
    private final IntSupplier packSize;

    SpecialType(Supplier<? extends EntityType<? extends Monster>> entityType, IntSupplier maxAlive,
                IntSupplier cooldownSeconds, double baseWeight) {
        this(entityType, maxAlive, cooldownSeconds, baseWeight, () -> 1);
    }

    SpecialType(Supplier<? extends EntityType<? extends Monster>> entityType, IntSupplier maxAlive,
                IntSupplier cooldownSeconds, double baseWeight, IntSupplier packSize) {
        this.entityType = entityType;
        this.maxAlive = maxAlive;
        this.cooldownSeconds = cooldownSeconds;
        this.baseWeight = baseWeight;
        this.packSize = packSize;
    }

    /** Resolved lazily, so the enum can be loaded before the entity types are registered. */
    public EntityType<? extends Monster> entityType() {
        return this.entityType.get();
    }

    public int maxAlive() {
        // Read from config on every call, not cached.
        return this.maxAlive.getAsInt();
    }

    public int cooldownSeconds() {
        return this.cooldownSeconds.getAsInt();
    }

    public double baseWeight() {
        return this.baseWeight;
    }

    /** Members summoned per spawn — 1 for every type but the Death Bat pack, never below 1. */
    public int packSize() {
        // A configured 0 or negative value still spawns one member.
        return Math.max(1, this.packSize.getAsInt());
    }

    /**
     * True for types that apply a control effect to a player; the selector holds these back while a
     * cluster member is already controlled.
     */
    public boolean appliesControl() {
        // The selector closes these types out while a cluster member is controlled.
        return this == POUNCER || this == LASHER || this == BLOATER;
    }

    /** Lowercase name of this type. */
    public String commandName() {
        // For example, DEATH_BAT becomes "death_bat".
        return name().toLowerCase(Locale.ROOT);
    }

    /** The Special built from this entity type, or null. */
    @Nullable
    public static SpecialType of(EntityType<?> entityType) {
        // Compares by identity and resolves every type's entity supplier, so it must run after
        // entity registration. If two types shared an entity type, the first in declaration order
        // would win.
        for (SpecialType type : values()) {
            if (type.entityType() == entityType) {
                return type;
            }
        }
        return null;
    }
}
