/*
 * Ties each of six special types to one organ item, and of finds the organ for a given type by
 * scanning the constants.
 */
package com.welvatra.outbreakprotocol.implant;

import com.welvatra.outbreakprotocol.special.SpecialType;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * One organ item per special type.
 */
public enum Organ {
    LASHER_TONGUE(SpecialType.LASHER, ImplantItems.LASHER_TONGUE::get),
    STALKER_TENDON(SpecialType.POUNCER, ImplantItems.STALKER_TENDON::get),
    ACID_GLAND(SpecialType.SPITTER, ImplantItems.ACID_GLAND::get),
    BRUTE_PLATE(SpecialType.BRUTE, ImplantItems.BRUTE_PLATE::get),
    BILE_SAC(SpecialType.BLOATER, ImplantItems.BILE_SAC::get),
    SCREAMER_LARYNX(SpecialType.SCREAMER, ImplantItems.SCREAMER_LARYNX::get);

    private final SpecialType special;
    /**
     * The item is fetched through this supplier on each item() call, not when the enum is loaded.
     */
    private final Supplier<Item> item;

    Organ(SpecialType special, Supplier<Item> item) {
        this.special = special;
        this.item = item;
    }

    public SpecialType special() {
        return special;
    }

    public Item item() {
        return item.get();
    }

    /** Registry-safe id, e.g. {@code "lasher_tongue"}. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Nullable
    public static Organ of(SpecialType special) {
        for (Organ organ : values()) {
            if (organ.special == special) {
                return organ;
            }
        }
        return null;
    }
}
