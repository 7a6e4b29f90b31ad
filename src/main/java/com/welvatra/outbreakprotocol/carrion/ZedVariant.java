package com.welvatra.outbreakprotocol.carrion;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;

import java.util.Locale;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;

import org.jetbrains.annotations.Nullable;

/**
 * The Patient Zero entity types. Each variant has its own entity type and its own
 * configured maximum health; {@link #roll} picks one uniformly.
 */
public enum ZedVariant {

    /** The Orderly. */
    ORDERLY(ModEntities.PATIENT_ZERO_ORDERLY::get, OutbreakConfig.ZED_HEALTH_ORDERLY::get),
    /** The Sower. */
    SOWER(ModEntities.PATIENT_ZERO_SOWER::get, OutbreakConfig.ZED_HEALTH_SOWER::get);

    private static final ZedVariant[] VALUES = values();

    /**
     * Suppliers defer the entity type and config lookups until first use, so nothing is read when
     * the enum is initialised.
     */
    private final Supplier<? extends EntityType<? extends Monster>> entityType;
    private final IntSupplier maxHealth;

    ZedVariant(Supplier<? extends EntityType<? extends Monster>> entityType, IntSupplier maxHealth) {
        this.entityType = entityType;
        this.maxHealth = maxHealth;
    }

    public EntityType<? extends Monster> entityType() {
        return entityType.get();
    }

    /** The variant's maximum health, from the config. */
    public int maxHealth() {
        // The value is read from the config on each call, so a changed value applies to Zeds
        // raised afterwards.
        return maxHealth.getAsInt();
    }

    /** The lowercase name of the variant. */
    public String commandName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Each variant has an equal chance; adding a constant changes every variant's odds.
     */
    public static ZedVariant roll(RandomSource random) {
        return VALUES[random.m_188503_(VALUES.length)];
    }

    /**
     * The match is by identity against each registered type. Returns null for any type that is not
     * a Zed variant; zedHealth then falls back to the Orderly.
     */
    public static @Nullable ZedVariant of(EntityType<?> type) {
        for (ZedVariant v : VALUES) {
            if (v.entityType() == type) {
                return v;
            }
        }
        return null;
    }
}
