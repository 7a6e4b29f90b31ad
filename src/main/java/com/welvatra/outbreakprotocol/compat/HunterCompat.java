package com.welvatra.outbreakprotocol.compat;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * OBP's optional bridge into Kaos Hunter's Marks, which count toward Director
 * tension when the Hunter is installed.
 *
 * <ul>
 *   <li>Detection is by registry id, never by class: the Mark entity type is
 *       resolved once via ModList + ForgeRegistries and cached;</li>
 *   <li>{@code MarkEntity} and {@code MarkDefinition} are referenced by string
 *       only, which keeps the no-Hunter path class-safe;</li>
 *   <li>if those internals change shape, every Mark reads as NORMAL tier and
 *       nothing else breaks.</li>
 * </ul>
 */
public final class HunterCompat {

    private static final String HUNTER_MOD_ID = "fok_kaos_hunter";
    private static final ResourceLocation MARK_ID =
            new ResourceLocation(HUNTER_MOD_ID, "mark");

    /**
     * volatile lets isAvailable skip the synchronized resolve() once the flag is set.
     */
    private static volatile boolean resolved;
    @Nullable
    private static EntityType<?> markType;
    @Nullable
    private static Method definition;   // MarkEntity.definition() — Optional<MarkDefinition>
    @Nullable
    private static Method tier;         // MarkDefinition.tier()

    private HunterCompat() {}

    public static boolean isAvailable() {
        if (!resolved) {
            resolve();
        }
        return markType != null;
    }

    /** Whether this mob is a Hunter Mark. False without Hunter. */
    public static boolean isMark(Mob mob) {
        // isAvailable() runs first, so markType is resolved before the identity compare. Without
        // Hunter, markType is null and the && short-circuits.
        return isAvailable() && mob.m_6095_() == markType;
    }

    /** A Mark's tier, or {@code NORMAL} when it cannot be read. */
    public static Tier tierOf(Mob mark) {
        // tierOf never calls resolve(). Until isAvailable or isMark has run, both methods are null
        // and every Mark reads NORMAL.
        if (definition == null || tier == null) {
            return Tier.NORMAL;
        }
        try {
            // The cast assumes definition() returns an Optional. Any other type raises
            // ClassCastException, which is caught below and yields NORMAL.
            Optional<?> found = (Optional<?>) definition.invoke(mark);
            // An empty Optional, a tier that is not an enum, or an enum name outside NORMAL, ELITE
            // and LEGENDARY all fall through to NORMAL.
            if (found.isPresent() && tier.invoke(found.get()) instanceof Enum<?> value) {
                for (Tier named : Tier.values()) {
                    if (named.name().equals(value.name())) {
                        return named;
                    }
                }
            }
        } catch (ReflectiveOperationException | LinkageError | ClassCastException e) {
            OutbreakProtocolMod.LOGGER.debug("Kaos Hunter mark tier lookup failed", e);
        }
        return Tier.NORMAL;
    }

    private static synchronized void resolve() {
        if (resolved) {
            return;
        }
        if (!ModList.get().isLoaded(HUNTER_MOD_ID)) {
            resolved = true;
            return;
        }
        markType = ForgeRegistries.ENTITY_TYPES.getValue(MARK_ID);
        // With no Mark entity registered, markType stays null, isAvailable is false and the
        // reflective methods are never looked up.
        if (markType == null) {
            OutbreakProtocolMod.LOGGER.warn(
                    "Kaos Hunter is loaded but has no {} entity — Marks will not count toward tension", MARK_ID);
            resolved = true;
            return;
        }
        try {
            Class<?> markEntity = Class.forName("com.welvatra.kaoshunter.entity.MarkEntity");
            definition = markEntity.getMethod("definition");
            tier = Class.forName("com.welvatra.kaoshunter.entity.MarkDefinition").getMethod("tier");
        } catch (ReflectiveOperationException | LinkageError e) {
            OutbreakProtocolMod.LOGGER.warn(
                    "Kaos Hunter Mark API changed — every Mark counts as NORMAL tier for tension");
        }
        // Logged on this path too, because Marks still count toward tension even when the tier API
        // was not found.
        OutbreakProtocolMod.LOGGER.info("Kaos Hunter detected — Marks count toward Director tension");
        resolved = true;
    }

    /** Mark-tier names, matched by name without touching Hunter enum classes directly. */
    public enum Tier { NORMAL, ELITE, LEGENDARY }
}
