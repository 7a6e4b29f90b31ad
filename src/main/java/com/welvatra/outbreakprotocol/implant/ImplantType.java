package com.welvatra.outbreakprotocol.implant;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Every implant with its kind, category, the implant it mirrors, its energy cost,
 * its cooldowns and the tier at which its variation unlocks.
 *
 * <p>{@link #mirror} names the implant this one stands in for. {@link #energy} is
 * the cost per use.
 */
public enum ImplantType {

    // ── Gland ──
    HORDE_CALL(ImplantKind.GLAND, ImplantCategory.COMBAT, null, true, 15, new int[] {-1, -1, -1}, 2),
    BLIGHT_STEP(ImplantKind.GLAND, ImplantCategory.MOBILITY, "recall", true, 10, new int[] {60, 45, 45}, 2),
    BILE_VOLLEY(ImplantKind.GLAND, ImplantCategory.COMBAT, null, true, 8, new int[] {20, 16, 14}, 2),
    // ── Symbiote ──
    RALLY_AURA(ImplantKind.SYMBIOTE, ImplantCategory.SURVIVAL, null, true, 0, null, 2),
    HIVE_MIND(ImplantKind.SYMBIOTE, ImplantCategory.VISION, null, true, 0, null, 2),
    // ── Apex ──
    CARRION_TIDE(ImplantKind.APEX, ImplantCategory.DEFENCE, null, true, 30, new int[] {300, 270, 240}, 2),
    // ── Gland, mirrored ──
    POUNCE_SINEW(ImplantKind.GLAND, ImplantCategory.MOBILITY, "dash", false, 0, new int[] {5, 3, 2}, 2),
    BONE_SCYTHE(ImplantKind.GLAND, ImplantCategory.COMBAT, "plasma_blade", false, 0, null, 1),
    ACID_QUILLS(ImplantKind.GLAND, ImplantCategory.COMBAT, "plasma_shot", false, 0, null, 2),
    GORGE(ImplantKind.GLAND, ImplantCategory.SURVIVAL, "instant_heal", false, 0, new int[] {10, 8, 6}, 2),
    FRENZY(ImplantKind.GLAND, ImplantCategory.COMBAT, "rage", false, 10, new int[] {60, 50, 45}, 1),
    // ── Hump ──
    SPORE_SAIL(ImplantKind.HUMP, ImplantCategory.MOBILITY, "parachute", false, 0, null, 2),
    // ── Symbiote, mirrored ──
    CHITIN_SHELL(ImplantKind.SYMBIOTE, ImplantCategory.DEFENCE, "personal_shield", false, 0, null, 2),
    REGROWTH(ImplantKind.SYMBIOTE, ImplantCategory.SURVIVAL, "advanced_regen", false, 0, null, 1),
    COILED_TENDONS(ImplantKind.SYMBIOTE, ImplantCategory.MOBILITY, "double_jump", false, 0, null, 2),
    HOLLOW_BONES(ImplantKind.SYMBIOTE, ImplantCategory.DEFENCE, "impact_dampener", false, 0, null, 2),
    ROOTGRIP(ImplantKind.SYMBIOTE, ImplantCategory.DEFENCE, "knockback_stabilizer", false, 0, null, 2),
    SPORE_LUNG(ImplantKind.SYMBIOTE, ImplantCategory.SURVIVAL, "life_support", false, 0, null, 1),
    HOOKED_TALONS(ImplantKind.SYMBIOTE, ImplantCategory.MOBILITY, "terrain_assist", false, 0, null, 1),
    EMBER_HIDE(ImplantKind.SYMBIOTE, ImplantCategory.DEFENCE, "thermal_protection", false, 0, null, 2),
    CHRYSALIS(ImplantKind.SYMBIOTE, ImplantCategory.SURVIVAL, "last_stand", false, 0, null, 3),
    // ── Hive, mirrored ──
    GRAVE_EYES(ImplantKind.HIVE, ImplantCategory.VISION, "night_vision", false, 0, null, 2),
    PIT_ORGAN(ImplantKind.HIVE, ImplantCategory.VISION, "thermal_vision", false, 0, null, 2),
    HIVE_SIGHT(ImplantKind.HIVE, ImplantCategory.VISION, "tactical_hud", false, 0, null, 2),
    // ── Apex, mirrored ──
    RUPTURE(ImplantKind.APEX, ImplantCategory.COMBAT, "self_destruct", false, 0, new int[] {225, 210, 180}, 1),
    // ── No mirror ──
    BROOD_SAC(ImplantKind.SYMBIOTE, ImplantCategory.SURVIVAL, null, false, 0, null, 99),
    /**
     * A variation tier of 99 is above MAX_TIER, as are the other 99 entries.
     */
    INFECTIOUS_ICHOR(ImplantKind.SYMBIOTE, ImplantCategory.COMBAT, null, false, 0, null, 99),
    CORDYCEPS_GLAND(ImplantKind.GLAND, ImplantCategory.COMBAT, null, false, 0, null, 99),
    // ── Hive ──
    SCENT_OF_BLOOD(ImplantKind.HIVE, ImplantCategory.VISION, null, false, 0, null, 99);

    /** Highest implant tier. */
    public static final int MAX_TIER = 3;

    private final ImplantKind kind;
    private final ImplantCategory category;
    /** Implant this one mirrors, or null. */
    @Nullable
    private final String mirror;
    private final boolean former;
    /** Energy cost per use. */
    private final int energy;
    /** Base cooldown seconds per tier (index 0 = tier 1); null = none. */
    @Nullable
    private final int[] cooldownSeconds;
    /** Tier at which the variation unlocks. */
    private final int variationTier;

    /**
     * A non-null cooldown array needs at least three entries, since baseCooldownSeconds reads up
     * to index 2.
     */
    ImplantType(ImplantKind kind, ImplantCategory category, @Nullable String mirror, boolean former,
            int energy, @Nullable int[] cooldownSeconds, int variationTier) {
        this.kind = kind;
        this.category = category;
        this.mirror = mirror;
        this.former = former;
        this.energy = energy;
        this.cooldownSeconds = cooldownSeconds;
        this.variationTier = variationTier;
    }

    public ImplantKind kind() {
        return kind;
    }

    public ImplantCategory category() {
        return category;
    }

    /** The implant this one mirrors, or {@code null}. */
    @Nullable
    public String mirror() {
        return mirror;
    }

    public boolean former() {
        return former;
    }

    /** Whether this implant has a mirror and is not a former one. */
    public boolean mirrored() {
        // BLIGHT_STEP has a mirror but is former, so it does not count as mirrored.
        return mirror != null && !former;
    }

    /** Energy cost per use. */
    public int energy() {
        return energy;
    }

    /** Base cooldown seconds at the given installed tier (1..3), or 0 when it has none. */
    public int baseCooldownSeconds(int tier) {
        // Tier is clamped to 1..3 first, so tier 0 reads index 0 and tier 5 reads index 2.
        // BILE_VOLLEY at tier 2 gives 16. HORDE_CALL stores -1, and that is returned as is, not 0.
        return cooldownSeconds == null
                ? 0
                : cooldownSeconds[Math.max(1, Math.min(MAX_TIER, tier)) - 1];
    }

    /** Tier at which this implant's variation unlocks. */
    public int variationTier() {
        return variationTier;
    }

    /** Gland and apex implants are keyed. */
    public boolean keyed() {
        return kind == ImplantKind.GLAND || kind == ImplantKind.APEX;
    }

    /** Registry-safe lowercase id, e.g. {@code "horde_call"}. */
    public String id() {
        // Locale.ROOT keeps the lowercase mapping the same under every system locale.
        return name().toLowerCase(Locale.ROOT);
    }

    /** Translation key resolving to the implant's display name. */
    public String translationKey() {
        return "implant.fok_outbreak_protocol." + id();
    }

    /**
     * Cached because values() returns a new array on each call.
     */
    private static final ImplantType[] VALUES = values();

    /**
     * Ids are ordinals, so inserting a constant anywhere but the end shifts every later id.
     * Out-of-range ids, negatives included, fall back to HORDE_CALL.
     */
    public static ImplantType byId(int id) {
        return id >= 0 && id < VALUES.length ? VALUES[id] : HORDE_CALL;
    }
}
