/*
 * Declares every server-tunable number and switch for the mod as a static ForgeConfigSpec value on
 * one shared builder, then freezes them all into SPEC. Static fields initialise top to bottom, so
 * each define call registers its key, default and range with BUILDER in declaration order, and
 * SPEC is built after the last of them. Callers read a value through get() once Forge has loaded
 * SPEC. Four static helpers at the end combine switches; carrionActive, and carrionPveActive
 * through it, check that the spec is loaded first. Tags such as [director] exist only in comment
 * text: the builder is never pushed into sections, so every key sits at the top level of the file.
 */
package com.welvatra.outbreakprotocol.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class OutbreakConfig {
    /**
     * Every field below appends to this one builder, so the order of declarations here is the
     * order in which keys are registered and written. Java rejects reading it by simple name in an
     * initialiser placed above this declaration, so it has to stay first.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * 100 ticks is 5 seconds at 20 ticks per second. The accepted range runs from 1 second (20) to
     * one real hour (72000). Like every defineInRange here, both bounds are inclusive and belong
     * to this key alone.
     */
    public static final ForgeConfigSpec.IntValue SYNC_INTERVAL_TICKS = BUILDER
            .comment("Periodic client resync interval in ticks")
            .defineInRange("syncIntervalTicks", 100, 20, 72000);

    /**
     * 24000 ticks is one Minecraft day, so the default course lasts one in-game day or 20 real
     * minutes. The floor of 1200 ticks is one real minute. Nothing in the spec ties the three
     * stage thresholds below to this total; only their defaults place them at a quarter, a half
     * and three quarters of it.
     */
    public static final ForgeConfigSpec.IntValue INFECTION_TOTAL_TICKS = BUILDER
            .comment("Total infection duration in ticks (24000 = 24 in-game hours)")
            .defineInRange("infectionTotalTicks", 24000, 1200, 240000);

    /**
     * With defaults the stages cut the 24000-tick course into four 6000-tick quarters at 6000,
     * 12000 and 18000. They stay in ascending order only because of those defaults, since each of
     * the three keys accepts 100 to 240000 on its own.
     */
    public static final ForgeConfigSpec.IntValue INFECTION_STAGE_6HR_TICKS = BUILDER
            .comment("Elapsed ticks when symptoms begin — Slowness I (6 in-game hours)")
            .defineInRange("infectionStage6HrTicks", 6000, 100, 240000);

    public static final ForgeConfigSpec.IntValue INFECTION_STAGE_12HR_TICKS = BUILDER
            .comment("Elapsed ticks when poison pulses and hunger drain begin (12 in-game hours)")
            .defineInRange("infectionStage12HrTicks", 12000, 100, 240000);

    public static final ForgeConfigSpec.IntValue INFECTION_STAGE_18HR_TICKS = BUILDER
            .comment("Elapsed ticks when Slowness II and stronger poison begin (18 in-game hours)")
            .defineInRange("infectionStage18HrTicks", 18000, 100, 240000);

    /**
     * The 12-to-18 stage is 6000 ticks long with defaults, so a pulse every 600 ticks (30 seconds)
     * gives 10 pulses, about 20 damage at the roughly 2 per pulse the key's text gives. The floor
     * of 60 ticks is 3 seconds.
     */
    public static final ForgeConfigSpec.IntValue INFECTION_POISON_INTERVAL_12HR_TICKS = BUILDER
            .comment("Ticks between Poison I pulses during the 12-18hr stage (each pulse is ~2 damage)")
            .defineInRange("infectionPoisonInterval12HrTicks", 600, 60, 24000);

    /**
     * The 18-to-24 stage is also 6000 ticks long with defaults. At 400 ticks (20 seconds) apart
     * that is 15 pulses, about 60 damage at the stated 4 per pulse, three times the earlier
     * stage's total.
     */
    public static final ForgeConfigSpec.IntValue INFECTION_POISON_INTERVAL_18HR_TICKS = BUILDER
            .comment("Ticks between Poison II pulses during the 18-24hr stage (each pulse is ~4 damage)")
            .defineInRange("infectionPoisonInterval18HrTicks", 400, 60, 24000);

    /**
     * 6000 ticks is a quarter of the default 24000-tick course, or 5 real minutes. The range
     * shares its 240000-tick ceiling with the total duration.
     */
    public static final ForgeConfigSpec.IntValue INFECTION_RELIEF_TICKS = BUILDER
            .comment("Ticks penicillin or nutrient broth add back before turning (6000 = 6 in-game hours)")
            .defineInRange("infectionReliefTicks", 6000, 100, 240000);

    /**
     * 36000 ticks divided by 20 is 1800 seconds, 30 real minutes, which is one and a half in-game
     * days. The 720000-tick ceiling is ten real hours.
     */
    public static final ForgeConfigSpec.IntValue IMMUNITY_DURATION_TICKS = BUILDER
            .comment("Infection immunity duration from vaccine injector (36000 = 30 real minutes)")
            .defineInRange("immunityDurationTicks", 36000, 100, 720000);

    /**
     * The range of 1 to 200 ticks runs from a single tick, 0.05 seconds, up to 10 seconds of held
     * use.
     */
    public static final ForgeConfigSpec.IntValue VACCINE_CHARGE_TICKS = BUILDER
            .comment("Ticks right-click must be held before a vaccine or vaccine injector takes effect (60 = 3 seconds)")
            .defineInRange("vaccineChargeTicks", 60, 1, 200);

    /**
     * Values made with define() carry no range, only true or false. The [realism] keys that follow
     * are written to the file whether this is on or off; their own texts mark them as realism
     * only.
     */
    public static final ForgeConfigSpec.BooleanValue REALISM_ENABLED = BUILDER
            .comment(
                    "[realism] Realism mode: a landed infected melee hit can open a bleeding wound that festers into",
                    "infection unless it is cleaned (Saline Wash or Antibiotic) before it closes. The per-type instant",
                    "infection roll still happens in both modes. Off = Standard: instant rolls only, no wounds.",
                    "Switches a system on, never a stat multiplier. Keep aligned with [realism] enabled in",
                    "fok_kaos_protocol-server.toml and realismEnabled in fok_carry_pack-server.toml.")
            .define("realismEnabled", true);

    /**
     * The 0.0 and 1.0 ends are inclusive, so a landed hit can be set to never or to always roll a
     * wound. The armor bleed reduction below is described as taking its fraction off this value.
     */
    public static final ForgeConfigSpec.DoubleValue BLEED_CHANCE = BUILDER
            .comment("[realism] Chance a landed infected melee hit opens a bleeding wound (0.35 = 35%)")
            .defineInRange("bleedChance", 0.35, 0.0, 1.0);

    /**
     * 4000 ticks is 200 seconds, 3 minutes 20 seconds of real time. The floor of 200 ticks is 10
     * seconds.
     */
    public static final ForgeConfigSpec.IntValue BLEED_DURATION_TICKS = BUILDER
            .comment("[realism] How long a wound stays open before it closes and may fester (4000 = 4 in-game hours)")
            .defineInRange("bleedDurationTicks", 4000, 200, 240000);

    /**
     * Over the default 4000-tick wound, one damage every 300 ticks fits 13 whole intervals, so at
     * most 13 damage before the wound closes. The 1 HP floor in the text can stop it earlier. The
     * 20-tick floor allows one damage a second.
     */
    public static final ForgeConfigSpec.IntValue BLEED_DAMAGE_INTERVAL_TICKS = BUILDER
            .comment("[realism] Ticks between 1-damage bleed ticks while the wound is open (300 = every 15 seconds); never below 1 HP")
            .defineInRange("bleedDamageIntervalTicks", 300, 20, 24000);

    /**
     * Chained with bleedChance, an unarmored hit that is never cleaned festers with defaults 0.35
     * × 0.5 = 0.175 of the time, about one hit in six, if the two rolls are independent.
     */
    public static final ForgeConfigSpec.DoubleValue BLEED_FESTER_CHANCE = BUILDER
            .comment("[realism] Chance an uncleaned wound festers into infection when it closes (0.5 = 50%)")
            .defineInRange("bleedFesterChance", 0.5, 0.0, 1.0);

    /**
     * The default 2000 is half the default 4000-tick wound, so Saline Wash covers only the first
     * half of its life. Any value at or above bleedDurationTicks covers the whole wound. The range
     * starts at 0, unlike the 200-tick floor of the wound duration.
     */
    public static final ForgeConfigSpec.IntValue SALINE_WINDOW_TICKS = BUILDER
            .comment(
                    "[realism] Saline Wash only flushes a wound this many ticks old or younger (2000 = the first 2 in-game hours);",
                    "an Antibiotic cleans a wound at any age before it closes. Set to bleedDurationTicks to make them equivalent.")
            .defineInRange("salineWindowTicks", 2000, 0, 240000);

    /**
     * By the formula in the key's text, points = armor + toughness × armorToughnessWeight, and the
     * reduction is points × this value, capped at armorMaxReduction. Worked: an Outbreak Zombie's
     * 0.60 against full netherite (26 points) becomes 0.60 × (1 − 0.65) = 0.21. At the top of the
     * range, 0.1 per point, eight points already reach the default 0.8 cap.
     */
    public static final ForgeConfigSpec.DoubleValue ARMOR_INFECTION_REDUCTION_PER_POINT = BUILDER
            .comment(
                    "[realism] Armor mitigation: fraction taken off an infected hit's instant infection chance per armor point",
                    "(armor attribute + toughness x armorToughnessWeight; covers every armor tier and modded armor).",
                    "0.025 = full iron (15) -37.5%, diamond (24) -60%, netherite (26) -65%. 0 disables. Realism only.")
            .defineInRange("armorInfectionReductionPerPoint", 0.025, 0.0, 0.1);

    /**
     * Netherite's 26 points × 0.03 = 0.78, just under the 0.8 cap. With the default bleedChance of
     * 0.35, the wound chance falls to 0.35 × 0.22 ≈ 0.077. At iron's 15 points it is 0.35 × 0.55 ≈
     * 0.19.
     */
    public static final ForgeConfigSpec.DoubleValue ARMOR_BLEED_REDUCTION_PER_POINT = BUILDER
            .comment(
                    "[realism] Armor mitigation: fraction taken off the wound (bleed) chance per armor point.",
                    "0.03 = full iron (15) -45%, diamond (24) -72%, netherite (26) -78%. 0 disables. Realism only.")
            .defineInRange("armorBleedReductionPerPoint", 0.03, 0.0, 0.1);

    /**
     * Full diamond has 20 armor and 8 toughness, so 20 + 8 × 0.5 = 24 points. At the 2.0 maximum
     * netherite counts 20 + 12 × 2 = 44 points, which passes the 0.8 cap at either default
     * per-point rate (44 × 0.025 = 1.1). At 0 toughness is ignored and diamond and netherite both
     * count as 20.
     */
    public static final ForgeConfigSpec.DoubleValue ARMOR_TOUGHNESS_WEIGHT = BUILDER
            .comment(
                    "[realism] Armor mitigation: how many armor points one point of armor toughness counts as.",
                    "Toughness is what separates netherite (12) from diamond (8); 0.5 makes them 26 and 24 points.")
            .defineInRange("armorToughnessWeight", 0.5, 0.0, 2.0);

    /**
     * The cap applies to each reduction on its own. At 1.0 enough armor can remove a roll
     * entirely. The default keeps at least a fifth of every chance, so 0.60 never drops below
     * 0.12.
     */
    public static final ForgeConfigSpec.DoubleValue ARMOR_MAX_REDUCTION = BUILDER
            .comment("[realism] Armor mitigation: cap on either reduction, so no armor makes a bite harmless (0.8 = at most -80%)")
            .defineInRange("armorMaxReduction", 0.8, 0.0, 1.0);

    /**
     * The eight per-type chances that follow share the range 0.0 to 1.0 and are probabilities per
     * hit, or per bite or spit where the text says so. Defaults run from 0.07 for this shambler up
     * to 0.60 for the Outbreak Zombie. In realism mode, armor mitigation is described as taking
     * its fraction off these numbers.
     */
    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_SHAMBLER = BUILDER
            .comment("Infection chance on hit from vanilla zombie (0.07 = 7%)")
            .defineInRange("infectionChanceShambler", 0.07, 0.0, 1.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_RUNNER = BUILDER
            .comment("Infection chance on hit from Runner (0.12 = 12%)")
            .defineInRange("infectionChanceRunner", 0.12, 0.0, 1.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_FERAL = BUILDER
            .comment("Infection chance on hit from Infected Feral (0.25 = 25%)")
            .defineInRange("infectionChanceFeral", 0.25, 0.0, 1.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_OUTBREAK = BUILDER
            .comment("Infection chance on hit from Outbreak Zombie (0.60 = 60%)")
            .defineInRange("infectionChanceOutbreak", 0.60, 0.0, 1.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_BRUTE = BUILDER
            .comment("Infection chance on hit from Brute (0.20 = 20%)")
            .defineInRange("infectionChanceBrute", 0.20, 0.0, 1.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_SCREAMER = BUILDER
            .comment("Infection chance on bite from Screamer (0.10 = 10%)")
            .defineInRange("infectionChanceScreamer", 0.10, 0.0, 1.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_STALKER = BUILDER
            .comment("Infection chance on hit from Stalker (0.15 = 15%)")
            .defineInRange("infectionChanceStalker", 0.15, 0.0, 1.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_SPITTER = BUILDER
            .comment("Infection chance on hit or acid spit from Spitter (0.10 = 10%)")
            .defineInRange("infectionChanceSpitter", 0.10, 0.0, 1.0);

    /**
     * A vanilla zombie has 20 max health, so the default 4.0 gives 80. The range of 1.0 to 20.0
     * never makes these zombies weaker than vanilla and tops out at 400 health.
     */
    public static final ForgeConfigSpec.DoubleValue PLAYER_GEAR_ZOMBIE_HP_MULTIPLIER = BUILDER
            .comment("Max HP multiplier for player-gear zombie vs vanilla zombie")
            .defineInRange("playerGearZombieHpMultiplier", 4.0, 1.0, 20.0);

    /**
     * Turning this off is described as ending noise target assignment. The level and radius keys
     * below stay in the file either way.
     */
    public static final ForgeConfigSpec.BooleanValue NOISE_ENABLED = BUILDER
            .comment("Master toggle for noise aggro target assignment")
            .define("noiseEnabled", true);

    /**
     * Using the formula aggroBlocks = baseRadius + level × multiplier from the next key's text,
     * the defaults give: sprint 8 + 4 × 3 = 20 blocks, soft break 17, hard break 26, gunfire 32,
     * and Screamer howl or explosion 38. With a base of 0 only the level term is left.
     */
    public static final ForgeConfigSpec.IntValue NOISE_BASE_RADIUS = BUILDER
            .comment("Base aggro radius in blocks (PRD formula)")
            .defineInRange("noiseBaseRadius", 8, 0, 128);

    /**
     * At both maxima the radius is 128 + 10 × 32 = 448 blocks. At a multiplier of 0 every noise
     * level gives the same radius, the base alone.
     */
    public static final ForgeConfigSpec.IntValue NOISE_MULTIPLIER = BUILDER
            .comment("Per noise-level radius multiplier (aggroBlocks = baseRadius + level * multiplier)")
            .defineInRange("noiseMultiplier", 3, 0, 32);

    /**
     * All noise levels share the range 0 to 10. What they set is a level, not a radius, so
     * changing noiseBaseRadius or noiseMultiplier moves every noise radius at once.
     */
    public static final ForgeConfigSpec.IntValue NOISE_SPRINT_LEVEL = BUILDER
            .comment("Noise level for sprinting")
            .defineInRange("noiseSprintLevel", 4, 0, 10);

    public static final ForgeConfigSpec.IntValue NOISE_SOFT_BREAK_LEVEL = BUILDER
            .comment("Noise level for soft block breaks (dirt, wood)")
            .defineInRange("noiseSoftBreakLevel", 3, 0, 10);

    public static final ForgeConfigSpec.IntValue NOISE_HARD_BREAK_LEVEL = BUILDER
            .comment("Noise level for hard block breaks (stone, metal)")
            .defineInRange("noiseHardBreakLevel", 6, 0, 10);

    /**
     * Level 8 gives 32 blocks by the default formula. The text ties this to a guns mod being
     * loaded; the number is read only as a level like the others.
     */
    public static final ForgeConfigSpec.IntValue NOISE_GUNFIRE_LEVEL = BUILDER
            .comment("Noise level for TaCZ gunfire when mod is loaded")
            .defineInRange("noiseGunfireLevel", 8, 0, 10);

    public static final ForgeConfigSpec.IntValue NOISE_SCREAMER_LEVEL = BUILDER
            .comment("Noise level for a Screamer howl")
            .defineInRange("noiseScreamerLevel", 10, 0, 10);

    /**
     * By the formula, 8 + 6 × 3 = 26, matching the key's text. It is also 2 blocks beyond the
     * default 24-block groupChainRadius, which is the only band this pulse reaches that the herd
     * chain does not.
     */
    public static final ForgeConfigSpec.IntValue NOISE_INFECTED_SCREAM_LEVEL = BUILDER
            .comment("Noise level for a common infected's scream after it spots a player (6 = 26-block investigate radius)")
            .defineInRange("noiseInfectedScreamLevel", 6, 0, 10);

    /**
     * 600 ticks is 30 seconds. The text of screamerHowlCooldownSeconds says it takes this key's
     * place while specials are enabled.
     */
    public static final ForgeConfigSpec.IntValue SCREAMER_COOLDOWN_TICKS = BUILDER
            .comment("Ticks before the same Screamer can howl again")
            .defineInRange("screamerCooldownTicks", 600, 100, 24000);

    /**
     * 20 ticks gives one pulse per second of sprinting. The floor of 1 gives twenty pulses a
     * second.
     */
    public static final ForgeConfigSpec.IntValue NOISE_SPRINT_PULSE_INTERVAL_TICKS = BUILDER
            .comment("Ticks between sprint noise pulses while sprinting")
            .defineInRange("noiseSprintPulseIntervalTicks", 20, 1, 200);

    /**
     * 200 ticks is 10 seconds. The 72000-tick ceiling is one real hour.
     */
    public static final ForgeConfigSpec.IntValue NOISE_TARGET_TTL_TICKS = BUILDER
            .comment("Ticks an investigate target remains valid on an infected mob")
            .defineInRange("noiseTargetTtlTicks", 200, 20, 72000);

    public static final ForgeConfigSpec.BooleanValue INVESTIGATE_ENABLED = BUILDER
            .comment("Master toggle for infected pathing toward investigate targets")
            .define("investigateEnabled", true);

    public static final ForgeConfigSpec.DoubleValue INVESTIGATE_SPEED_MODIFIER = BUILDER
            .comment("Navigation speed modifier while investigating a target")
            .defineInRange("investigateSpeedModifier", 1.0, 0.1, 3.0);

    public static final ForgeConfigSpec.DoubleValue INVESTIGATE_ARRIVAL_DISTANCE = BUILDER
            .comment("Distance in blocks at which an investigate target counts as reached")
            .defineInRange("investigateArrivalDistance", 2.0, 0.5, 16.0);

    /**
     * 40 ticks is 2 seconds between re-paths. The floor of 1 re-paths every tick.
     */
    public static final ForgeConfigSpec.IntValue INVESTIGATE_PATH_COOLDOWN_TICKS = BUILDER
            .comment("Ticks between navigation re-paths while investigating")
            .defineInRange("investigatePathCooldownTicks", 40, 1, 600);

    public static final ForgeConfigSpec.BooleanValue AGGRESSION_ENABLED = BUILDER
            .comment("Master toggle for time-of-day aggression multiplier")
            .define("aggressionEnabled", true);

    /**
     * Day 1.0 leaves speed unchanged and night 1.25 adds a quarter. Both accept 0.1 to 3.0 on
     * their own, so night can also be set slower than day.
     */
    public static final ForgeConfigSpec.DoubleValue AGGRESSION_DAY_MULTIPLIER = BUILDER
            .comment("Infected movement speed multiplier during the day")
            .defineInRange("aggressionDayMultiplier", 1.0, 0.1, 3.0);

    public static final ForgeConfigSpec.DoubleValue AGGRESSION_NIGHT_MULTIPLIER = BUILDER
            .comment("Infected movement speed multiplier at night")
            .defineInRange("aggressionNightMultiplier", 1.25, 0.1, 3.0);

    /**
     * Off by default, unlike the noise, investigate and aggression master toggles above, which
     * default on. The five [light] keys after it keep their values either way.
     */
    public static final ForgeConfigSpec.BooleanValue LIGHT_ENABLED = BUILDER
            .comment("[light] Master toggle for night light source attraction")
            .define("lightEnabled", false);

    public static final ForgeConfigSpec.BooleanValue LIGHT_NIGHT_ONLY = BUILDER
            .comment("[light] When true, light attraction only runs at night")
            .define("lightNightOnly", true);

    public static final ForgeConfigSpec.DoubleValue LIGHT_MIN_BLOCK_LIGHT = BUILDER
            .comment("[light] Minimum block light level (0.0-1.0) to attract infected")
            .defineInRange("lightMinBlockLight", 0.2, 0.0, 1.0);

    public static final ForgeConfigSpec.IntValue LIGHT_MAX_SCAN_RADIUS = BUILDER
            .comment("[light] Maximum block scan radius around player")
            .defineInRange("lightMaxScanRadius", 128, 16, 256);

    public static final ForgeConfigSpec.DoubleValue LIGHT_MIN_PLAYER_DISTANCE = BUILDER
            .comment("[light] Suppress light attraction when player is within this distance")
            .defineInRange("lightMinPlayerDistance", 16.0, 0.0, 64.0);

    /**
     * 5 ticks is four scan attempts per second for each mob. At 100 ticks it is one every 5
     * seconds.
     */
    public static final ForgeConfigSpec.IntValue LIGHT_TICK_INTERVAL = BUILDER
            .comment("[light] Ticks between light scan attempts per mob")
            .defineInRange("lightTickInterval", 5, 1, 100);

    /**
     * Off by default. The five [patrol] settings after it mix units: seconds for the interval,
     * ticks for the lifetime and blocks for both ranges.
     */
    public static final ForgeConfigSpec.BooleanValue PATROL_ENABLED = BUILDER
            .comment("[patrol] Master toggle for surface wandering patrol waypoints")
            .define("patrolEnabled", false);

    /**
     * These are seconds, not ticks: 30 seconds is 600 ticks, the same as the default waypoint
     * lifetime, so with defaults each waypoint lasts one spawn interval.
     */
    public static final ForgeConfigSpec.IntValue PATROL_INTERVAL_SECONDS = BUILDER
            .comment("[patrol] Seconds between patrol waypoint spawns per player")
            .defineInRange("patrolIntervalSeconds", 30, 5, 600);

    public static final ForgeConfigSpec.IntValue PATROL_RANGE = BUILDER
            .comment("[patrol] Horizontal range for random waypoint placement")
            .defineInRange("patrolRange", 128, 16, 512);

    public static final ForgeConfigSpec.IntValue PATROL_WAYPOINT_TTL_TICKS = BUILDER
            .comment("[patrol] Ticks before a patrol waypoint expires")
            .defineInRange("patrolWaypointTtlTicks", 600, 20, 72000);

    /**
     * With a new waypoint every 30 seconds that lives 600 ticks, only one or two are alive at
     * once, below this cap of 3. The cap starts to bind when the lifetime passes three intervals,
     * for example 2400 ticks with a 30-second interval.
     */
    public static final ForgeConfigSpec.IntValue PATROL_MAX_WAYPOINTS_PER_PLAYER = BUILDER
            .comment("[patrol] Maximum active waypoints per player")
            .defineInRange("patrolMaxWaypointsPerPlayer", 3, 1, 16);

    /**
     * 64 blocks is half the default 128-block placement range, so a waypoint placed at the far
     * edge sits beyond the pick-up range of an idle infected standing next to the player.
     */
    public static final ForgeConfigSpec.DoubleValue PATROL_QUERY_RANGE = BUILDER
            .comment("[patrol] Range at which idle infected pick up patrol waypoints")
            .defineInRange("patrolQueryRange", 64.0, 8.0, 256.0);

    /**
     * The cone, light and sneak multipliers below stack on the vanilla follow range. Worked, if
     * they multiply as the texts say: a player sneaking behind an infected with a 35-block range
     * in total darkness gives 35 × 0.15 × 0.30 × 0.6 ≈ 0.95 blocks, under vanilla's 2-block floor,
     * so 2 blocks.
     */
    public static final ForgeConfigSpec.BooleanValue STEALTH_ENABLED = BUILDER
            .comment(
                    "[stealth] Infected must see a player to attack: the range at which one picks a player as its target",
                    "is scaled by where the player stands in its field of view, the light on the player and whether they",
                    "sneak. Vanilla keeps a 2-block floor, so nobody is ever fully invisible. Off = vanilla targeting",
                    "(follow range in every direction, no light check). Being hit always aggros regardless.")
            .define("stealthEnabled", true);
    /**
     * This is the full width: 120 gives 60 degrees on each side. At 360 the cone covers every
     * direction, so the peripheral and behind multipliers can never apply.
     */
    public static final ForgeConfigSpec.IntValue STEALTH_FRONT_CONE_DEGREES = BUILDER
            .comment("[stealth] Full width of the cone in front of an infected's head in which it sees at full range (120 = 60 degrees either side)")
            .defineInRange("stealthFrontConeDegrees", 120, 0, 360);
    /**
     * This covers the band from the cone's edge, 60 degrees by default, out to 90 degrees. With a
     * 35-block follow range in full light, a player there is picked out at 17.5 blocks.
     */
    public static final ForgeConfigSpec.DoubleValue STEALTH_PERIPHERAL_MULTIPLIER = BUILDER
            .comment("[stealth] Detection range multiplier for a player outside the front cone but still ahead of the infected (to 90 degrees)")
            .defineInRange("stealthPeripheralMultiplier", 0.5, 0.0, 1.0);
    /**
     * With a 35-block follow range, full light and no sneaking, a player behind is picked out at
     * 0.15 × 35 = 5.25 blocks. At 0.0 only the vanilla 2-block floor is left.
     */
    public static final ForgeConfigSpec.DoubleValue STEALTH_BEHIND_MULTIPLIER = BUILDER
            .comment("[stealth] Detection range multiplier for a player behind the infected (more than 90 degrees off its head)")
            .defineInRange("stealthBehindMultiplier", 0.15, 0.0, 1.0);
    /**
     * Along the line from 0.30 at light 0 to 1.0 at stealthFullLightLevel, light L gives 0.30 +
     * 0.70 × L / 12 with defaults. Moonlight at 4 gives about 0.53; light 6 gives 0.65; light 12
     * or above gives 1.0.
     */
    public static final ForgeConfigSpec.DoubleValue STEALTH_DARK_MULTIPLIER = BUILDER
            .comment(
                    "[stealth] Detection range multiplier when the player stands in total darkness (light 0). Rises in a",
                    "straight line to 1.0 at stealthFullLightLevel. Sky light counts, so daylight removes the bonus and",
                    "moonlight (about 4) leaves some.")
            .defineInRange("stealthDarkMultiplier", 0.30, 0.0, 1.0);
    /**
     * The range starts at 1, so the line above always has a span of at least one level. At 1 any
     * light at all removes the cover, and only light 0 gets the dark multiplier.
     */
    public static final ForgeConfigSpec.IntValue STEALTH_FULL_LIGHT_LEVEL = BUILDER
            .comment("[stealth] Light level (0-15, sky or block, whichever is higher) at and above which darkness gives no cover")
            .defineInRange("stealthFullLightLevel", 12, 1, 15);
    /**
     * 0.75 × vanilla's 0.8 = 0.6 overall. At 1.0 only vanilla's 0.8 is left. At 0.0 a sneaking
     * player's range falls to the vanilla 2-block floor.
     */
    public static final ForgeConfigSpec.DoubleValue STEALTH_SNEAK_MULTIPLIER = BUILDER
            .comment("[stealth] Extra detection range multiplier while the player sneaks, on top of vanilla's own 0.8 (0.75 = 0.6 overall)")
            .defineInRange("stealthSneakMultiplier", 0.75, 0.0, 1.0);
    public static final ForgeConfigSpec.BooleanValue STEALTH_STALKER_EXEMPT = BUILDER
            .comment("[stealth] The Stalker (Pouncer) keeps full vanilla senses: it is the predator, and its own tell is the pounce wind-up")
            .define("stealthStalkerExempt", true);
    public static final ForgeConfigSpec.BooleanValue STEALTH_GLANCE_SNEAK_GATE = BUILDER
            .comment(
                    "[stealth] Idle infected glance at any player within 8 blocks they can see (vanilla), which turns their head",
                    "and so their field of view. With this on, a sneaking player never draws that glance: crouch-walk up behind",
                    "one and it keeps looking where it was looking; walk up and it may look over its shoulder.")
            .define("stealthGlanceSneakGate", true);
    /**
     * Half a second is 10 ticks. The key's text makes whether the row shows depend on
     * stealthVisualsRequireAugment as well as on this switch.
     */
    public static final ForgeConfigSpec.BooleanValue STEALTH_HUD_INDICATOR = BUILDER
            .comment(
                    "[stealth] Sync each player's detection status (unseen / in sight / spotted / hunted, nearest infected) to",
                    "their client every half second and show it as a top-right HUD row, under the vision minimap (or where the",
                    "minimap would sit when it is hidden). With Augment Protocol installed the row needs the Tactical HUD",
                    "augment (any tier); see stealthVisualsRequireAugment.")
            .define("stealthHudIndicator", true);
    public static final ForgeConfigSpec.BooleanValue STEALTH_DETECTED_MARKER = BUILDER
            .comment(
                    "[stealth] The visual stand-in for the infected scream, for every player (no augment needed): an orange",
                    "\"!\" over an infected that has spotted you and is about to call the herd, a red one for a few seconds",
                    "once it hunts you, and a red flash round the screen edge the moment you go from unhunted to hunted.")
            .define("stealthDetectedMarker", true);
    public static final ForgeConfigSpec.BooleanValue STEALTH_VISION_MINIMAP = BUILDER
            .comment(
                    "[stealth] Top-right minimap of the infected the player can see within 24 blocks, each with the shape it",
                    "sees the player in (the range it would pick them out at, in every direction, for the light on the player",
                    "and whether they sneak), rotating with the player's facing. Never shows an infected behind a wall. With",
                    "Augment Protocol installed it needs Tactical HUD II or III, Hostile Radar or Hunter (any tier). It stacks",
                    "itself under potion effect icons, Augment Protocol's radars, the Kaos Hunter / Missions plate and a",
                    "top-right Teams roster.")
            .define("stealthVisionMinimap", true);
    /**
     * These ground cones reach 48 blocks, twice the minimap's 24. They share the augment gate with
     * the minimap, and the key defaults off.
     */
    public static final ForgeConfigSpec.BooleanValue STEALTH_VISION_CONES = BUILDER
            .comment(
                    "[stealth] Also draw those shapes on the ground in the world, at the feet of each infected the player can",
                    "see within 48 blocks. Off by default: the minimap is the intended view; turn this on for an on-screen",
                    "version. Same augment gate as stealthVisionMinimap.")
            .define("stealthVisionCones", false);
    public static final ForgeConfigSpec.BooleanValue STEALTH_VISUALS_REQUIRE_AUGMENT = BUILDER
            .comment(
                    "[stealth] Gate the HUD row and the vision cones behind the Augment Protocol augments above. Off = every",
                    "player sees them. Without Augment Protocol installed this must be off for either to show at all.")
            .define("stealthVisualsRequireAugment", true);
    public static final ForgeConfigSpec.BooleanValue STEALTH_AMBUSH_ENABLED = BUILDER
            .comment(
                    "[stealth] Let other mods treat a hit by an undetected player on an infected that has not noticed them as",
                    "an ambush (StealthApi.isAmbush). What an ambush is worth is each mod's own config: Kaos Protocol's gun",
                    "ambushDamageMultiplier, Augment Protocol's plasma weapons. Off = no hit is ever an ambush.")
            .define("stealthAmbushEnabled", true);

    /**
     * The [group] keys that follow hold radii, counts and timings for chaining aggro between
     * infected. This toggle is their master switch.
     */
    public static final ForgeConfigSpec.BooleanValue GROUP_ENABLED = BUILDER
            .comment("[group] Master toggle for infected group aggro coordination")
            .define("groupEnabled", true);

    /**
     * The same 24-block radius is the one the scream herd and the growl and scream suppression
     * read, according to the texts of infectedScreamEnabled, infectedGrowlCooldownSeconds and
     * infectedScreamCooldownSeconds. The range is 4 to 128.
     */
    public static final ForgeConfigSpec.IntValue GROUP_CHAIN_RADIUS = BUILDER
            .comment("[group] Blocks within which aggro and investigate targets propagate")
            .defineInRange("groupChainRadius", 24, 4, 128);

    /**
     * This caps how many neighbours one event reaches, not how far it reaches. With the default of
     * 8, a crowd of 20 within 24 blocks has only 8 of them join per event.
     */
    public static final ForgeConfigSpec.IntValue GROUP_MAX_CHAIN_DEPTH = BUILDER
            .comment("[group] Maximum nearby infected that receive chained aggro per event")
            .defineInRange("groupMaxChainDepth", 8, 1, 32);

    public static final ForgeConfigSpec.BooleanValue GROUP_PROPAGATE_INVESTIGATE = BUILDER
            .comment("[group] When true, noise/light investigate targets chain to nearby idle infected")
            .define("groupPropagateInvestigate", true);

    /**
     * With defaults the timeline runs: spot, growl, then a random 60 to 100 ticks (3 to 5
     * seconds), then the scream. The scream chains the herd within 24 blocks and sends a level-6
     * noise pulse of 26 blocks. With this off, spotters use the groupConfirmDelayTicks wait
     * instead.
     */
    public static final ForgeConfigSpec.BooleanValue INFECTED_SCREAM_ENABLED = BUILDER
            .comment(
                    "[group] An infected that spots a player growls, holds it for a random infectedScreamDelayMin-MaxTicks, then",
                    "screams: its herd within groupChainRadius joins the attack, and a noise pulse (noiseInfectedScreamLevel) sends",
                    "everything further out to investigate. Kill it before it screams and nobody learns. A target taken because",
                    "the spotter was hit chains at once with no scream. The Stalker and the Screamer never scream this way (the",
                    "Stalker uses groupConfirmDelayTicks, the Screamer has its own howl). Never funds the Director's noise budget.",
                    "Off = the silent groupConfirmDelayTicks chain.")
            .define("infectedScreamEnabled", true);
    /**
     * Off by default. The text keeps the herd chain and the investigate pulse running either way,
     * so this switch changes only what players hear.
     */
    public static final ForgeConfigSpec.BooleanValue INFECTED_SCREAM_SOUND = BUILDER
            .comment("[group] Play the scream as a sound players hear. Off by default: it drowned out the game audio. The scream",
                    "still happens (herd chain and investigate pulse); players see it as the detected marker instead",
                    "(stealthDetectedMarker).")
            .define("infectedScreamSound", false);

    /**
     * 30 seconds is 600 ticks. At 0 the per-infected cooldown is gone, and only the shared-target
     * check in the text still limits growls.
     */
    public static final ForgeConfigSpec.IntValue INFECTED_GROWL_COOLDOWN_SECONDS = BUILDER.comment("[group] Seconds before the same infected can growl on spotting a player again. It also never growls when",
            "another infected within groupChainRadius already has the same target, so a pack that spots you growls",
            "once, and a zombie that loses sight of you and finds you again does not growl every time.")
            .defineInRange("infectedGrowlCooldownSeconds", 30, 0, 600);

    /**
     * 60 ticks is 3 seconds. With the 12-block radius below, a crowd packed inside 12 blocks makes
     * at most one ambient groan every 3 seconds. At 0 the spacing is off.
     */
    public static final ForgeConfigSpec.IntValue INFECTED_GROAN_SPACING_TICKS = BUILDER.comment("[group] Ambient zombie groans (zombie, husk, drowned, zombie villager) within infectedGroanRadius of one",
            "that sounded in the last this-many ticks are dropped, so a crowd does not talk over itself. A lone",
            "zombie groans as in vanilla; specials' sounds and hurt/death/step sounds are never touched. 0 = off.")
            .defineInRange("infectedGroanSpacingTicks", 60, 0, 600);

    /**
     * The range is 1 to 64 blocks. It matters only while infectedGroanSpacingTicks is above 0.
     */
    public static final ForgeConfigSpec.IntValue INFECTED_GROAN_RADIUS = BUILDER.comment("[group] Blocks within which one ambient zombie groan silences the next (see infectedGroanSpacingTicks)")
            .defineInRange("infectedGroanRadius", 12, 1, 64);

    /**
     * This minimum and the maximum below are separate keys with the same 0 to 600 range. Only the
     * defaults (60 and 100) keep the minimum below the maximum. Setting both to 40 gives a fixed
     * 2-second delay with no randomness.
     */
    public static final ForgeConfigSpec.IntValue INFECTED_SCREAM_DELAY_MIN_TICKS = BUILDER.comment("[group] Shortest wait between an infected spotting a player and screaming (60 = 3 seconds)")
            .defineInRange("infectedScreamDelayMinTicks", 60, 0, 600);
    /**
     * 100 ticks is 5 seconds. With the default minimum of 60, each spot rolls a delay somewhere
     * from 3 to 5 seconds.
     */
    public static final ForgeConfigSpec.IntValue INFECTED_SCREAM_DELAY_MAX_TICKS = BUILDER.comment("[group] Longest wait between an infected spotting a player and screaming (100 = 5 seconds); rolled per spot")
            .defineInRange("infectedScreamDelayMaxTicks", 100, 0, 600);
    /**
     * 30 seconds, the same as the growl cooldown by default. At 0 only the shared-target and
     * horde-member checks in the text still hold screams back.
     */
    public static final ForgeConfigSpec.IntValue INFECTED_SCREAM_COOLDOWN_SECONDS = BUILDER.comment("[group] Seconds before the same infected can scream again. There is also no scream when another infected",
            "within groupChainRadius is already after the same target, or from a horde member: the herd already knows")
            .defineInRange("infectedScreamCooldownSeconds", 30, 0, 600);

    /**
     * 20 ticks is 1 second; the maximum of 200 is 10 seconds. At 0 the chain spreads on the same
     * tick as the spot.
     */
    public static final ForgeConfigSpec.IntValue GROUP_CONFIRM_DELAY_TICKS = BUILDER.comment(
            "[group] Ticks a spotter that does not scream (Stalker, Screamer, or any infected with infectedScreamEnabled off) must keep",
            "a newly picked attack target before idle neighbours join it (20 = 1 second).",
            "Kill or lose the spotter inside that window and the group never learns. 0 = chain at once (pre-1.6.0).",
            "Targets handed on by the chain itself, or taken because the spotter was hit, never wait.")
            .defineInRange("groupConfirmDelayTicks", 20, 0, 200);

    /**
     * Default true. Its text still lets block light, such as torches and lamps, stop spawns.
     */
    public static final ForgeConfigSpec.BooleanValue SUN_IMMUNE = BUILDER
            .comment("[sun] When true, all zombies ignore sunlight burn and may naturally spawn in daylight. Block light (torches, lamps) still prevents spawns")
            .define("sunImmune", true);

    /**
     * Spawn weights are relative. Among these eight keys alone the defaults add up to 81, so a
     * Runner takes 12/81 ≈ 15 % of those picks. With specialsEnabled on, the text removes Brute,
     * Screamer, Stalker and Spitter, leaving 64 and raising the Runner to 12/64 ≈ 19 %.
     */
    public static final ForgeConfigSpec.IntValue SPAWN_WEIGHT_RUNNER = BUILDER
            .comment("[spawn] Natural spawn weight for Runner (0 = never). Read once at server start — restart to apply")
            .defineInRange("spawnWeightRunner", 12, 0, 200);

    public static final ForgeConfigSpec.IntValue SPAWN_WEIGHT_FERAL = BUILDER
            .comment("[spawn] Natural spawn weight for Infected Feral (0 = never). Read once at server start — restart to apply")
            .defineInRange("spawnWeightFeral", 8, 0, 200);

    public static final ForgeConfigSpec.IntValue SPAWN_WEIGHT_OUTBREAK = BUILDER
            .comment("[spawn] Natural spawn weight for Outbreak Zombie (0 = never). Read once at server start — restart to apply")
            .defineInRange("spawnWeightOutbreak", 4, 0, 200);

    public static final ForgeConfigSpec.IntValue SPAWN_WEIGHT_BRUTE = BUILDER
            .comment("[spawn] Natural spawn weight for Brute (0 = never). Read once at server start — restart to apply")
            .defineInRange("spawnWeightBrute", 3, 0, 200);

    public static final ForgeConfigSpec.IntValue SPAWN_WEIGHT_SCREAMER = BUILDER
            .comment("[spawn] Natural spawn weight for Screamer (0 = never). Read once at server start — restart to apply")
            .defineInRange("spawnWeightScreamer", 4, 0, 200);

    public static final ForgeConfigSpec.IntValue SPAWN_WEIGHT_STALKER = BUILDER
            .comment("[spawn] Natural spawn weight for Stalker (0 = never). Read once at server start — restart to apply")
            .defineInRange("spawnWeightStalker", 5, 0, 200);

    public static final ForgeConfigSpec.IntValue SPAWN_WEIGHT_SPITTER = BUILDER
            .comment("[spawn] Natural spawn weight for Spitter (0 = never). Read once at server start — restart to apply")
            .defineInRange("spawnWeightSpitter", 5, 0, 200);

    /**
     * At 40 this is the largest default weight, nearly half of the 81 total across the eight
     * weight keys. It is added on top of the biome's own zombie weight, not in place of it.
     */
    public static final ForgeConfigSpec.IntValue SPAWN_WEIGHT_VANILLA_ZOMBIE = BUILDER
            .comment("[spawn] Natural spawn weight for extra vanilla zombies, on top of the biome's own weight (0 = never). Read once at server start — restart to apply")
            .defineInRange("spawnWeightVanillaZombie", 40, 0, 200);

    /**
     * The default dome is 32 blocks in radius. The range is 4 to 128. The text allows one active
     * beacon per player.
     */
    public static final ForgeConfigSpec.IntValue PERIMETER_BEACON_RADIUS = BUILDER
            .comment("[safezone] Dome radius in blocks around a player's Perimeter Beacon (one active beacon per player)")
            .defineInRange("perimeterBeaconRadius", 32, 4, 128);

    /**
     * At 0 nothing below the beacon's own level is covered. At 64 the protected zone reaches 64
     * blocks under it.
     */
    public static final ForgeConfigSpec.IntValue PERIMETER_BEACON_DEPTH_BELOW = BUILDER
            .comment("[safezone] Blocks below the beacon's own level that are also protected (0 = a true dome, nothing below)")
            .defineInRange("perimeterBeaconDepthBelow", 0, 0, 64);

    public static final ForgeConfigSpec.BooleanValue PERIMETER_BEACON_ALL_HOSTILES = BUILDER
            .comment("[safezone] When true a Perimeter Beacon denies every monster spawn; when false only zombies / infected")
            .define("perimeterBeaconAllHostiles", true);

    public static final ForgeConfigSpec.BooleanValue PERIMETER_BEACON_BLOCKS_SPAWNERS = BUILDER
            .comment("[safezone] When true a Perimeter Beacon also silences mob spawner blocks in its dome")
            .define("perimeterBeaconBlocksSpawners", false);

    public static final ForgeConfigSpec.BooleanValue HERD_ENABLED = BUILDER
            .comment("[herd] Master toggle for wild herd cohesion pathing")
            .define("herdEnabled", true);

    /**
     * 32 blocks is the default scan radius. With herdMinNeighbors at 2, a lone infected with one
     * neighbour in that radius does not herd.
     */
    public static final ForgeConfigSpec.IntValue HERD_RADIUS = BUILDER
            .comment("[herd] Scan radius in blocks for nearby infected")
            .defineInRange("herdRadius", 32, 4, 128);

    public static final ForgeConfigSpec.IntValue HERD_MIN_NEIGHBORS = BUILDER
            .comment("[herd] Minimum nearby infected required to activate cohesion")
            .defineInRange("herdMinNeighbors", 2, 1, 16);

    /**
     * 40 ticks is 2 seconds, the same default as investigatePathCooldownTicks.
     */
    public static final ForgeConfigSpec.IntValue HERD_TICK_INTERVAL = BUILDER
            .comment("[herd] Ticks between herd re-path attempts")
            .defineInRange("herdTickInterval", 40, 1, 600);

    /**
     * 0.9 makes herding slightly slower than normal navigation. The 0.1 to 3.0 range matches the
     * investigate speed modifier.
     */
    public static final ForgeConfigSpec.DoubleValue HERD_SPEED_MODIFIER = BUILDER
            .comment("[herd] Navigation speed modifier while herding")
            .defineInRange("herdSpeedModifier", 0.9, 0.1, 3.0);

    /**
     * Level 10 gives 8 + 10 × 3 = 38 blocks by the noise formula, the same as a Screamer howl. The
     * budget weight for explosions (25) is separate.
     */
    public static final ForgeConfigSpec.IntValue NOISE_EXPLOSION_LEVEL = BUILDER
            .comment("Noise level for a player-caused explosion (TNT, creeper, ordnance)")
            .defineInRange("noiseExplosionLevel", 10, 0, 10);

    public static final ForgeConfigSpec.BooleanValue DIRECTOR_ENABLED = BUILDER
            .comment("[director] Master toggle for the Outbreak Director (noise budget, horde events)")
            .define("directorEnabled", true);

    /**
     * 96 blocks: two players 90 blocks apart in the same dimension share one Director; at 100
     * blocks apart they do not.
     */
    public static final ForgeConfigSpec.IntValue DIRECTOR_CLUSTER_RADIUS = BUILDER
            .comment("[director] Blocks; players inside this range of each other (same dimension) share one Director")
            .defineInRange("directorClusterRadius", 96, 16, 512);

    /**
     * The 64-block radius is fixed in the text and not configurable here. With
     * eventsIgnoreCrowding on, the cap of 60 gates only the Director's lone placements.
     */
    public static final ForgeConfigSpec.IntValue DIRECTOR_MAX_TRACKED_INFECTED = BUILDER
            .comment("[director] Infected within 64 blocks of a cluster above which all Director spawns are skipped")
            .defineInRange("directorMaxTrackedInfected", 60, 8, 200);

    public static final ForgeConfigSpec.BooleanValue EVENTS_IGNORE_CROWDING = BUILDER
            .comment(
                    "[director] Horde and pack events spawn their full size no matter how many infected already surround the players. directorMaxTrackedInfected then only gates the Director's own lone placements (nudges, trickles, specials)")
            .define("eventsIgnoreCrowding", true);

    /**
     * At 20 ticks per second a server tick has a 50 ms budget, so the default of 45 skips Director
     * spawns once mean tick time uses 90 % of it. At 10 the guard trips under light load.
     */
    public static final ForgeConfigSpec.IntValue DIRECTOR_TICK_GUARD_MS = BUILDER
            .comment("[director] Mean server tick time (ms) above which Director spawns are skipped for that cycle")
            .defineInRange("directorTickGuardMs", 45, 10, 200);

    public static final ForgeConfigSpec.BooleanValue DIRECTOR_PACING_ENABLED = BUILDER
            .comment("[director] Tension meter, phase machine and the calm-timer spend ladder. Off = noise hordes only")
            .define("directorPacingEnabled", true);

    /**
     * The range is 1 to 3. At 1 only nudges are left, which are patrol waypoints with no spawns.
     * At 2 trickles are allowed, and at 3 packs.
     */
    public static final ForgeConfigSpec.IntValue DIRECTOR_LADDER_MAX_STEP = BUILDER
            .comment(
                    "[director] Highest common-infected ladder step the Director may take: 1 nudge, 2 trickle, 3 pack. Specials and calm hordes run on their own timers (specialIdle*, calmHorde*)")
            .defineInRange("directorLadderMaxStep", 3, 1, 3);

    /**
     * If tension decays in a straight line, falling from the 61 peak to the 25 calm ceiling takes
     * (61 − 25) / 2 = 18 seconds at the default rate.
     */
    public static final ForgeConfigSpec.DoubleValue TENSION_DECAY_PER_SECOND = BUILDER
            .comment("[director] How fast tension falls once the pressure is gone (it rises instantly)")
            .defineInRange("tensionDecayPerSecond", 2.0, 0.1, 20.0);

    /**
     * The defaults keep the calm ceiling (25) well under this peak (61). The two keys' ranges, 10
     * to 100 and 1 to 90, overlap, so only the values chosen keep that order.
     */
    public static final ForgeConfigSpec.IntValue TENSION_PEAK_THRESHOLD = BUILDER
            .comment("[director] Tension at which a cluster enters SUSTAIN and the Director stops spawning")
            .defineInRange("tensionPeakThreshold", 61, 10, 100);
    public static final ForgeConfigSpec.IntValue TENSION_CALM_CEILING = BUILDER
            .comment("[director] Tension at or below which a second counts toward the calm timer")
            .defineInRange("tensionCalmCeiling", 25, 1, 90);

    /**
     * Together with fadeMaxSeconds (30) and relaxSeconds (90), the default phases after a peak
     * last at most 45 + 30 + 90 = 165 seconds before the ladder timers matter again.
     */
    public static final ForgeConfigSpec.IntValue SUSTAIN_MAX_SECONDS = BUILDER
            .comment("[director] Longest a cluster stays in SUSTAIN before fading")
            .defineInRange("sustainMaxSeconds", 45, 5, 600);

    public static final ForgeConfigSpec.IntValue FADE_MAX_SECONDS = BUILDER
            .comment("[director] Longest a cluster stays in FADE before relaxing")
            .defineInRange("fadeMaxSeconds", 30, 5, 600);

    /**
     * 90 seconds by default. The range runs to 1800 seconds, 30 minutes. 0 is the only value that
     * leaves no respite.
     */
    public static final ForgeConfigSpec.IntValue RELAX_SECONDS = BUILDER
            .comment("[director] Guaranteed quiet window after a peak or a horde. 0 disables the respite (not recommended)")
            .defineInRange("relaxSeconds", 90, 0, 1800);

    /**
     * The three ladder steps wait 60, 150 and 360 calm seconds, which is 1, 2.5 and 6 minutes.
     * Each key accepts 10 to 3600 on its own, so the ascending order comes only from the defaults.
     */
    public static final ForgeConfigSpec.IntValue CALM_NUDGE_SECONDS = BUILDER
            .comment("[director] Calm seconds before ladder step 1 — a patrol waypoint, no spawns")
            .defineInRange("calmNudgeSeconds", 60, 10, 3600);

    public static final ForgeConfigSpec.IntValue CALM_TRICKLE_SECONDS = BUILDER
            .comment("[director] Calm seconds before ladder step 2 — 1-2 common infected")
            .defineInRange("calmTrickleSeconds", 150, 10, 3600);

    /**
     * Off or on, the three tier values below stay in the file. The 32-block radius in the text is
     * fixed, not configurable.
     */
    public static final ForgeConfigSpec.BooleanValue HUNTER_TENSION_ENABLED = BUILDER
            .comment(
                    "[director] With Kaos Hunter installed, its Marks within 32 blocks add to a player's tension, and a Mark targeting a player counts as an encounter (pauses the idle-special and calm-horde timers). Ignored without Kaos Hunter")
            .define("hunterTensionEnabled", true);

    /**
     * The tiers step by 6 (12, 18, 24). A Normal Mark that targets the player with line of sight
     * gives 12 + 8 = 20, so three such Marks reach 60, one short of the default 61 peak threshold.
     */
    public static final ForgeConfigSpec.IntValue HUNTER_TENSION_NORMAL = BUILDER
            .comment("[director] Tension from one Normal-tier Mark within 32 blocks (+8 more if it targets the player with line of sight)")
            .defineInRange("hunterTensionNormal", 12, 0, 100);
    public static final ForgeConfigSpec.IntValue HUNTER_TENSION_ELITE = BUILDER
            .comment("[director] Tension from one Elite-tier Mark within 32 blocks")
            .defineInRange("hunterTensionElite", 18, 0, 100);
    public static final ForgeConfigSpec.IntValue HUNTER_TENSION_LEGENDARY = BUILDER
            .comment("[director] Tension from one Legendary-tier Mark within 32 blocks")
            .defineInRange("hunterTensionLegendary", 24, 0, 100);
    public static final ForgeConfigSpec.IntValue CALM_PACK_SECONDS = BUILDER
            .comment("[director] Calm seconds before ladder step 3 — 3-5 common infected")
            .defineInRange("calmPackSeconds", 360, 10, 3600);

    /**
     * 60 to 150 seconds, one to two and a half minutes, rolled per special. Both keys accept 10 to
     * 3600, so only the defaults keep the minimum under the maximum.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_IDLE_MIN_SECONDS = BUILDER
            .comment(
                    "[director] Fewest unengaged seconds (no infected targeting a player, no damage taken) before the Director sends a special to start an encounter. Each special rolls its own wait between min and max")
            .defineInRange("specialIdleMinSeconds", 60, 10, 3600);

    public static final ForgeConfigSpec.IntValue SPECIAL_IDLE_MAX_SECONDS = BUILDER
            .comment("[director] Most unengaged seconds before the Director sends a special")
            .defineInRange("specialIdleMaxSeconds", 150, 10, 3600);

    /**
     * 360 to 720 seconds is 6 to 12 minutes. The range goes up to 7200 seconds, two hours. Banked
     * time is paid off only by a horde, as the text says.
     */
    public static final ForgeConfigSpec.IntValue CALM_HORDE_MIN_SECONDS = BUILDER
            .comment(
                    "[director] Fewest unengaged seconds, banked since the last horde of any kind, before a calm horde breaks the quiet. Not reset by specials or commons — only a horde pays it off. Each calm horde rolls its own wait between min and max")
            .defineInRange("calmHordeMinSeconds", 360, 30, 7200);

    public static final ForgeConfigSpec.IntValue CALM_HORDE_MAX_SECONDS = BUILDER
            .comment("[director] Most unengaged seconds banked since the last horde before a calm horde is sent")
            .defineInRange("calmHordeMaxSeconds", 720, 30, 7200);

    public static final ForgeConfigSpec.BooleanValue NOISE_BUDGET_ENABLED = BUILDER
            .comment("[director] Player-caused noise accrues a budget; overflow sends a horde")
            .define("noiseBudgetEnabled", true);

    /**
     * At the default 2 per second, sprinting's 1 per second never builds the budget on its own:
     * the balance falls by 1 each second. At 0.0 noise never decays.
     */
    public static final ForgeConfigSpec.DoubleValue NOISE_BUDGET_DECAY_PER_SECOND = BUILDER
            .comment("[director] Noise budget lost per second")
            .defineInRange("noiseBudgetDecayPerSecond", 2.0, 0.0, 50.0);

    /**
     * With defaults, 15 unsuppressed shots (15 × 8) or five explosions (5 × 25 = 125) fired close
     * together reach 120. While a Screamer has the cluster located the threshold falls by 30 to
     * 90, about 12 shots.
     */
    public static final ForgeConfigSpec.IntValue NOISE_BUDGET_HORDE_THRESHOLD = BUILDER
            .comment("[director] Noise budget at which a noise horde fires")
            .defineInRange("noiseBudgetHordeThreshold", 120, 10, 2000);

    public static final ForgeConfigSpec.IntValue NOISE_BUDGET_WEIGHT_SPRINT = BUILDER
            .comment("[director] Budget per second of sprinting")
            .defineInRange("noiseBudgetWeightSprint", 1, 0, 100);

    public static final ForgeConfigSpec.IntValue NOISE_BUDGET_WEIGHT_SOFT_BREAK = BUILDER
            .comment("[director] Budget per soft block break (dirt, wood)")
            .defineInRange("noiseBudgetWeightSoftBreak", 1, 0, 100);

    /**
     * Twice a soft break's weight, so 60 hard breaks (120) reach the default threshold if no decay
     * happens in between.
     */
    public static final ForgeConfigSpec.IntValue NOISE_BUDGET_WEIGHT_HARD_BREAK = BUILDER
            .comment("[director] Budget per hard block break (stone, metal)")
            .defineInRange("noiseBudgetWeightHardBreak", 2, 0, 100);

    public static final ForgeConfigSpec.IntValue NOISE_BUDGET_WEIGHT_GUNFIRE = BUILDER
            .comment("[director] Budget per unsuppressed gunshot. Suppressed shots scale down by their aggro radius reduction")
            .defineInRange("noiseBudgetWeightGunfire", 8, 0, 100);

    public static final ForgeConfigSpec.IntValue NOISE_BUDGET_WEIGHT_EXPLOSION = BUILDER
            .comment("[director] Budget per player-caused explosion")
            .defineInRange("noiseBudgetWeightExplosion", 25, 0, 100);

    /**
     * For one player at night the size is 24. The multipliers below scale it, and hordeMaxSize
     * caps the result.
     */
    public static final ForgeConfigSpec.IntValue HORDE_BASE_SIZE = BUILDER
            .comment("[horde] Horde size for one player at night, before multipliers")
            .defineInRange("hordeBaseSize", 24, 2, 100);

    /**
     * The cap applies after the multipliers. Both this and hordeBaseSize accept up to 100, so only
     * the defaults (60 above 24) keep the cap above the base.
     */
    public static final ForgeConfigSpec.IntValue HORDE_MAX_SIZE = BUILDER
            .comment("[horde] Hard ceiling on horde size after multipliers")
            .defineInRange("hordeMaxSize", 60, 2, 100);

    /**
     * 24 × 0.7 = 16.8 for a pacing horde at night. By day with the 0.75 multiplier as well, 24 ×
     * 0.7 × 0.75 = 12.6. The rounding is not set here.
     */
    public static final ForgeConfigSpec.DoubleValue HORDE_PACING_SIZE_MULTIPLIER = BUILDER
            .comment("[horde] Size multiplier for a pacing horde — the quiet breaking is smaller than the answer to a firefight")
            .defineInRange("hordePacingSizeMultiplier", 0.7, 0.1, 1.0);

    /**
     * 24 × 0.75 = 18 by day. At 0 the size is 0, which the text reads as no daytime hordes.
     */
    public static final ForgeConfigSpec.DoubleValue HORDE_DAY_MULTIPLIER = BUILDER
            .comment("[horde] Horde size multiplier during daylight (0 disables daytime hordes)")
            .defineInRange("hordeDayMultiplier", 0.75, 0.0, 1.0);

    /**
     * The minimum is measured from every player, the maximum from the event anchor. With defaults
     * that leaves a 24-block band from 32 to 56. Both keys accept 16 to 160 on their own.
     */
    public static final ForgeConfigSpec.IntValue HORDE_MIN_SPAWN_DISTANCE = BUILDER
            .comment("[horde] Minimum blocks between a horde spawn and every player")
            .defineInRange("hordeMinSpawnDistance", 32, 16, 160);

    public static final ForgeConfigSpec.IntValue HORDE_MAX_SPAWN_DISTANCE = BUILDER
            .comment("[horde] Maximum blocks between a horde spawn and the event anchor")
            .defineInRange("hordeMaxSpawnDistance", 56, 16, 160);

    /**
     * Each placement search tries up to 64 ring positions. The text says a horde that finds no
     * spot is downgraded rather than forced.
     */
    public static final ForgeConfigSpec.IntValue HORDE_PLACEMENT_ATTEMPTS = BUILDER
            .comment("[horde] Ring positions tried per placement search; a horde that cannot be placed is downgraded, never forced")
            .defineInRange("hordePlacementAttempts", 64, 8, 512);

    /**
     * 200 ticks is 10 seconds. A 24-member horde spread over it arrives at about 2.4 members a
     * second.
     */
    public static final ForgeConfigSpec.IntValue HORDE_SPAWN_DURATION_TICKS = BUILDER
            .comment("[horde] Ticks over which a horde's members spawn in batches (200 = 10 seconds)")
            .defineInRange("hordeSpawnDurationTicks", 200, 1, 1200);

    /**
     * 180 seconds is three minutes. By default it equals the longest event window below.
     */
    public static final ForgeConfigSpec.IntValue HORDE_DURATION_SECONDS = BUILDER
            .comment("[horde] Seconds before a horde event ends and its stragglers are cleaned up")
            .defineInRange("hordeDurationSeconds", 180, 30, 1800);

    /**
     * The window is rolled between this minimum and the maximum below, 90 to 180 seconds with
     * defaults. Both accept 0, and setting both to 0 gives no window.
     */
    public static final ForgeConfigSpec.IntValue HORDE_EVENT_WINDOW_MIN_SECONDS = BUILDER
            .comment(
                    "[horde] Shortest event window. From the moment any horde is triggered no other horde can fire and noise costs nothing — time to fight it with guns. The length is rolled per horde and never shown to the player")
            .defineInRange("hordeEventWindowMinSeconds", 90, 0, 7200);

    public static final ForgeConfigSpec.IntValue HORDE_EVENT_WINDOW_MAX_SECONDS = BUILDER
            .comment("[horde] Longest event window — each horde rolls a length between the minimum and this")
            .defineInRange("hordeEventWindowMaxSeconds", 180, 0, 7200);

    /**
     * Hordes are placed 32 to 56 blocks out, so a member that has not closed in from 50 blocks or
     * more is past this 48-block radius when the event ends and is removed.
     */
    public static final ForgeConfigSpec.IntValue HORDE_CLEANUP_RADIUS = BUILDER
            .comment("[horde] At event end, members farther than this from every player are removed; nearer ones stay as ordinary infected")
            .defineInRange("hordeCleanupRadius", 48, 8, 256);

    public static final ForgeConfigSpec.BooleanValue HORDE_ALERT_SOUND = BUILDER
            .comment("[horde] Play the group-scream alarm when a horde event starts")
            .define("hordeAlertSound", true);

    /**
     * 14 voices over about 3 seconds is roughly one every 0.2 seconds, or 4 ticks.
     */
    public static final ForgeConfigSpec.IntValue HORDE_ALARM_VOICES = BUILDER
            .comment("[horde] Zombie voices layered into the horde alarm's group scream, staggered over ~3 seconds")
            .defineInRange("hordeAlarmVoices", 14, 1, 40);

    public static final ForgeConfigSpec.BooleanValue HORDE_ALERT_HUD = BUILDER
            .comment("[horde] Show the banner and chat line when a horde event starts")
            .define("hordeAlertHud", true);

    /**
     * The text limits breaching to live horde members that are stuck, with the mobGriefing game
     * rule on. Its four numeric keys follow.
     */
    public static final ForgeConfigSpec.BooleanValue HORDE_BREACH_ENABLED = BUILDER
            .comment(
                    "[horde] Breaching: a horde member that cannot path to its target digs through what is in the way — any block",
                    "TNT would take (walls, floors, fences, glass, doors of any material); obsidian, blast-proof blocks and blocks with",
                    "a block entity (chests, spawners) stand. Only members of a live horde event, only while stuck, needs the",
                    "mobGriefing game rule.")
            .define("hordeBreachEnabled", true);

    /**
     * Worked with vanilla hardness: stone 1.5 × 40 = 60 ticks, planks 2.0 × 40 = 80, iron block
     * 5.0 × 40 = 200, cut to the 160 maximum. Dirt 0.5 gives exactly 20, and glass 0.3 gives 12,
     * raised to the 20 minimum.
     */
    public static final ForgeConfigSpec.IntValue HORDE_BREACH_TICKS_PER_HARDNESS = BUILDER
            .comment("[horde] Breaching: ticks one digger needs per point of block hardness (40 = stone 60 ticks / 3 s, planks 4 s, iron block 8 s)")
            .defineInRange("hordeBreachTicksPerHardness", 40, 5, 400);

    public static final ForgeConfigSpec.IntValue HORDE_BREACH_MIN_TICKS = BUILDER
            .comment("[horde] Breaching: fastest any block goes (20 = 1 second), whatever its hardness")
            .defineInRange("hordeBreachMinTicks", 20, 1, 200);

    /**
     * With defaults every block takes one digger between 1 and 8 seconds. The minimum's range (1
     * to 200) and this one's (20 to 1200) overlap, so only the chosen values keep the minimum
     * below the maximum.
     */
    public static final ForgeConfigSpec.IntValue HORDE_BREACH_MAX_TICKS = BUILDER
            .comment("[horde] Breaching: slowest any block goes for one digger (160 = 8 seconds); several diggers on one block share the work")
            .defineInRange("hordeBreachMaxTicks", 160, 20, 1200);

    /**
     * The default 24 blocks is within the 32-block minimum spawn distance, so a member digs only
     * once it has closed at least 8 blocks from where the nearest possible spawn would put it.
     */
    public static final ForgeConfigSpec.IntValue HORDE_BREACH_TARGET_RANGE = BUILDER
            .comment("[horde] Breaching: a member only digs while its target is within this many blocks — no tunnelling across the map")
            .defineInRange("hordeBreachTargetRange", 24, 4, 64);

    public static final ForgeConfigSpec.BooleanValue HORDE_BREACH_DROP_BLOCKS = BUILDER
            .comment("[horde] Breaching: broken blocks drop their items (stone drops cobblestone) so the wall can be rebuilt")
            .define("hordeBreachDropBlocks", true);

    /**
     * 3.5 blocks from the digger's eyes. The range is 1.0 to 6.0.
     */
    public static final ForgeConfigSpec.DoubleValue HORDE_BREACH_REACH = BUILDER
            .comment(
                    "[horde] Breaching: how far (blocks, from the digger's eyes) a stuck member reaches to pull down the blocks a raised",
                    "target stands on and the first block on the line of sight to it. Lets a horde undermine a pillar from any side.")
            .defineInRange("hordeBreachReach", 3.5, 1.0, 6.0);

    public static final ForgeConfigSpec.BooleanValue HORDE_STALL_SPECIALS = BUILDER
            .comment("[horde] A horde that cannot reach a player (enough members stuck on them for long enough) calls in a Lasher and a",
                    "Spitter to move them, once per player per horde. Ignores special caps and cooldowns.")
            .define("hordeStallSpecials", true);

    /**
     * Three members must be stuck on the same player at the same time, for hordeStallSeconds (6),
     * before the Lasher and Spitter are called.
     */
    public static final ForgeConfigSpec.IntValue HORDE_STALL_MEMBERS = BUILDER
            .comment("[horde] How many members must be stuck on one player at the same time for the horde to count as stalled")
            .defineInRange("hordeStallMembers", 3, 1, 30);

    public static final ForgeConfigSpec.IntValue HORDE_STALL_SECONDS = BUILDER
            .comment("[horde] How long (seconds) the stall must last before the Lasher and Spitter are called")
            .defineInRange("hordeStallSeconds", 6, 2, 120);

    // =============== SPECIAL INFECTED ===============

    public static final ForgeConfigSpec.BooleanValue SPECIALS_ENABLED = BUILDER
            .comment(
                    "[special] Master toggle for Special Infected. On: Brute, Screamer, Stalker and Spitter leave the ambient spawn table (their spawnWeight* keys are ignored), gain their special mechanics, and are placed only by the Director under a hard cap. Off: exactly the old behaviour. Spawn table is read once at server start — restart to apply")
            .define("specialsEnabled", true);

    /**
     * The per-type caps add to 51 with defaults: six kinds at 8 plus 3 Death Bats, three more than
     * this 48. At 0 no Director-placed special is allowed at all.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_MAX_ALIVE = BUILDER
            .comment("[special] Global cap on Director-placed specials alive per player cluster, including those inside a horde. Set above the per-type specialMax* caps by default, so each kind is limited on its own")
            .defineInRange("specialMaxAlive", 48, 0, 64);

    /**
     * Each per-type cap has the range 0 to 8 and defaults to its own maximum. At 0 the Director
     * never places that kind.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_MAX_POUNCER = BUILDER
            .comment("[special] Most Pouncers (Stalkers) alive per cluster")
            .defineInRange("specialMaxPouncer", 8, 0, 8);

    public static final ForgeConfigSpec.IntValue SPECIAL_MAX_SPITTER = BUILDER
            .comment("[special] Most Spitters alive per cluster")
            .defineInRange("specialMaxSpitter", 8, 0, 8);

    public static final ForgeConfigSpec.IntValue SPECIAL_MAX_SCREAMER = BUILDER
            .comment("[special] Most Screamers alive per cluster")
            .defineInRange("specialMaxScreamer", 8, 0, 8);

    public static final ForgeConfigSpec.IntValue SPECIAL_MAX_BRUTE = BUILDER
            .comment("[special] Most Brutes alive per cluster")
            .defineInRange("specialMaxBrute", 8, 0, 8);

    /**
     * Cooldowns by default: Pouncer and Spitter 60 seconds, Screamer, Lasher and Death Bat 90,
     * Brute and Bloater 120. All accept 0 to 3600.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_COOLDOWN_SECONDS_POUNCER = BUILDER
            .comment("[special] Seconds before the Director may place another Pouncer for the same cluster")
            .defineInRange("specialCooldownSecondsPouncer", 60, 0, 3600);

    public static final ForgeConfigSpec.IntValue SPECIAL_COOLDOWN_SECONDS_SPITTER = BUILDER
            .comment("[special] Seconds before the Director may place another Spitter for the same cluster")
            .defineInRange("specialCooldownSecondsSpitter", 60, 0, 3600);

    public static final ForgeConfigSpec.IntValue SPECIAL_COOLDOWN_SECONDS_SCREAMER = BUILDER
            .comment("[special] Seconds before the Director may place another Screamer for the same cluster")
            .defineInRange("specialCooldownSecondsScreamer", 90, 0, 3600);

    public static final ForgeConfigSpec.IntValue SPECIAL_COOLDOWN_SECONDS_BRUTE = BUILDER
            .comment("[special] Seconds before the Director may place another Brute for the same cluster")
            .defineInRange("specialCooldownSecondsBrute", 120, 0, 3600);

    public static final ForgeConfigSpec.IntValue SPECIAL_MAX_LASHER = BUILDER
            .comment("[special] Most Lashers alive per cluster")
            .defineInRange("specialMaxLasher", 8, 0, 8);

    public static final ForgeConfigSpec.IntValue SPECIAL_MAX_BLOATER = BUILDER
            .comment("[special] Most Bloaters alive per cluster")
            .defineInRange("specialMaxBloater", 8, 0, 8);

    public static final ForgeConfigSpec.IntValue SPECIAL_COOLDOWN_SECONDS_LASHER = BUILDER
            .comment("[special] Seconds before the Director may place another Lasher for the same cluster")
            .defineInRange("specialCooldownSecondsLasher", 90, 0, 3600);

    public static final ForgeConfigSpec.IntValue SPECIAL_COOLDOWN_SECONDS_BLOATER = BUILDER
            .comment("[special] Seconds before the Director may place another Bloater for the same cluster")
            .defineInRange("specialCooldownSecondsBloater", 120, 0, 3600);

    /**
     * With deathBatPackSize also at 3, one pack fills this cap, so a second pack cannot be placed
     * while the first is alive. Up to 12 allows four packs of 3.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_MAX_DEATH_BAT = BUILDER
            .comment("[special] Most Death Bats alive per cluster — one pack by default")
            .defineInRange("specialMaxDeathBat", 3, 0, 12);

    public static final ForgeConfigSpec.IntValue SPECIAL_COOLDOWN_SECONDS_DEATH_BAT = BUILDER
            .comment("[special] Seconds before the Director may place another Death Bat pack for the same cluster")
            .defineInRange("specialCooldownSecondsDeathBat", 90, 0, 3600);

    /**
     * The range of 1 to 8 can exceed a cap set lower. The text counts each bat against
     * specialMaxDeathBat on its own.
     */
    public static final ForgeConfigSpec.IntValue DEATH_BAT_PACK_SIZE = BUILDER
            .comment("[special] Death Bats placed per pack (each still counts against specialMaxDeathBat)")
            .defineInRange("deathBatPackSize", 3, 1, 8);

    /**
     * 1.0 is a third of a creeper's 3. The text leaves block damage to deathBatBlastRadius, so
     * this covers damage and knockback only.
     */
    public static final ForgeConfigSpec.DoubleValue DEATH_BAT_BLAST_POWER = BUILDER
            .comment("[special] Death Bat: explosion strength on death, for damage and knockback (a creeper is 3). Blocks are handled by deathBatBlastRadius")
            .defineInRange("deathBatBlastPower", 1.0, 0.0, 6.0);

    public static final ForgeConfigSpec.IntValue DEATH_BAT_BLAST_RADIUS = BUILDER
            .comment("[special] Death Bat: blocks in every direction destroyed when it dies (0 = none). Needs the mobGriefing game rule")
            .defineInRange("deathBatBlastRadius", 1, 0, 4);

    /**
     * 0.35 makes about one swoop in three a kamikaze run. At 1.0 every swoop is one, and at 0.0
     * none is.
     */
    public static final ForgeConfigSpec.DoubleValue DEATH_BAT_KAMIKAZE_CHANCE = BUILDER
            .comment(
                    "[special] Chance (0-1) that a Death Bat's swoop is a kamikaze run: it detonates on the player, or on the first",
                    "block it hits, with its death blast. The rest of its swoops bite, burn and smash through what is in the way.")
            .defineInRange("deathBatKamikazeChance", 0.35, 0.0, 1.0);

    /**
     * The default of 2 lets one swoop pass through a one-block roof and a one-block wall. At 0
     * swoops stop at blocks.
     */
    public static final ForgeConfigSpec.IntValue DEATH_BAT_DIVE_BREAK_BLOCKS = BUILDER
            .comment(
                    "[special] Blocks a swooping Death Bat may smash through on one swoop (anything TNT would take; needs mobGriefing).",
                    "A swoop goes through roofs and walls to the player instead of stopping at them. 0 = swoops stop at blocks.")
            .defineInRange("deathBatDiveBreakBlocks", 2, 0, 8);

    /**
     * 0.35 blocks per tick is 7 blocks per second, a quarter faster than the roughly 0.28 (5.6
     * blocks per second) of sprinting.
     */
    public static final ForgeConfigSpec.DoubleValue LASH_PULL_SPEED = BUILDER
            .comment("[special] Lasher: blocks per tick a tethered player is reeled in (sprinting is ~0.28)")
            .defineInRange("lashPullSpeed", 0.35, 0.0, 1.5);

    /**
     * Over the longest tether of 6 seconds at 1 damage per second the drain totals 6, three
     * hearts, before any break.
     */
    public static final ForgeConfigSpec.DoubleValue LASH_DRAIN_DAMAGE = BUILDER
            .comment("[special] Lasher: damage per second while the tether holds")
            .defineInRange("lashDrainDamage", 1.0, 0.0, 20.0);

    public static final ForgeConfigSpec.IntValue LASH_MAX_SECONDS = BUILDER
            .comment("[special] Lasher: longest a tether can hold")
            .defineInRange("lashMaxSeconds", 6, 1, 30);

    /**
     * 6 damage from anyone breaks the tether, the same amount it drains over a full 6-second hold.
     */
    public static final ForgeConfigSpec.DoubleValue LASH_BREAK_DAMAGE = BUILDER
            .comment("[special] Lasher: damage it must take, from anyone, to drop its tether")
            .defineInRange("lashBreakDamage", 6.0, 0.0, 100.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_LASHER = BUILDER
            .comment("[special] Lasher: infection chance, rolled once per tether — not per drain tick")
            .defineInRange("infectionChanceLasher", 0.15, 0.0, 1.0);

    /**
     * At 1.0 every hit that immunity does not block starts infection. The text also keeps armor
     * from lowering this chance.
     */
    public static final ForgeConfigSpec.DoubleValue INFECTION_CHANCE_PATIENT_ZERO = BUILDER
            .comment("[special] Patient Zero (the Orderly and the Sower): infection chance on hit. Armor does not lower it; immunity still blocks it")
            .defineInRange("infectionChancePatientZero", 1.0, 0.0, 1.0);

    /**
     * The bile cloud (3 blocks) reaches a block past the default 2-block blast radius below.
     */
    public static final ForgeConfigSpec.DoubleValue BLOATER_BURST_RADIUS = BUILDER
            .comment("[special] Bloater: radius of the bile cloud it bursts into on death — kill it at range")
            .defineInRange("bloaterBurstRadius", 3.0, 0.0, 12.0);

    public static final ForgeConfigSpec.IntValue BLOATER_BLAST_RADIUS = BUILDER
            .comment("[special] Bloater: blocks in every direction destroyed when it bursts, like TNT (0 = none) — cover goes with it. Needs the mobGriefing game rule")
            .defineInRange("bloaterBlastRadius", 2, 0, 6);

    /**
     * 30 ticks is 1.5 seconds. The range of 5 to 100 ticks is 0.25 to 5 seconds.
     */
    public static final ForgeConfigSpec.IntValue BLOATER_RETCH_WINDUP_TICKS = BUILDER
            .comment("[special] Bloater: ticks of loud wind-up before it retches a bile cone (30 = 1.5 seconds)")
            .defineInRange("bloaterRetchWindupTicks", 30, 5, 100);

    /**
     * 30 seconds. By the text, rain halves what is left, so a mark with 20 seconds left drops to
     * 10.
     */
    public static final ForgeConfigSpec.IntValue BILE_DURATION_SECONDS = BUILDER
            .comment("[special] Bile mark duration. Two seconds in water washes it off; rain halves what is left")
            .defineInRange("bileDurationSeconds", 30, 1, 600);

    /**
     * 300 seconds is five minutes. At 0 a mark can call another bile horde at once.
     */
    public static final ForgeConfigSpec.IntValue BILE_HORDE_COOLDOWN_SECONDS = BUILDER
            .comment("[special] Seconds before a bile mark can call another bile horde — the mark still draws every infected nearby")
            .defineInRange("bileHordeCooldownSeconds", 300, 0, 7200);

    public static final ForgeConfigSpec.IntValue SPECIAL_MIN_SPAWN_DISTANCE = BUILDER
            .comment("[special] A special never spawns closer to a player than this, and never in view")
            .defineInRange("specialMinSpawnDistance", 20, 8, 64);

    /**
     * 240 seconds is four minutes without a sighting before the special is removed.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_IDLE_TIMEOUT_SECONDS = BUILDER
            .comment("[special] A special that has not seen a player for this long is removed and its slot returned")
            .defineInRange("specialIdleTimeoutSeconds", 240, 30, 3600);

    /**
     * For a player at the vanilla 20 max health, 35 % is 7 health, three and a half hearts. At 0
     * the mercy rule never applies.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_MERCY_HEALTH_PERCENT = BUILDER
            .comment("[special] No special is placed while any player in the cluster is below this health")
            .defineInRange("specialMercyHealthPercent", 35, 0, 100);

    public static final ForgeConfigSpec.IntValue SPECIAL_MERCY_SECONDS = BUILDER
            .comment("[special] How long the mercy window stays open after a player dropped below the mercy health")
            .defineInRange("specialMercySeconds", 30, 0, 600);

    public static final ForgeConfigSpec.BooleanValue SPECIAL_ESCORT_ENABLED = BUILDER
            .comment(
                    "[special] Every special placement brings a few common infected, scattered around the player rather than grouped. How many depends on the target's stress: healthy, idle and unbothered gets the most, hurt, moving and in a fight the fewest")
            .define("specialEscortEnabled", true);

    /**
     * With defaults an escort is 1 to 5 common infected. Both keys accept 0 to 10, and setting
     * both to 0 leaves specials unescorted.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_ESCORT_MIN = BUILDER
            .comment("[special] Fewest common infected escorting a special — what a stressed player gets")
            .defineInRange("specialEscortMin", 1, 0, 10);

    public static final ForgeConfigSpec.IntValue SPECIAL_ESCORT_MAX = BUILDER
            .comment("[special] Most common infected escorting a special — what a calm, idle, healthy player gets")
            .defineInRange("specialEscortMax", 5, 0, 10);

    /**
     * At 10 blocks apart, five escorts and the special need to be spread over a wide area. At 0
     * there is no spacing.
     */
    public static final ForgeConfigSpec.IntValue SPECIAL_ESCORT_SPACING = BUILDER
            .comment("[special] Minimum blocks between any two escorts, and between an escort and the special, so they arrive from different directions")
            .defineInRange("specialEscortSpacing", 10, 0, 32);

    /**
     * One special per horde by default, up to 4. Each counts against specialMaxAlive.
     */
    public static final ForgeConfigSpec.IntValue HORDE_SPECIAL_COUNT = BUILDER
            .comment("[horde] Specials a horde may carry — counted against the same cap")
            .defineInRange("hordeSpecialCount", 1, 0, 4);

    /**
     * A connected leap and a full pin add up with defaults to 6 + 1.5 × 4 claws (every half second
     * for 2 seconds) = 12 damage, six hearts.
     */
    public static final ForgeConfigSpec.DoubleValue POUNCE_DAMAGE = BUILDER
            .comment("[special] Pouncer: damage when a leap connects")
            .defineInRange("pounceDamage", 6.0, 0.0, 40.0);

    public static final ForgeConfigSpec.DoubleValue POUNCE_PIN_SECONDS = BUILDER
            .comment("[special] Pouncer: how long a connected leap pins its victim (heavy slow + claws). Kept at the 2 second control-loss ceiling")
            .defineInRange("pouncePinSeconds", 2.0, 0.0, 10.0);

    public static final ForgeConfigSpec.DoubleValue POUNCE_CLAW_DAMAGE = BUILDER
            .comment("[special] Pouncer: damage every half second while pinning")
            .defineInRange("pounceClawDamage", 1.5, 0.0, 20.0);

    /**
     * The pinned player must deal 6 damage to break free early, the same as the leap deals.
     */
    public static final ForgeConfigSpec.DoubleValue POUNCE_BREAK_DAMAGE = BUILDER
            .comment("[special] Pouncer: damage the pinned player must deal to it to break free early")
            .defineInRange("pounceBreakDamage", 6.0, 0.0, 100.0);

    /**
     * 16 ticks is 0.8 seconds. The 5-tick floor is a quarter of a second.
     */
    public static final ForgeConfigSpec.IntValue POUNCE_WINDUP_TICKS = BUILDER
            .comment("[special] Pouncer: ticks it crouches and hisses, uncloaked, before leaping (16 = 0.8 seconds)")
            .defineInRange("pounceWindupTicks", 16, 5, 100);

    /**
     * 30 ticks is 1.5 seconds helpless after a miss. At 0 there is no recovery window.
     */
    public static final ForgeConfigSpec.IntValue POUNCE_RECOVER_TICKS = BUILDER
            .comment("[special] Pouncer: ticks it is helpless after a missed leap")
            .defineInRange("pounceRecoverTicks", 30, 0, 200);

    public static final ForgeConfigSpec.DoubleValue ACID_POOL_RADIUS = BUILDER
            .comment("[special] Spitter: acid pool radius in blocks")
            .defineInRange("acidPoolRadius", 1.5, 0.5, 6.0);

    public static final ForgeConfigSpec.IntValue ACID_POOL_SECONDS = BUILDER
            .comment("[special] Spitter: how long an acid pool lasts")
            .defineInRange("acidPoolSeconds", 8, 1, 60);

    /**
     * 1.5 every half second is 3 damage a second. Over a full 8-second pool that is 24 for a
     * player who never steps out.
     */
    public static final ForgeConfigSpec.DoubleValue ACID_POOL_DAMAGE = BUILDER
            .comment("[special] Spitter: damage every half second to players standing in a pool")
            .defineInRange("acidPoolDamage", 1.5, 0.0, 20.0);

    /**
     * At 1 every spit that lands on a block dissolves it. At 2 or more each hit only cracks it,
     * and the crack fades after acidSpitEtchSeconds. At 0 blocks are never broken.
     */
    public static final ForgeConfigSpec.IntValue ACID_SPIT_HITS_TO_BREAK = BUILDER
            .comment(
                    "[special] Spitter: acid spits a block must take before it dissolves (1 = every spit that lands on a block eats it, the",
                    "pack default since 1.17.0; 0 = spit never breaks blocks; 2+ cracks it first). Same blocks a horde can breach — no chests,",
                    "obsidian or bedrock, never inside a Perimeter Beacon dome. Needs the mobGriefing game rule")
            .defineInRange("acidSpitHitsToBreak", 1, 0, 10);

    public static final ForgeConfigSpec.IntValue ACID_SPIT_ETCH_SECONDS = BUILDER
            .comment("[special] Spitter: how long a cracked block remembers its acid hits before it heals")
            .defineInRange("acidSpitEtchSeconds", 20, 1, 300);

    /**
     * 2 seconds standing within 3 blocks of one spot is enough to be spat at. The range goes up to
     * 60 seconds.
     */
    public static final ForgeConfigSpec.IntValue SPITTER_CAMP_SECONDS = BUILDER
            .comment("[special] Spitter: a player who has not moved 3 blocks in this long gets spat at the feet")
            .defineInRange("spitterCampSeconds", 2, 1, 60);

    /**
     * With a 15-second cooldown, a third howl comes at least 30 seconds after the first, inside
     * the 60-second chain window, so the default horde call is reachable. A cooldown at or above
     * the chain length leaves every gap at least as long as that window.
     */
    public static final ForgeConfigSpec.IntValue SCREAMER_HOWLS_FOR_HORDE = BUILDER
            .comment("[special] Screamer: completed howls before it calls a horde")
            .defineInRange("screamerHowlsForHorde", 3, 1, 10);

    public static final ForgeConfigSpec.IntValue SCREAMER_HOWL_COOLDOWN_SECONDS = BUILDER
            .comment("[special] Screamer: seconds between howls (replaces screamerCooldownTicks while specials are enabled)")
            .defineInRange("screamerHowlCooldownSeconds", 15, 3, 300);

    public static final ForgeConfigSpec.IntValue SCREAMER_HOWL_CHAIN_SECONDS = BUILDER
            .comment("[special] Screamer: its howl count resets after this long without a howl")
            .defineInRange("screamerHowlChainSeconds", 60, 10, 600);

    /**
     * 60 seconds by default. During that time the noise threshold drops by
     * screamerThresholdReduction (30), from 120 to 90.
     */
    public static final ForgeConfigSpec.IntValue SCREAMER_LOCATED_SECONDS = BUILDER
            .comment("[special] Screamer: how long howl 2 marks the cluster located (tighter spawn ring, no line-of-sight rule, lower noise threshold)")
            .defineInRange("screamerLocatedSeconds", 60, 0, 600);

    public static final ForgeConfigSpec.IntValue SCREAMER_THRESHOLD_REDUCTION = BUILDER
            .comment("[special] Screamer: noise budget threshold reduction while the cluster is located")
            .defineInRange("screamerThresholdReduction", 30, 0, 1000);

    /**
     * 1.6 times speed for a run of up to 6 seconds (screamerRushTimeoutSeconds).
     */
    public static final ForgeConfigSpec.DoubleValue SCREAMER_RUSH_SPEED = BUILDER
            .comment("[special] Screamer: speed multiplier for its one attack run after each howl")
            .defineInRange("screamerRushSpeed", 1.6, 1.0, 4.0);

    public static final ForgeConfigSpec.IntValue SCREAMER_RUSH_TIMEOUT_SECONDS = BUILDER
            .comment("[special] Screamer: longest an attack run lasts before it breaks off")
            .defineInRange("screamerRushTimeoutSeconds", 6, 1, 60);

    public static final ForgeConfigSpec.DoubleValue SCREAMER_RUSH_KNOCKBACK = BUILDER
            .comment("[special] Screamer: knockback on its rush bite, so it can disengage")
            .defineInRange("screamerRushKnockback", 1.0, 0.0, 5.0);

    public static final ForgeConfigSpec.DoubleValue SCREAMER_FLEE_SPEED = BUILDER
            .comment("[special] Screamer: speed multiplier while breaking off")
            .defineInRange("screamerFleeSpeed", 1.4, 1.0, 4.0);

    public static final ForgeConfigSpec.IntValue SCREAMER_FLEE_DISTANCE = BUILDER
            .comment("[special] Screamer: blocks it retreats to between howls")
            .defineInRange("screamerFleeDistance", 24, 8, 64);

    public static final ForgeConfigSpec.IntValue SCREAMER_PANIC_HEALTH_PERCENT = BUILDER
            .comment("[special] Screamer: below this health it stops rushing and only flees and howls")
            .defineInRange("screamerPanicHealthPercent", 40, 0, 100);

    /**
     * 55 against the 40 used when specials are off, a gain of 37.5 %. It applies only to Brutes
     * spawned after a change.
     */
    public static final ForgeConfigSpec.DoubleValue BRUTE_HEALTH = BUILDER
            .comment("[special] Brute: max health while specials are enabled (40 otherwise). Applies to newly spawned Brutes")
            .defineInRange("bruteHealth", 55.0, 1.0, 400.0);

    public static final ForgeConfigSpec.DoubleValue BRUTE_CHARGE_SPEED = BUILDER
            .comment("[special] Brute: charge speed multiplier")
            .defineInRange("bruteChargeSpeed", 2.2, 1.0, 5.0);

    /**
     * A charge into a solid block deals 8 + 4 = 12, six hearts.
     */
    public static final ForgeConfigSpec.DoubleValue BRUTE_CHARGE_DAMAGE = BUILDER
            .comment("[special] Brute: damage when a charge connects")
            .defineInRange("bruteChargeDamage", 8.0, 0.0, 40.0);

    public static final ForgeConfigSpec.DoubleValue BRUTE_WALL_SLAM_BONUS = BUILDER
            .comment("[special] Brute: extra damage when the charge drives its victim into a solid block")
            .defineInRange("bruteWallSlamBonus", 4.0, 0.0, 40.0);

    /**
     * 20 ticks is 1 second of roar before the charge. The 40-tick stun after a miss
     * (bruteChargeRecoverTicks) is 2 seconds.
     */
    public static final ForgeConfigSpec.IntValue BRUTE_CHARGE_WINDUP_TICKS = BUILDER
            .comment("[special] Brute: ticks it roars before charging (20 = 1 second)")
            .defineInRange("bruteChargeWindupTicks", 20, 5, 100);

    public static final ForgeConfigSpec.IntValue BRUTE_CHARGE_RECOVER_TICKS = BUILDER
            .comment("[special] Brute: ticks it is stunned after a charge that hit nothing")
            .defineInRange("bruteChargeRecoverTicks", 40, 0, 200);

    /**
     * Default true. The [horde] tag here is comment text only, like every bracketed tag in this
     * class.
     */
    public static final ForgeConfigSpec.BooleanValue HUD_HEAT_METER = BUILDER
            .comment("[horde] Sync the noise budget to clients for the heat meter HUD")
            .define("hudHeatMeter", true);

    // =========================================================================
    // === CARRION STRAIN =====================================================
    // =========================================================================

    public static final ForgeConfigSpec.BooleanValue CARRION_ENABLED = BUILDER
            .comment(
                    "[carrion] The Carrion Strain mode: a player who injects the Carrion Ampoule becomes the Overlord,",
                    "a mini-boss who converts zombies into a loyal army. Off = the mode's items do nothing and no",
                    "Overlord rule applies. A server mode, not a difficulty: everything else ships unchanged.")
            .define("carrionEnabled", true);

    /**
     * The text makes this need carrionEnabled. carrionPveActive below returns true only when both
     * are on and the spec is loaded.
     */
    public static final ForgeConfigSpec.BooleanValue CARRION_PVE = BUILDER
            .comment(
                    "[carrion] PvE form of the mode: no Overlord and no Ampoule. The strain itself runs the round —",
                    "the server surfaces Patient Zeros on a timer, the Ender Dragon is already the Wyrm, and World",
                    "Infection climbs on its own. Survivors win by slaying the Wyrm; the strain wins at 100 %.",
                    "Needs carrionEnabled.")
            .define("carrionPve", false);

    /**
     * 10 real minutes to the first Patient Zero. At 0 it comes at the start of the round.
     */
    public static final ForgeConfigSpec.IntValue PVE_FIRST_ZED_MINUTES = BUILDER
            .comment("[carrion] PvE: real minutes from the start of a round to the first Patient Zero")
            .defineInRange("pveFirstZedMinutes", 10, 0, 1440);

    /**
     * 45 minutes, varied by ±25 %, gives each wait between 33.75 and 56.25 minutes.
     */
    public static final ForgeConfigSpec.IntValue PVE_ZED_INTERVAL_MINUTES = BUILDER
            .comment("[carrion] PvE: real minutes between Patient Zeros (each wait varies by ±25 %), up to zedTotal")
            .defineInRange("pveZedIntervalMinutes", 45, 1, 1440);

    /**
     * 60 minutes. The maximum of 10080 minutes is one week. At 0 there is no automatic restart.
     */
    public static final ForgeConfigSpec.IntValue PVE_RESTART_MINUTES = BUILDER
            .comment("[carrion] PvE: real minutes after a round ends before the next starts by itself (0 = only /outbreak carrion pve start)")
            .defineInRange("pveRestartMinutes", 60, 0, 10080);

    // --- The boosted player-Overlord ---------------------------------------------

    public static final ForgeConfigSpec.IntValue OVERLORD_BONUS_HEARTS = BUILDER
            .comment("[carrion] Extra hearts the Overlord carries (10 = max health 40). These are also the lives.")
            .defineInRange("overlordBonusHearts", 10, 0, 20);

    /**
     * Together with overlordAttackBonus (5) the bare-hand hit is 5 + 5 = 10 by that key's text.
     */
    public static final ForgeConfigSpec.DoubleValue OVERLORD_CLAW_DAMAGE = BUILDER
            .comment("[carrion] Bare-hand damage the Overlord does to anything that is not a zombie")
            .defineInRange("overlordClawDamage", 5.0, 1.0, 20.0);

    /**
     * The bar at level L is 20 + 2 × L with the default overlordEnergyPerLevel, so 40 at level 10
     * during the rise boost. Cortex Broth's tonicMaxBonus adds 10 more while it lasts.
     */
    public static final ForgeConfigSpec.IntValue OVERLORD_ENERGY_MAX = BUILDER
            .comment(
                    "[carrion] The Overlord's psychic energy bar at level 0: drones, the Mite, the console and every implant active pay into it. Nothing tops it up; it only regenerates (overlordEnergyPerLevel adds to it per level, Cortex Broth for a while)")
            .defineInRange("overlordEnergyMax", 20, 1, 500);

    /**
     * At 10 seconds a point, an empty 20-point bar refills in 200 seconds. With Nerve Serum's
     * default multiplier of 2 that becomes 5 seconds a point and 100 seconds in all.
     */
    public static final ForgeConfigSpec.IntValue PSYCHIC_ENERGY_REGEN_SECONDS = BUILDER
            .comment(
                    "[carrion] Seconds per point of psychic energy the Overlord regains on their own, up to the bar's max (Nerve Serum divides it)")
            .defineInRange("psychicEnergyRegenSeconds", 10, 1, 3600);

    /**
     * 30 real minutes at level 10 and full power. At 0 there is no boost.
     */
    public static final ForgeConfigSpec.IntValue RISE_BOOST_MINUTES = BUILDER
            .comment(
                    "[carrion] Real minutes after becoming the Overlord at full power: level 10 (every power) whatever the Zeds, to escape and show what a full Overlord is. 0 = no boost")
            .defineInRange("riseBoostMinutes", 30, 0, 600);

    public static final ForgeConfigSpec.BooleanValue OVERLORD_RISE_ENABLED = BUILDER
            .comment(
                    "[carrion] A new Overlord rises into the trance (arms spread, one block up), vanishes in a cloud of red dust",
                    "and reappears overlordRiseDistance blocks away in a random direction, on dry land")
            .define("overlordRiseEnabled", true);

    /**
     * 300 blocks in a random direction. At 0 the new Overlord lands where they rose.
     */
    public static final ForgeConfigSpec.IntValue OVERLORD_RISE_DISTANCE = BUILDER
            .comment("[carrion] How far the new Overlord is thrown, in blocks (0 = they stay where they rose)")
            .defineInRange("overlordRiseDistance", 300, 0, 100000);

    /**
     * 300 blocks from world spawn, a new spot for each death. At 0 the plain world spawn is used.
     */
    public static final ForgeConfigSpec.IntValue OVERLORD_RESPAWN_DISTANCE = BUILDER
            .comment(
                    "[carrion] An Overlord who dies with no bed respawns at a random dry spot this many blocks from world spawn,",
                    "a different one each death, so survivors cannot camp the spawn (0 = plain world spawn)")
            .defineInRange("overlordRespawnDistance", 300, 0, 100000);

    /**
     * 50 is above both the base bar (20) and the level-10 bar (40). By the text, regeneration
     * never refills past the max, so energy above it only ever drains.
     */
    public static final ForgeConfigSpec.IntValue RISE_BOOST_ENERGY = BUILDER
            .comment("[carrion] Energy the Overlord rises with (may exceed overlordEnergyMax; regeneration never refills past the max)")
            .defineInRange("riseBoostEnergy", 50, 0, 500);

    public static final ForgeConfigSpec.DoubleValue OVERLORD_ATTACK_BONUS = BUILDER
            .comment("[carrion] Attack damage the Overlord gains with anything: added to the claw (overlordClawDamage + this) and to every weapon")
            .defineInRange("overlordAttackBonus", 5.0, 0.0, 30.0);

    /**
     * At 1.0 every bare-hand hit on a survivor starts the infection clock. Armor is ignored,
     * unlike the realism mitigation above.
     */
    public static final ForgeConfigSpec.DoubleValue OVERLORD_INFECTION_CHANCE = BUILDER
            .comment("[carrion] Chance a bare-hand Overlord hit on a survivor starts the ordinary infection clock (armor ignored)")
            .defineInRange("overlordInfectionChance", 1.0, 0.0, 1.0);

    /**
     * Full damage inside 8 blocks. The cut of overlordRangedFarResist applies from 24 blocks on.
     * How damage changes between 8 and 24 blocks is not set here.
     */
    public static final ForgeConfigSpec.IntValue OVERLORD_RANGED_NEAR_BLOCKS = BUILDER
            .comment("[carrion] Ranged hits on the Overlord do full damage inside this distance")
            .defineInRange("overlordRangedNearBlocks", 8, 0, 64);

    public static final ForgeConfigSpec.IntValue OVERLORD_RANGED_FAR_BLOCKS = BUILDER
            .comment("[carrion] Ranged hits on the Overlord are cut by overlordRangedFarResist at and beyond this distance")
            .defineInRange("overlordRangedFarBlocks", 24, 1, 128);

    /**
     * At 0.75 a 10-damage shot from 24 blocks or more does 2.5. At 1.0 ranged hits from that far
     * do nothing.
     */
    public static final ForgeConfigSpec.DoubleValue OVERLORD_RANGED_FAR_RESIST = BUILDER
            .comment("[carrion] Fraction of ranged damage removed at the far distance (0.75 = -75 %); melee is never reduced")
            .defineInRange("overlordRangedFarResist", 0.75, 0.0, 1.0);

    // --- Converting: drones ---------------------------------------------------------

    public static final ForgeConfigSpec.IntValue DRONE_CAP = BUILDER
            .comment("[carrion] Most converted drones the Overlord can have alive at once (each one costs droneEnergy psychic energy, up to this)")
            .defineInRange("droneCap", 30, 1, 200);

    /**
     * One in-game day is 24000 ticks, 20 real minutes.
     */
    public static final ForgeConfigSpec.IntValue DRONE_BURNOUT_DAYS = BUILDER
            .comment("[carrion] In-game days a drone lives before it burns out into Rotten Flesh")
            .defineInRange("droneBurnoutDays", 1, 1, 30);

    public static final ForgeConfigSpec.DoubleValue DEVOUR_HEAL = BUILDER
            .comment("[carrion] Health the Overlord regains by devouring one of their drones (sneak + right-click it, empty hand)")
            .defineInRange("devourHeal", 8.0, 0.0, 40.0);

    public static final ForgeConfigSpec.IntValue DEVOUR_FOOD = BUILDER
            .comment("[carrion] Hunger points a devoured drone fills (a steak is 8)")
            .defineInRange("devourFood", 6, 0, 20);

    /**
     * By vanilla's rule, saturation is food × modifier × 2, so a devoured drone gives 6 × 0.6 × 2
     * = 7.2 saturation.
     */
    public static final ForgeConfigSpec.DoubleValue DEVOUR_SATURATION = BUILDER
            .comment("[carrion] Saturation modifier of a devoured drone, as on vanilla food (steak 0.8, rotten flesh 0.1)")
            .defineInRange("devourSaturation", 0.6, 0.0, 2.0);

    /**
     * 5 seconds between devours. At 0 there is no wait.
     */
    public static final ForgeConfigSpec.IntValue DEVOUR_COOLDOWN_SECONDS = BUILDER
            .comment("[carrion] Seconds between two devoured drones")
            .defineInRange("devourCooldownSeconds", 5, 0, 600);

    // --- Converting: Alphas and the special-cost pool ---------------------------

    public static final ForgeConfigSpec.IntValue ALPHA_BURNOUT_DAYS = BUILDER
            .comment("[carrion] In-game days a Special Alpha lives before it burns out into an Alpha Heart")
            .defineInRange("alphaBurnoutDays", 3, 1, 30);

    public static final ForgeConfigSpec.IntValue SPECIAL_COST_LIGHT = BUILDER
            .comment("[carrion] Culture charged when the sneak-claw rolls a Screamer, Spitter, Stalker or Lasher")
            .defineInRange("specialCostLight", 1, 0, 16);

    public static final ForgeConfigSpec.IntValue SPECIAL_COST_HEAVY = BUILDER
            .comment("[carrion] Culture charged when the sneak-claw rolls a Brute or Bloater")
            .defineInRange("specialCostHeavy", 2, 0, 16);

    /**
     * 50 % on top of a Brute's default 55 health gives 82.5.
     */
    public static final ForgeConfigSpec.IntValue ALPHA_HEALTH_BONUS_PERCENT = BUILDER
            .comment("[carrion] Extra max health a Special Alpha carries over its special's statline (50 = +50 %)")
            .defineInRange("alphaHealthBonusPercent", 50, 0, 200);

    /**
     * 2400 ticks is 2 minutes per Culture, so filling the default 16-slot store from empty takes
     * 32 minutes.
     */
    public static final ForgeConfigSpec.IntValue CULTURE_BATCH_TICKS = BUILDER
            .comment("[carrion] Ticks an Incubator takes to grow one Carrion Culture (2400 = 2 min)")
            .defineInRange("cultureBatchTicks", 2400, 20, 72000);

    /**
     * Four points is one Carrion Meat, two raw meat or four Rotten Flesh. A full store of 16
     * Cultures needs 64 points.
     */
    public static final ForgeConfigSpec.IntValue CULTURE_BIOMASS_PER_BATCH = BUILDER
            .comment("[carrion] Biomass points one Culture costs (Carrion Meat 4, raw meat 2, Rotten Flesh 1, Bone 1)")
            .defineInRange("cultureBiomassPerBatch", 4, 1, 64);

    public static final ForgeConfigSpec.IntValue CULTURE_STORE_MAX = BUILDER
            .comment("[carrion] Products an Incubator holds before it stops growing")
            .defineInRange("cultureStoreMax", 16, 1, 64);

    // --- Patient Zeros ------------------------------------------------

    public static final ForgeConfigSpec.IntValue ZED_TOTAL = BUILDER
            .comment("[carrion] Patient Zero mobs the Overlord can make in a round (the tenth unlocks the Wyrm Serum)")
            .defineInRange("zedTotal", 10, 1, 50);

    /**
     * The 20 % repel steps fall at 144, 108, 72 and 36 for the Orderly's 180 health, and at 96,
     * 72, 48 and 24 for the Sower's 120.
     */
    public static final ForgeConfigSpec.IntValue ZED_HEALTH_ORDERLY = BUILDER
            .comment("[carrion] Fixed max health of a Patient Zero that rolls The Orderly (melee tank)")
            .defineInRange("zedHealthOrderly", 180, 20, 1000);

    public static final ForgeConfigSpec.IntValue ZED_HEALTH_SOWER = BUILDER
            .comment("[carrion] Fixed max health of a Patient Zero that rolls The Sower (ranged glass cannon)")
            .defineInRange("zedHealthSower", 120, 20, 1000);

    public static final ForgeConfigSpec.IntValue ORDERLY_HOIST_SECONDS = BUILDER
            .comment("[carrion] Seconds The Orderly's Feeding Hoist holds its grabbed target at the chest maw")
            .defineInRange("orderlyHoistSeconds", 4, 1, 20);

    /**
     * 8 health over the 4-second hold is a drain of 2 per second, and the Orderly heals the same
     * amount.
     */
    public static final ForgeConfigSpec.DoubleValue ORDERLY_HOIST_DRAIN = BUILDER
            .comment("[carrion] Health the Feeding Hoist drains from its target over the hold; The Orderly heals by the same")
            .defineInRange("orderlyHoistDrain", 8.0, 0.0, 100.0);

    /**
     * The break threshold of 8 matches the default drain, so dealing as much as the hold would
     * take ends it. The floor of 0.5 means even a single hit of half a point can break it.
     */
    public static final ForgeConfigSpec.DoubleValue ORDERLY_HOIST_BREAK_DAMAGE = BUILDER
            .comment("[carrion] Damage The Orderly takes during a hold that makes it drop the target (from anyone, the target included)")
            .defineInRange("orderlyHoistBreakDamage", 8.0, 0.5, 200.0);

    public static final ForgeConfigSpec.IntValue ORDERLY_HOIST_COOLDOWN_SECONDS = BUILDER
            .comment("[carrion] Seconds between two Feeding Hoists")
            .defineInRange("orderlyHoistCooldownSeconds", 12, 0, 600);

    /**
     * Three sacs every 3 seconds is one a second. The default crawler cap of 6 is two volleys'
     * worth.
     */
    public static final ForgeConfigSpec.IntValue SOWER_VOLLEY_SIZE = BUILDER
            .comment("[carrion] Egg sacs The Sower throws per volley")
            .defineInRange("sowerVolleySize", 3, 1, 8);

    public static final ForgeConfigSpec.IntValue SOWER_VOLLEY_COOLDOWN_SECONDS = BUILDER
            .comment("[carrion] Seconds between two of The Sower's volleys")
            .defineInRange("sowerVolleyCooldownSeconds", 3, 0, 120);

    /**
     * 40 ticks to hatch plus a 60-tick fuse, so an untouched sac explodes about 5 seconds after it
     * lands.
     */
    public static final ForgeConfigSpec.IntValue SOWER_SAC_HATCH_TICKS = BUILDER
            .comment("[carrion] Ticks a landed egg sac takes to hatch its crawler, unless it is popped first (40 = 2 s)")
            .defineInRange("sowerSacHatchTicks", 40, 1, 1200);

    public static final ForgeConfigSpec.IntValue CRAWLER_FUSE_TICKS = BUILDER
            .comment("[carrion] Ticks a sac crawler lives before it explodes on its own if it has not touched anyone (60 = 3 s)")
            .defineInRange("crawlerFuseTicks", 60, 1, 1200);

    public static final ForgeConfigSpec.DoubleValue CRAWLER_BLAST_POWER = BUILDER
            .comment("[carrion] Explosion power of a sac crawler (creeper 3, TNT 4); damage and knockback only, never blocks")
            .defineInRange("crawlerBlastPower", 1.5, 0.0, 8.0);

    /**
     * Once 6 crawlers are alive, the text pops new sacs without hatching them. At 0 every sac
     * pops.
     */
    public static final ForgeConfigSpec.IntValue CRAWLER_MAX_PER_SOWER = BUILDER
            .comment("[carrion] Live sac crawlers a Sower can have; sacs past this pop without hatching")
            .defineInRange("crawlerMaxPerSower", 6, 0, 64);

    /**
     * At 0.9 a 10-damage shot from beyond 5 blocks does 1. The text counts projectiles, indirect
     * sources and one mod's damage types as ranged.
     */
    public static final ForgeConfigSpec.DoubleValue ORDERLY_RANGED_REDUCTION = BUILDER
            .comment(
                    "[carrion] The Orderly: share of ranged damage ignored when the shooter is farther than orderlyRangedNearBlocks (0.9 = 90% less). Ranged = projectile, an indirect source, or a tacz: damage type")
            .defineInRange("orderlyRangedReduction", 0.9, 0.0, 1.0);
    public static final ForgeConfigSpec.DoubleValue ORDERLY_RANGED_NEAR_BLOCKS = BUILDER
            .comment("[carrion] The Orderly: shooters within this many blocks deal full ranged damage")
            .defineInRange("orderlyRangedNearBlocks", 5.0, 0.0, 64.0);
    public static final ForgeConfigSpec.DoubleValue ORDERLY_STOMP_DAMAGE = BUILDER
            .comment("[carrion] The Orderly's concussive stomp: damage to everyone in the radius")
            .defineInRange("orderlyStompDamage", 6.0, 0.0, 100.0);
    public static final ForgeConfigSpec.DoubleValue ORDERLY_STOMP_RADIUS = BUILDER
            .comment("[carrion] The Orderly's concussive stomp: radius in blocks")
            .defineInRange("orderlyStompRadius", 6.0, 1.0, 24.0);
    /**
     * 6 seconds of Darkness, well inside the 10-second stomp cooldown, so a stomp's Darkness wears
     * off before the next stomp.
     */
    public static final ForgeConfigSpec.IntValue ORDERLY_STOMP_DARKNESS_SECONDS = BUILDER
            .comment("[carrion] The Orderly's concussive stomp: seconds of Darkness (the Warden's effect) on players hit")
            .defineInRange("orderlyStompDarknessSeconds", 6, 0, 60);
    public static final ForgeConfigSpec.IntValue ORDERLY_STOMP_COOLDOWN_SECONDS = BUILDER
            .comment("[carrion] The Orderly's concussive stomp: seconds between stomps")
            .defineInRange("orderlyStompCooldownSeconds", 10, 1, 600);
    public static final ForgeConfigSpec.DoubleValue SOWER_MELEE_DAMAGE = BUILDER
            .comment("[carrion] The Sower's stilt kick: damage, so rushing it is no free kill")
            .defineInRange("sowerMeleeDamage", 10.0, 0.0, 100.0);
    /**
     * 2.0 is about five times the 0.4 of a vanilla punch.
     */
    public static final ForgeConfigSpec.DoubleValue SOWER_MELEE_KNOCKBACK = BUILDER
            .comment("[carrion] The Sower's stilt kick: knockback strength (a vanilla punch is about 0.4)")
            .defineInRange("sowerMeleeKnockback", 2.0, 0.0, 10.0);

    public static final ForgeConfigSpec.DoubleValue ZED_REPEL_RADIUS = BUILDER
            .comment("[carrion] Patient Zero: each time its health falls past another 20% (80/60/40/20%), it throws everyone within this radius back")
            .defineInRange("zedRepelRadius", 6.0, 0.0, 24.0);

    public static final ForgeConfigSpec.DoubleValue ZED_REPEL_STRENGTH = BUILDER
            .comment("[carrion] Patient Zero: strength of the 20% knockback pulse")
            .defineInRange("zedRepelStrength", 1.6, 0.0, 10.0);

    /**
     * 20 health per kill is a ninth of the Orderly's 180 and a sixth of the Sower's 120.
     */
    public static final ForgeConfigSpec.DoubleValue ZED_FEED_HEAL = BUILDER
            .comment("[carrion] Health a Patient Zero regains for every living mob it kills")
            .defineInRange("zedFeedHeal", 20.0, 0.0, 200.0);

    /**
     * Once unhurt for 10 seconds (zedNestHealDelaySeconds), 1 health a second brings the Orderly
     * from 90 to 180 in 90 seconds. At 0 the nest does not heal.
     */
    public static final ForgeConfigSpec.DoubleValue ZED_NEST_HEAL = BUILDER
            .comment("[carrion] Health per second a Patient Zero regains resting on its nest, once unhurt for zedNestHealDelaySeconds (0 = off)")
            .defineInRange("zedNestHeal", 1.0, 0.0, 50.0);

    public static final ForgeConfigSpec.IntValue ZED_NEST_HEAL_DELAY_SECONDS = BUILDER
            .comment("[carrion] Seconds a Patient Zero must go unhurt before its nest heals it")
            .defineInRange("zedNestHealDelaySeconds", 10, 0, 600);

    /**
     * With defaults a new Patient Zero lands 800 to 2500 blocks from the survivor it is placed
     * against. The two keys have separate ranges (64 to 10000 and 128 to 20000), so only the
     * defaults keep the minimum below the maximum.
     */
    public static final ForgeConfigSpec.IntValue ZED_PLACEMENT_MIN = BUILDER
            .comment("[carrion] A new Patient Zero is teleported at least this far from every survivor and their respawn point")
            .defineInRange("zedPlacementMin", 800, 64, 10000);

    public static final ForgeConfigSpec.IntValue ZED_PLACEMENT_MAX = BUILDER
            .comment("[carrion] ...and at most this far from the survivor it is placed relative to")
            .defineInRange("zedPlacementMax", 2500, 128, 20000);

    public static final ForgeConfigSpec.IntValue ZED_LAND_RADIUS = BUILDER
            .comment("[carrion] A Patient Zero's site must be land this far around it, so the Zed cannot wander off its lair into the sea")
            .defineInRange("zedLandRadius", 24, 0, 64);

    /**
     * At 0.90 with a 24-block radius, at most a tenth of the ground around the site may be water
     * or lava columns.
     */
    public static final ForgeConfigSpec.DoubleValue ZED_LAND_FRACTION = BUILDER
            .comment("[carrion] Share of the ground within zedLandRadius that must be dry (water or lava columns count against it)")
            .defineInRange("zedLandFraction", 0.90, 0.0, 1.0);

    public static final ForgeConfigSpec.BooleanValue ZED_LAIR_ENABLED = BUILDER
            .comment("[carrion] Raise a wasteland lair (ribcage arena, burrow, loot chests) and blight the ground where a Patient Zero surfaces")
            .define("zedLairEnabled", true);

    /**
     * The default blight radius (28) reaches 4 blocks past the 24-block land check above. At 0
     * there is no blight.
     */
    public static final ForgeConfigSpec.IntValue ZED_BLIGHT_RADIUS = BUILDER
            .comment("[carrion] Radius in blocks of the corrupted ground around a Patient Zero's lair (0 = no blight)")
            .defineInRange("zedBlightRadius", 28, 0, 64);

    public static final ForgeConfigSpec.IntValue ZED_BOUNTY_CREDITS = BUILDER
            .comment("[carrion] Kaos Credits paid to every survivor within 64 blocks when a Patient Zero dies (needs fok_credits)")
            .defineInRange("zedBountyCredits", 400, 0, 100000);

    /**
     * 100 % over 300 days is 0.333 % a day. At 20 real minutes per day, 300 days is 100 real
     * hours.
     */
    public static final ForgeConfigSpec.DoubleValue INFECTION_DAYS_TO_FALL = BUILDER
            .comment(
                    "[carrion] In-game days the World Infection base rate takes to climb from 0 % to 100 % while an Overlord",
                    "exists or a PvE round runs (300 = 0.333 % per day). Patient Zeros and an Overlord's Wyrm make it faster,",
                    "and the Overlord pushes it with kills, drones and new Patient Zeros (infection*Bump)")
            .defineInRange("infectionDaysToFall", 300.0, 1.0, 10000.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_KILL_BUMP = BUILDER
            .comment(
                    "[carrion] World Infection percent added when the Overlord kills a survivor (a Teams knockdown counts only",
                    "once it ends in death). Each survivor pushes the meter once per in-game day")
            .defineInRange("infectionKillBump", 1.0, 0.0, 100.0);
    /**
     * Half of a kill by the Overlord's own hand (infectionKillBump, 1.0), with the same
     * once-per-day rule.
     */
    public static final ForgeConfigSpec.DoubleValue INFECTION_ARMY_KILL_BUMP = BUILDER
            .comment(
                    "[carrion] World Infection percent added when the Overlord's drones, Alphas or Patient Zeros kill a survivor,",
                    "or a survivor dies to Acute Carrion in the Carrion Ward. Same once-per-day rule")
            .defineInRange("infectionArmyKillBump", 0.5, 0.0, 100.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_OPERATIVE_KILL_BUMP = BUILDER
            .comment("[carrion] Solo Federation-hunt rounds: percent added when the Overlord kills a Kaos Hunter operative.",
                    "Once per in-game day per squad")
            .defineInRange("infectionOperativeKillBump", 0.5, 0.0, 100.0);

    public static final ForgeConfigSpec.DoubleValue INFECTION_OPERATIVE_ARMY_KILL_BUMP = BUILDER
            .comment("[carrion] Solo Federation-hunt rounds: percent added when the Overlord's army kills an operative")
            .defineInRange("infectionOperativeArmyKillBump", 0.25, 0.0, 100.0);
    public static final ForgeConfigSpec.DoubleValue INFECTION_DRONE_BUMP = BUILDER
            .comment("[carrion] World Infection percent added for every drone the Overlord makes")
            .defineInRange("infectionDroneBump", 0.01, 0.0, 10.0);
    /**
     * Drones add 0.01 each, so the default cap of 0.10 is reached after ten drones in a day.
     */
    public static final ForgeConfigSpec.DoubleValue INFECTION_DRONE_DAILY_CAP = BUILDER
            .comment("[carrion] Most World Infection percent drones can push in one in-game day (0.10 = ten drones' worth)")
            .defineInRange("infectionDroneDailyCap", 0.10, 0.0, 100.0);

    /**
     * 2.0 per Patient Zero. A full round of zedTotal (10) adds 20 percentage points.
     */
    public static final ForgeConfigSpec.DoubleValue INFECTION_ZED_CREATED_BUMP = BUILDER
            .comment("[carrion] World Infection percent added when a Patient Zero is created in an Overlord round (not PvE)")
            .defineInRange("infectionZedCreatedBump", 2.0, 0.0, 100.0);

    /**
     * The speedups stack: three Patient Zeros alive make the base rate 1.03 times faster, which
     * cuts the 300-day climb to about 291 days.
     */
    public static final ForgeConfigSpec.DoubleValue INFECTION_ZED_SPEEDUP_PERCENT = BUILDER
            .comment(
                    "[carrion] How much faster World Infection climbs for every living Patient Zero, in percent, stacking",
                    "(1.0 = 1 % faster each: three alive = 3 % faster)")
            .defineInRange("infectionZedSpeedupPercent", 1.0, 0.0, 1000.0);

    /**
     * 5 % a day on top of the base 0.333 % is 5.333 % a day, so from 0 the meter would reach 100 %
     * in about 18.75 days while the Wyrm lives.
     */
    public static final ForgeConfigSpec.DoubleValue INFECTION_WYRM_RATE_PER_DAY = BUILDER
            .comment("[carrion] Extra World Infection percent per in-game day while the infected Ender Dragon lives (slice 3)")
            .defineInRange("infectionWyrmRatePerDay", 5.0, 0.0, 100.0);

    /**
     * The scale is picked by survivors online: 1.5 for four or more, 1.25 for two or three (next
     * key), 1.0 for one or none.
     */
    public static final ForgeConfigSpec.DoubleValue IMPLANT_POWER_SCALE = BUILDER
            .comment(
                    "[carrion] Strain Grafts: strength of an augment-mirroring implant against its augment's numbers, with four",
                    "or more survivors online (1.5 = half again: the Overlord fights four players)")
            .defineInRange("implantPowerScale", 1.5, 0.1, 10.0);

    public static final ForgeConfigSpec.DoubleValue IMPLANT_POWER_SCALE_SMALL = BUILDER
            .comment("[carrion] Strain Grafts: the same with two or three survivors online")
            .defineInRange("implantPowerScaleSmall", 1.25, 0.1, 10.0);

    public static final ForgeConfigSpec.DoubleValue IMPLANT_POWER_SCALE_SOLO = BUILDER
            .comment("[carrion] Strain Grafts: the same with one survivor (or none) online")
            .defineInRange("implantPowerScaleSolo", 1.0, 0.1, 10.0);

    /**
     * 0.75 turns a 20-second augment cooldown into 15 seconds. Above 1.0 the implant's cooldowns
     * are longer than the augment's.
     */
    public static final ForgeConfigSpec.DoubleValue IMPLANT_COOLDOWN_SCALE = BUILDER
            .comment("[carrion] Strain Grafts: an augment-mirroring implant's cooldowns against its augment's (0.75 = a quarter shorter)")
            .defineInRange("implantCooldownScale", 0.75, 0.05, 10.0);

    /**
     * At 2 Pounce Sinew never fires against a lone survivor. At 0 it has no survivor requirement.
     */
    public static final ForgeConfigSpec.IntValue IMPLANT_POUNCE_MIN_SURVIVORS = BUILDER
            .comment("[carrion] Strain Grafts: survivors online Pounce Sinew needs before it fires (2 = never against a lone survivor)")
            .defineInRange("implantPounceMinSurvivors", 2, 0, 16);
    public static final ForgeConfigSpec.IntValue IMPLANT_GRAFT_SECONDS = BUILDER
            .comment("[carrion] Strain Grafts: seconds a freshly slotted implant takes to graft before it works")
            .defineInRange("implantGraftSeconds", 5, 0, 600);

    /**
     * 20 seconds when the Overlord was hurt recently, four times the calm 5-second graft.
     */
    public static final ForgeConfigSpec.IntValue IMPLANT_GRAFT_COMBAT_SECONDS = BUILDER
            .comment("[carrion] Strain Grafts: the same when the Overlord was hurt in the last ten seconds")
            .defineInRange("implantGraftCombatSeconds", 20, 0, 600);

    /**
     * 300 seconds is 5 minutes to ripen.
     */
    public static final ForgeConfigSpec.IntValue IMPLANT_GROW_SECONDS = BUILDER
            .comment("[carrion] Strain Grafts: seconds an Incubator II or III takes to ripen a raw graft or evolution")
            .defineInRange("implantGrowSeconds", 300, 1, 36000);

    public static final ForgeConfigSpec.IntValue STEALTH_COOLDOWN_SECONDS = BUILDER
            .comment("[carrion] Baseline Stealth (the Shroud): seconds after uncloaking before the Overlord can cloak again")
            .defineInRange("stealthCooldownSeconds", 20, 0, 600);

    /**
     * The level is min(10, Patient Zeros alive), so the bar grows from 20 to 40 in steps of 2 with
     * defaults. At 0 the bar stays at overlordEnergyMax.
     */
    public static final ForgeConfigSpec.IntValue OVERLORD_ENERGY_PER_LEVEL = BUILDER
            .comment("[carrion] Psychic energy: extra max energy per Strain Grafts level (min(10, Patient Zeros alive), 10 in the rise boost)")
            .defineInRange("overlordEnergyPerLevel", 2, 0, 100);

    /**
     * At 2 energy each, a full cap of 30 drones costs 60 in total, more than the 40-point bar at
     * level 10.
     */
    public static final ForgeConfigSpec.IntValue DRONE_ENERGY = BUILDER
            .comment("[carrion] Psychic energy a drone costs (a plain claw on a zombie); the drone cap still applies")
            .defineInRange("droneEnergy", 2, 0, 500);

    // --- The Carrion Mite ----------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue MITE_ENABLED = BUILDER
            .comment("[carrion] The Carrion Mite: sneak and use a Scent Gland to hatch the Overlord's eyes near a random survivor")
            .define("miteEnabled", true);

    /**
     * 8 health at tier I. The text adds 4 at tiers II and III, giving 12.
     */
    public static final ForgeConfigSpec.DoubleValue MITE_HEALTH = BUILDER
            .comment("[carrion] The Mite's health at baseline tier I (tier II and III add 4)")
            .defineInRange("miteHealth", 8.0, 1.0, 100.0);

    /**
     * 60 seconds, doubled to 120 after the last Mite was killed. At tier II and up two thirds of
     * that: 40, or 80 after a kill.
     */
    public static final ForgeConfigSpec.IntValue MITE_REHATCH_SECONDS = BUILDER
            .comment("[carrion] Seconds between Mite hatchings at tier I, doubled when the last Mite was killed (tier II and up: two thirds)")
            .defineInRange("miteRehatchSeconds", 60, 0, 3600);

    /**
     * The default ring is 24 to 40 blocks from the survivor. The two ranges (2 to 128 and 4 to
     * 160) overlap, so only the defaults keep the minimum below the maximum.
     */
    public static final ForgeConfigSpec.IntValue MITE_HATCH_MIN = BUILDER
            .comment("[carrion] Nearest a Mite hatches to the survivor it was sent to, in blocks")
            .defineInRange("miteHatchMin", 24, 2, 128);

    public static final ForgeConfigSpec.IntValue MITE_HATCH_MAX = BUILDER
            .comment("[carrion] Farthest a Mite hatches from that survivor, in blocks")
            .defineInRange("miteHatchMax", 40, 4, 160);

    /**
     * 5 is a quarter of the base 20-point bar, paid when the channel completes, together with a
     * Scent Gland.
     */
    public static final ForgeConfigSpec.IntValue MITE_HATCH_ENERGY = BUILDER
            .comment("[carrion] Psychic energy a hatch costs (paid when the 3 s channel completes, with the Scent Gland)")
            .defineInRange("miteHatchEnergy", 5, 0, 500);

    /**
     * At 10 seconds a point, 20 energy keeps a Mite watching for 200 seconds. At tier III the text
     * makes it 15 seconds a point, so 300 seconds.
     */
    public static final ForgeConfigSpec.IntValue MITE_UPKEEP_SECONDS = BUILDER
            .comment("[carrion] Seconds of watching per point of energy while linked (tier III: half again as long)")
            .defineInRange("miteUpkeepSeconds", 10, 1, 600);

    /**
     * With the default of 2, tiers II and III cut the still time to 1.5 and 1 seconds, as the text
     * gives.
     */
    public static final ForgeConfigSpec.DoubleValue MITE_STEALTH_STILL_SECONDS = BUILDER
            .comment("[carrion] Seconds a Mite must keep still before it cloaks (tier II: 1.5, tier III: 1, when this is 2)")
            .defineInRange("miteStealthStillSeconds", 2.0, 0.0, 60.0);

    public static final ForgeConfigSpec.DoubleValue MITE_SEVER_DAMAGE = BUILDER
            .comment("[carrion] Damage the Overlord takes when survivors kill a linked Mite (the link is severed)")
            .defineInRange("miteSeverDamage", 4.0, 0.0, 40.0);

    /**
     * At 0.5, a Scent Gland drops from every second Mite killed, on average.
     */
    public static final ForgeConfigSpec.DoubleValue MITE_GLAND_CHANCE = BUILDER
            .comment("[carrion] Chance a killed Mite drops a Scent Gland")
            .defineInRange("miteGlandChance", 0.5, 0.0, 1.0);

    public static final ForgeConfigSpec.IntValue MITE_WATCHED_SECONDS = BUILDER
            .comment("[carrion] Seconds a linked Mite must see a survivor before they feel watched (once per Mite)")
            .defineInRange("miteWatchedSeconds", 3, 0, 60);

    public static final ForgeConfigSpec.IntValue MITE_WATCHED_RANGE = BUILDER
            .comment("[carrion] Range in blocks for that line")
            .defineInRange("miteWatchedRange", 24, 1, 128);

    // --- Rise landing ----------------------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue LANDING_PUSH_RADIUS = BUILDER
            .comment("[carrion] When the trance ends (not by death) the body drops and shoves everything within this radius away")
            .defineInRange("landingPushRadius", 4.0, 0.0, 16.0);

    /**
     * No damage, only knockback. At 0 the landing moves nobody.
     */
    public static final ForgeConfigSpec.DoubleValue LANDING_PUSH_STRENGTH = BUILDER
            .comment("[carrion] Strength of that shove (vanilla knockback units; 1.5 moves a survivor about a block and a half). No damage")
            .defineInRange("landingPushStrength", 1.5, 0.0, 10.0);

    // --- The Director console ----------------------------------------------

    public static final ForgeConfigSpec.IntValue CONSOLE_TRICKLE_ENERGY = BUILDER
            .comment("[carrion] Director console: energy a Trickle costs")
            .defineInRange("consoleTrickleEnergy", 4, 0, 500);

    /**
     * 30 seconds between Trickles. At 0 they can be triggered back to back.
     */
    public static final ForgeConfigSpec.IntValue CONSOLE_TRICKLE_COOLDOWN_SECONDS = BUILDER
            .comment("[carrion] Director console: seconds between Trickles")
            .defineInRange("consoleTrickleCooldownSeconds", 30, 0, 3600);

    public static final ForgeConfigSpec.IntValue CONSOLE_SPECIAL_ENERGY = BUILDER
            .comment("[carrion] Director console: energy a Special costs (plus one Carrion Musk)")
            .defineInRange("consoleSpecialEnergy", 6, 0, 500);

    public static final ForgeConfigSpec.IntValue CONSOLE_HORDE_ENERGY = BUILDER
            .comment("[carrion] Director console: energy a Horde costs (it shares the Horde Call cooldown)")
            .defineInRange("consoleHordeEnergy", 15, 0, 500);

    /**
     * During RELAX the default 2.0 doubles the console costs: Trickle 8, Special 12, Horde 30. A
     * Horde then needs more than the level-10 bar of 40 allows for two.
     */
    public static final ForgeConfigSpec.DoubleValue CONSOLE_RELAX_MULTIPLIER = BUILDER
            .comment("[carrion] Director console: what a trigger costs while the survivors' cluster is in RELAX (energy and items)")
            .defineInRange("consoleRelaxMultiplier", 2.0, 1.0, 10.0);

    // --- Glands, lures and tonics -------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue GLAND_CHANCE = BUILDER
            .comment("[carrion] Chance a living non-zombie mob killed by the Carrion army drops a Scent Gland")
            .defineInRange("glandChance", 0.35, 0.0, 1.0);
    /**
     * At 1.0 every villager killed by the army drops a Scent Gland, against 0.35 for other living
     * mobs.
     */
    public static final ForgeConfigSpec.DoubleValue GLAND_VILLAGER_CHANCE = BUILDER
            .comment("[carrion] The same for villagers")
            .defineInRange("glandVillagerChance", 1.0, 0.0, 1.0);
    /**
     * 2400 ticks is 2 minutes, the same as a Culture batch.
     */
    public static final ForgeConfigSpec.IntValue MUSK_TICKS = BUILDER
            .comment("[carrion] Ticks an Incubator II or III takes to ripen raw Carrion Musk (2400 = 2 min)")
            .defineInRange("muskTicks", 2400, 20, 72000);
    /**
     * 10 minutes of pulses at the default 600-tick (30-second) interval is 20 pulses before the
     * lure withers.
     */
    public static final ForgeConfigSpec.IntValue LURE_LIFE_MINUTES = BUILDER
            .comment("[carrion] Real minutes a Scent Lure node keeps pulsing before it withers")
            .defineInRange("lureLifeMinutes", 10, 1, 1440);
    public static final ForgeConfigSpec.IntValue LURE_RADIUS = BUILDER
            .comment("[carrion] Radius of a Scent Lure's pulse, in blocks")
            .defineInRange("lureRadius", 16, 1, 128);
    public static final ForgeConfigSpec.IntValue LURE_INTERVAL_TICKS = BUILDER
            .comment("[carrion] Ticks between a Scent Lure's pulses (600 = 30 s)")
            .defineInRange("lureIntervalTicks", 600, 20, 72000);
    /**
     * Adds 10 to whatever the bar is, so level 0 goes from 20 to 30 and level 10 from 40 to 50.
     */
    public static final ForgeConfigSpec.IntValue TONIC_MAX_BONUS = BUILDER
            .comment("[carrion] Cortex Broth: extra max psychic energy while it lasts")
            .defineInRange("tonicMaxBonus", 10, 0, 500);
    /**
     * At 2.0 the default 10 seconds a point becomes 5. At 1.0 the serum has no effect on
     * regeneration.
     */
    public static final ForgeConfigSpec.DoubleValue TONIC_REGEN_MULTIPLIER = BUILDER
            .comment("[carrion] Nerve Serum: how much faster psychic energy regenerates while it lasts")
            .defineInRange("tonicRegenMultiplier", 2.0, 1.0, 20.0);
    /**
     * With rounding down and a floor of 1: a cost of 4 becomes 3, a cost of 2 becomes 1.5 and then
     * 1, and a cost of 1 becomes 0.75, rounds to 0 and is raised back to 1. At the 0.95 maximum
     * every cost falls to 1.
     */
    public static final ForgeConfigSpec.DoubleValue TONIC_COST_CUT = BUILDER
            .comment("[carrion] Hollow Mind: fraction cut from every energy cost while it lasts (rounded down, never below 1)")
            .defineInRange("tonicCostCut", 0.25, 0.0, 0.95);
    public static final ForgeConfigSpec.IntValue CORTEX_BROTH_MINUTES = BUILDER
            .comment("[carrion] Real minutes Cortex Broth lasts")
            .defineInRange("cortexBrothMinutes", 10, 1, 600);
    public static final ForgeConfigSpec.IntValue NERVE_SERUM_MINUTES = BUILDER
            .comment("[carrion] Real minutes Nerve Serum lasts")
            .defineInRange("nerveSerumMinutes", 5, 1, 600);
    public static final ForgeConfigSpec.IntValue HOLLOW_MIND_MINUTES = BUILDER
            .comment("[carrion] Real minutes Hollow Mind lasts")
            .defineInRange("hollowMindMinutes", 5, 1, 600);

    // --- World Infection --------------------------------------------------------

    public static final ForgeConfigSpec.BooleanValue PAUSE_BASE_WHILE_OVERLORD_OFFLINE = BUILDER
            .comment("[carrion] Pause the base rate while the Overlord is offline (the Wyrm rate never pauses)")
            .define("pauseBaseWhileOverlordOffline", true);

    // --- The Army ------------------------------------------------------------------

    public static final ForgeConfigSpec.IntValue HORDE_CALL_COOLDOWN_SECONDS = BUILDER
            .comment("[carrion] Seconds between the Overlord's Horde Calls")
            .defineInRange("hordeCallCooldownSeconds", 600, 10, 7200);

    /**
     * Off by default, and the text makes it need carrionEnabled too. The chance key below applies
     * only while this is on.
     */
    public static final ForgeConfigSpec.BooleanValue CARRION_AMPOULE_LOOT = BUILDER
            .comment(
                    "[carrion] Federation lockers: a Carrion Ampoule can turn up in city chests (Lost Cities buildings,",
                    "Survival Instinct offices and military stores). Needs carrionEnabled too. Off = the Ampoule comes only",
                    "from the creative tab and /give.")
            .define("carrionAmpouleLoot", false);

    /**
     * 0.02 is one selected chest in fifty.
     */
    public static final ForgeConfigSpec.DoubleValue CARRION_AMPOULE_CHANCE = BUILDER
            .comment("[carrion] Chance per selected chest to hold a Carrion Ampoule when carrionAmpouleLoot is on (0.02 = 2 %)")
            .defineInRange("carrionAmpouleChance", 0.02, 0.0, 1.0);

    // --- Harvesting --------------------------------------------------------------

    public static final ForgeConfigSpec.IntValue OVERLORD_HEART_FLOOR = BUILDER
            .comment("[carrion] Max health the Overlord never drops below as hearts are harvested (30 = the last five lives cost no heart)")
            .defineInRange("overlordHeartFloor", 30, 20, 60);

    /**
     * 300 seconds is five minutes to harvest or reclaim. The range is 30 seconds to an hour.
     */
    public static final ForgeConfigSpec.IntValue REMAINS_SECONDS = BUILDER
            .comment("[carrion] Seconds the Overlord's Remains stay to be harvested or reclaimed after a death to a player")
            .defineInRange("remainsSeconds", 300, 30, 3600);

    /**
     * 5 seconds of held use on the Remains; the text lets any damage break it off.
     */
    public static final ForgeConfigSpec.IntValue HARVEST_SECONDS = BUILDER
            .comment("[carrion] Seconds a survivor holds use on the Remains to take the heart (damage breaks it)")
            .defineInRange("harvestSeconds", 5, 1, 60);

    public static final ForgeConfigSpec.IntValue HEART_BOUNTY_CREDITS = BUILDER
            .comment("[carrion] Kaos Credits paid to every survivor within 64 blocks when an Overlord Heart is harvested (needs fok_credits)")
            .defineInRange("heartBountyCredits", 250, 0, 100000);

    // --- The Wyrm ------------------------------------------------------------------

    public static final ForgeConfigSpec.DoubleValue WYRM_BREATH_INFECTION_CHANCE = BUILDER
            .comment("[carrion] Chance the infected Ender Dragon's breath starts the ordinary infection clock on a survivor")
            .defineInRange("wyrmBreathInfectionChance", 0.25, 0.0, 1.0);

    // --- The Carrion Ward, Acute Carrion --------------------------------------------

    public static final ForgeConfigSpec.IntValue WARD_HALF_SIZE = BUILDER
            .comment("[carrion] Carrion Ward reach on each side of the block (25 = a 50 x 50 footprint, bedrock to sky)")
            .defineInRange("wardHalfSize", 25, 4, 64);

    /**
     * 30 seconds of life after entering an active Ward. The range is 5 to 600 seconds.
     */
    public static final ForgeConfigSpec.IntValue WARD_DEATH_SECONDS = BUILDER
            .comment("[carrion] Seconds a survivor lives after entering an active Carrion Ward (Acute Carrion; only death ends it)")
            .defineInRange("wardDeathSeconds", 30, 5, 600);

    /**
     * One Culture per in-game day, every 20 real minutes. At 0 a Ward needs no upkeep.
     */
    public static final ForgeConfigSpec.IntValue WARD_UPKEEP_CULTURE = BUILDER
            .comment("[carrion] Culture a Carrion Ward eats per in-game day; unfed, it goes dormant")
            .defineInRange("wardUpkeepCulture", 1, 0, 16);

    /**
     * 128 blocks from any Perimeter Beacon or survivor respawn point. At 0 there is no keep-away
     * rule.
     */
    public static final ForgeConfigSpec.IntValue WARD_KEEP_AWAY_BLOCKS = BUILDER
            .comment("[carrion] A Carrion Ward cannot be placed this close to a Perimeter Beacon or a survivor's respawn point")
            .defineInRange("wardKeepAwayBlocks", 128, 0, 2048);

    // --- Black ops -------------------------------------------------------------------

    public static final ForgeConfigSpec.IntValue BLACK_OP_BLOODLETTING_CREDITS = BUILDER
            .comment("[carrion] Black op pay: Bloodletting")
            .defineInRange("blackOpBloodlettingCredits", 350, 0, 100000);
    public static final ForgeConfigSpec.IntValue BLACK_OP_SUPPLY_CREDITS = BUILDER
            .comment("[carrion] Black op pay: Supply Run")
            .defineInRange("blackOpSupplyCredits", 200, 0, 100000);
    public static final ForgeConfigSpec.IntValue BLACK_OP_SEED_CREDITS = BUILDER
            .comment("[carrion] Black op pay: Seed")
            .defineInRange("blackOpSeedCredits", 250, 0, 100000);

    public static final ForgeConfigSpec.IntValue INTERDICTION_CREDITS = BUILDER
            .comment("[carrion] Kaos Credits a survivor earns for smashing a stolen Vial of Blood")
            .defineInRange("interdictionCredits", 300, 0, 100000);
    /**
     * The default drop point lies 600 to 1200 blocks from the Overlord. The ranges (32 to 10000
     * and 64 to 20000) overlap, so only the defaults keep the minimum below the maximum.
     */
    public static final ForgeConfigSpec.IntValue BLACK_OP_DROP_MIN = BUILDER
            .comment("[carrion] A black op's drop point is at least this far from the Overlord")
            .defineInRange("blackOpDropMin", 600, 32, 10000);
    public static final ForgeConfigSpec.IntValue BLACK_OP_DROP_MAX = BUILDER
            .comment("[carrion] ...and at most this far")
            .defineInRange("blackOpDropMax", 1200, 64, 20000);

    /**
     * 90 seconds held within 32 blocks; the 32 is fixed in the text.
     */
    public static final ForgeConfigSpec.IntValue BLACK_OP_UPLINK_SECONDS = BUILDER
            .comment("[carrion] Seconds the Overlord must hold a drop point (alive, within 32 blocks) to deliver")
            .defineInRange("blackOpUplinkSeconds", 90, 5, 1200);
    /**
     * 600 seconds is 10 minutes for a seeded Incubator to survive.
     */
    public static final ForgeConfigSpec.IntValue BLACK_OP_SEED_SECONDS = BUILDER
            .comment("[carrion] Seconds a seeded Incubator must survive near a survivor's Perimeter Beacon")
            .defineInRange("blackOpSeedSeconds", 600, 30, 7200);
    public static final ForgeConfigSpec.IntValue BLACK_OP_SUPPLY_VIALS = BUILDER
            .comment("[carrion] Culture Vials a Supply Run delivers")
            .defineInRange("blackOpSupplyVials", 6, 1, 64);

    /**
     * Two in-game days is 48000 ticks, 40 real minutes, before a taken op lapses.
     */
    public static final ForgeConfigSpec.IntValue BLACK_OP_LAPSE_DAYS = BUILDER
            .comment("[carrion] In-game days a taken black op stays open before it lapses (a failure)")
            .defineInRange("blackOpLapseDays", 2, 1, 30);

    // =========================================================================
    // === CHEMISTRY TREE ======================================================
    // =========================================================================

    public static final ForgeConfigSpec.BooleanValue CHEMISTRY_FUMES_ENABLED = BUILDER
            .comment("[chemistry] A furnace burning Raw Sulfur gives Weakness to players standing near it")
            .define("chemistryFumesEnabled", true);

    /**
     * Fumes reach 4 blocks by default, 16 at most. The key above is their master switch.
     */
    public static final ForgeConfigSpec.IntValue FUMES_RADIUS = BUILDER
            .comment("[chemistry] Blocks from a sulfur-burning furnace at which the fumes reach a player")
            .defineInRange("fumesRadius", 4, 1, 16);

    /**
     * 12000 ticks is half an in-game day, 10 real minutes per piece of Rotten Flesh.
     */
    public static final ForgeConfigSpec.IntValue NITER_CURE_TICKS = BUILDER
            .comment("[chemistry] Ticks one piece of Rotten Flesh takes to cure into Saltpeter in a Niter Bed (12000 = half a day)")
            .defineInRange("niterCureTicks", 12000, 20, 240000);

    public static final ForgeConfigSpec.IntValue NITER_CAPACITY = BUILDER
            .comment("[chemistry] Rotten Flesh plus finished Saltpeter one Niter Bed holds")
            .defineInRange("niterCapacity", 16, 1, 64);

    public static final ForgeConfigSpec.BooleanValue NITER_SCENT_ENABLED = BUILDER
            .comment("[chemistry] A curing Niter Bed draws idle infected to investigate it")
            .define("niterScentEnabled", true);

    public static final ForgeConfigSpec.IntValue NITER_SCENT_RADIUS = BUILDER
            .comment("[chemistry] Radius in blocks of a curing Niter Bed's scent pulse")
            .defineInRange("niterScentRadius", 16, 1, 64);

    /**
     * 600 ticks is 30 seconds between scent pulses, the same default spacing as a Scent Lure.
     */
    public static final ForgeConfigSpec.IntValue NITER_SCENT_INTERVAL_TICKS = BUILDER
            .comment("[chemistry] Ticks between a curing Niter Bed's scent pulses")
            .defineInRange("niterScentIntervalTicks", 600, 20, 24000);

    public static final ForgeConfigSpec.DoubleValue SMOKE_RADIUS = BUILDER
            .comment("[chemistry] Smoke Grenade cloud radius in blocks")
            .defineInRange("smokeRadius", 4.0, 1.0, 12.0);

    public static final ForgeConfigSpec.IntValue SMOKE_SECONDS = BUILDER
            .comment("[chemistry] Seconds a Smoke Grenade cloud lasts")
            .defineInRange("smokeSeconds", 15, 1, 120);

    public static final ForgeConfigSpec.IntValue MOLOTOV_FIRE_RADIUS = BUILDER
            .comment("[chemistry] Radius in blocks of the fire a Molotov spreads")
            .defineInRange("molotovFireRadius", 2, 0, 5);

    /**
     * 4 damage is two hearts from a direct hit. The fire the Molotov spreads comes on top of that.
     */
    public static final ForgeConfigSpec.DoubleValue MOLOTOV_DAMAGE = BUILDER
            .comment("[chemistry] Fire damage a Molotov deals to a mob it hits directly")
            .defineInRange("molotovDamage", 4.0, 0.0, 40.0);

    /**
     * SPEC is built from BUILDER after every define call above. A value defined after this line
     * would not belong to SPEC, so new keys go above it.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * The private constructor keeps this class a holder of static values and helpers that is never
     * instantiated.
     */
    private OutbreakConfig() {}

    /** True when both the Director and Special Infected are enabled. */
    public static boolean specialsActive() {
        // && short-circuits, so SPECIALS_ENABLED is read only when the Director is on. Unlike
        // carrionActive, neither get() is guarded by isLoaded, so this is for use after the config
        // has loaded.
        return DIRECTOR_ENABLED.get() && SPECIALS_ENABLED.get();
    }

    /** Realism mode: infected melee hits can open bleeding wounds that may fester into infection. */
    public static boolean realism() {
        // A plain get() with no load guard, so callers use it only once Forge has loaded SPEC.
        return REALISM_ENABLED.get();
    }

    /**
     * The Carrion Strain mode's switch.
     *
     * <p>The config may not be loaded yet (early mod lifecycle) — treat that as off.
     */
    public static boolean carrionActive() {
        // isLoaded is tested first and && short-circuits, so CARRION_ENABLED.get() is never
        // reached on an unloaded spec, where a ForgeConfigSpec value's get() throws. Before
        // loading this returns false.
        return SPEC.isLoaded() && CARRION_ENABLED.get();
    }

    /**
     * The PvE shape of the mode: nobody plays the Overlord. Implies {@link #carrionActive()}.
     */
    public static boolean carrionPveActive() {
        // Going through carrionActive keeps its load guard, and CARRION_PVE is read only when the
        // mode is on. carrionPve set true with carrionEnabled false returns false.
        return carrionActive() && CARRION_PVE.get();
    }
}
