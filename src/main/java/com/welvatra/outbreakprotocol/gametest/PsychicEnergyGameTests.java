/*
 * Game tests that check the Overlord's psychic energy bar, the three tonics that change it and the
 * Incubator that ripens raw brews. Each round test opens a Round, which snapshots the shared
 * CarrionSavedData and the carrion config switch, turns carrion on, makes fake Overlords, and puts
 * everything back when try-with-resources closes it. Instead of waiting on the server, tests drive
 * regeneration by calling OverlordPowers.tickRegen in a loop and drive the Incubator by calling
 * its serverTick directly. Config values that a test changes are saved first and restored in a
 * finally block, because config and saved data are shared across tests.
 */
package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.block.IncubatorBlockEntity;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.capability.IOutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.AlphaConversion;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.OverlordPowers;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.ImplantPassives;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.item.RawBrewItem;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.welvatra.outbreakprotocol.item.TonicItem;
import com.welvatra.outbreakprotocol.registry.ModEffects;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Game tests for the Overlord's psychic energy: it regenerates to its max and
 * never past it, the max grows with the Overlord level, the Drone spends it
 * (refuses when the bar is short, and never touches sacs or items), the three
 * tonics work and their timers expire, and the Incubator ripens raw brews at
 * its tier.
 *
 * Regeneration and ripening are driven by calling {@link OverlordPowers#tickRegen}
 * and the Incubator's server tick directly.
 * Batch {@code psychic_round} plus template {@code empty} for everything
 * that needs a round; {@code psychic_incubator} for the Incubator.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class PsychicEnergyGameTests {

    /**
     * Holds only static test methods and helpers, so it is never instantiated.
     */
    private PsychicEnergyGameTests() {}

    /**
     * Structure template for every test, and the batch name shared by all round tests (the
     * Incubator test uses its own batch).
     */
    private static final String TEMPLATE = "empty";
    private static final String ROUND_BATCH = "psychic_round";

    /** Round state plus the Overlords made during it, put back when closed. */
    private static final class Round implements AutoCloseable {
        /**
         * Kept so overlord() can make fake players in this test's level.
         */
        private final GameTestHelper helper;
        /**
         * World-wide carrion state, shared with every other test, which is why close() restores
         * it.
         */
        private final CarrionSavedData data;
        /**
         * The values below are snapshots taken before the round changes anything; close() writes
         * them back.
         */
        private final boolean wasEnabled;
        private final UUID wasOverlord;
        private final String wasName;
        private final long wasStart;
        private final boolean wasHunt;
        /**
         * Every Overlord made by overlord(), so close() can strip their tonics and Overlord role.
         */
        private final List<ServerPlayer> made = new ArrayList<>();

        /**
         * The snapshot must be taken before CARRION_ENABLED is forced on, or close() would restore
         * the forced value.
         */
        Round(GameTestHelper helper) {
            this.helper = helper;
            this.data = CarrionSavedData.get(helper.m_177100_().m_7654_());
            this.wasEnabled = OutbreakConfig.CARRION_ENABLED.get();
            this.wasOverlord = data.overlord();
            this.wasName = data.overlordName();
            this.wasStart = data.roundStartTick();
            this.wasHunt = data.federationHunt();
            OutbreakConfig.CARRION_ENABLED.set(true);
        }

        /** A fake Overlord; with boost, the rise boost holds it at level 10. */
        ServerPlayer overlord(String name, boolean boost) {
            // The boost deadline is set 100,000 ticks ahead of now, far past any test's length, or
            // to 0 so the level comes from the player's real progress.
            ServerPlayer p = fake(helper, name);
            OverlordService.become(p);
            OutbreakPlayerData.get(p).setRiseBoostUntil(boost
                    ? p.m_284548_().m_46467_() + 100_000L : 0L);
            made.add(p);
            return p;
        }

        /**
         * Undoes the round in three steps: players first, then the saved round data, then the
         * config switch.
         */
        @Override
        public void close() {
            // The guard skips players who no longer hold the Overlord role, so clear() runs only
            // on current Overlords.
            for (ServerPlayer p : made) {
                for (MobEffect e : tonics()) {
                    p.m_21195_(e);
                }
                if (OverlordService.isOverlord(p)) {
                    OverlordService.clear(p);
                }
            }
            // If an Overlord was recorded before the test, the round is restarted with their name
            // and original start tick; otherwise the Overlord slot is emptied.
            if (wasOverlord != null) {
                data.startRound(wasOverlord, wasName, wasStart);
            } else {
                data.setOverlord(null);
            }
            data.setFederationHunt(wasHunt);
            OutbreakConfig.CARRION_ENABLED.set(wasEnabled);
        }
    }

    /**
     * The fake player's UUID is derived from its prefixed name, so the same name always yields the
     * same identity across runs. For that reason, leftover inventory, implants, graft timers and
     * tonics are wiped before the player is returned.
     */
    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // The profile name is cut to 16 characters; with the 8-character prefix "fok_psy_", a name
        // such as "regen" stays whole as "fok_psy_regen".
        String full = "fok_psy_" + name;
        ServerPlayer p = FakePlayerFactory.get(helper.m_177100_(), new GameProfile(
                UUID.nameUUIDFromBytes(full.getBytes(StandardCharsets.UTF_8)),
                full.length() > 16 ? full.substring(0, 16) : full));
        // Empties every implant slot and resets its graft timer to 0, so sac counts and passives
        // start from nothing.
        p.m_150109_().m_6211_();
        ItemStackHandler slots = OutbreakPlayerData.get(p).getImplants();
        for (int i = 0; i < slots.getSlots(); i++) {
            slots.setStackInSlot(i, ItemStack.f_41583_);
            OutbreakPlayerData.get(p).setGraftReady(i, 0L);
        }
        for (MobEffect e : tonics()) {
            p.m_21195_(e);
        }
        // Puts the player at offset (1.5, 2, 1.5) inside the test area, so positions line up with
        // the zombies spawned at height 2.
        Vec3 t = helper.m_177227_(new Vec3(1.5, 2, 1.5));
        p.m_7678_(t.f_82479_, t.f_82480_, t.f_82481_, 0, 0);
        return p;
    }

    /**
     * The three tonic effects, cleared both when a fake player is made and when a round closes.
     */
    private static MobEffect[] tonics() {
        return new MobEffect[] {ModEffects.CORTEX_BROTH.get(), ModEffects.NERVE_SERUM.get(),
                ModEffects.HOLLOW_MIND.get()};
    }

    /** Runs the regen cadence for a number of ticks, the server calling it every tick. */
    private static void regen(ServerPlayer p, int ticks) {
        // Each call stands for one server tick. tickRegen keeps its own count, so a point arrives
        // only on the call that completes an interval.
        for (int i = 0; i < ticks; i++) {
            OverlordPowers.tickRegen(p);
        }
    }

    /** Lets an effect run out: a two-tick instance replaces it and the player ticks past it. */
    private static void expire(ServerPlayer p, MobEffect effect) {
        // The running effect is removed first so the two-tick instance replaces it instead of
        // merging with it. Four player ticks then run safely past its two-tick life.
        p.m_21195_(effect);
        p.m_7292_(new MobEffectInstance(effect, 2, 0, false, false, true));
        for (int i = 0; i < 4; i++) {
            p.m_6075_();
        }
    }

    /**
     * Spawns the zombie at height 2, the same height as the fake player.
     */
    private static Zombie zombie(GameTestHelper helper, int x, int z) {
        Zombie z1 = helper.m_177168_(EntityType.f_20501_, x, 2, z);
        z1.m_21557_(true);
        return z1;
    }

    /**
     * Both conditions must hold: a zombie that is loyal but not of kind DRONE, or a drone owned by
     * someone else, does not count.
     */
    private static boolean isDrone(Zombie z, ServerPlayer overlord) {
        return CarrionTag.isLoyalTo(z, overlord.m_20148_()) && CarrionTag.kind(z) == CarrionTag.Kind.DRONE;
    }

    // ---- the bar -------------------------------------------------------

    /** One point every psychicEnergyRegenSeconds, up to the level's max — and not an inch more. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void energyRegeneratesToMaxAndNotPast(GameTestHelper helper) {
        // Starts without the rise boost so the bar and its max follow the normal level. Any check
        // that fails throws, and the try block still closes the round.
        try (Round round = new Round(helper)) {
            ServerPlayer ov = round.overlord("regen", false);
            IOutbreakPlayerData data = OutbreakPlayerData.get(ov);
            int max = PsychicEnergy.max(ov);
            int interval = PsychicEnergy.regenIntervalTicks(ov);
            // The config value is in seconds, at 20 ticks each; for example, 3 seconds gives a
            // 60-tick interval.
            helper.m_246336_(interval == OutbreakConfig.PSYCHIC_ENERGY_REGEN_SECONDS.get() * 20,
                    "the regen should be psychicEnergyRegenSeconds a point, was " + interval + " ticks");

            // Starts two below max so the test can see exactly one point arrive per interval and
            // then stop at the cap.
            data.setOverlordEnergy(max - 2);
            regen(ov, interval - 1);
            helper.m_246336_(data.getOverlordEnergy() == max - 2,
                    "no point before the interval has run");
            regen(ov, 1);
            helper.m_246336_(data.getOverlordEnergy() == max - 1,
                    "a point after one interval, was " + data.getOverlordEnergy());

            regen(ov, interval);
            helper.m_246336_(data.getOverlordEnergy() == max,
                    "the bar should reach its max, was " + data.getOverlordEnergy() + " / " + max);
            // Three more intervals at the cap must leave the value unchanged.
            regen(ov, interval * 3);
            helper.m_246336_(data.getOverlordEnergy() == max,
                    "the bar should never regenerate past its max, was " + data.getOverlordEnergy());

            // A bar the rise boost holds above the max is left untouched.
            data.setOverlordEnergy(max + 5);
            regen(ov, interval * 2);
            helper.m_246336_(data.getOverlordEnergy() == max + 5,
                    "a bar the rise boost holds above the max should be left alone");
        }
        helper.m_177412_();
    }

    /** Each point of Overlord level adds overlordEnergyPerLevel to the max. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void maxScalesWithLevel(GameTestHelper helper) {
        // The boost pins the level at 10, giving a fixed starting point to compare against.
        try (Round round = new Round(helper)) {
            ServerPlayer boosted = round.overlord("max", true);
            int base = OutbreakConfig.OVERLORD_ENERGY_MAX.get();
            int per = OutbreakConfig.OVERLORD_ENERGY_PER_LEVEL.get();
            helper.m_246336_(OverlordPowers.level(boosted) == 10, "the rise boost should hold level 10");
            // Worked example with base 100 and 5 per level: level 10 gives 150, and if the real
            // level is then 3, the max drops to 115, a gap of 35 = 5 × 7.
            int atTen = PsychicEnergy.max(boosted);
            helper.m_246336_(atTen == base + per * 10,
                    "level 10 should give " + (base + per * 10) + ", was " + atTen);

            // Turning the boost off lets the level fall back to whatever the player's real
            // progress gives.
            OutbreakPlayerData.get(boosted).setRiseBoostUntil(0L);
            int level = OverlordPowers.level(boosted);
            int now = PsychicEnergy.max(boosted);
            helper.m_246336_(now == base + per * level,
                    "level " + level + " should give " + (base + per * level) + ", was " + now);
            helper.m_246336_(atTen - now == per * (10 - level),
                    "each level should add overlordEnergyPerLevel");
        }
        helper.m_177412_();
    }

    /** The Drone spends droneEnergy, refuses when it cannot, and takes no sacs or items. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void droneCostsEnergyUnderTheCap(GameTestHelper helper) {
        // Saved before the round opens so the finally block can restore the cap even if Round's
        // constructor fails.
        int wasCap = OutbreakConfig.DRONE_CAP.get();
        List<Zombie> zombies = new ArrayList<>();
        try (Round round = new Round(helper)) {
            ServerPlayer ov = round.overlord("drone", true);
            IOutbreakPlayerData data = OutbreakPlayerData.get(ov);

            // Sacs and inventory items the Drone must not touch.
            Item culture = SurvivalItems.CARRION_CULTURE.get();
            Item concentrate = SurvivalItems.CARRION_CONCENTRATE.get();
            // Slot 9 gets four cultures as the sac to watch, and two concentrates go in the
            // inventory. Both counts must stay exactly 4 and 2 through every drone attempt.
            data.getImplants().setStackInSlot(9, new ItemStack(culture, 4));
            ov.m_150109_().m_36054_(new ItemStack(concentrate, 2));

            int price = OutbreakConfig.DRONE_ENERGY.get();
            helper.m_246336_(price > 0, "a drone should cost energy by default, droneEnergy is " + price);

            Zombie a = zombie(helper, 3, 1);
            zombies.add(a);
            // A short bar refuses the drone, and spends nothing.
            data.setOverlordEnergy(price - 1);
            helper.m_277053_(AlphaConversion.convertToDrone(ov, a), "a short bar should refuse the drone");
            helper.m_277053_(isDrone(a, ov), "a refused zombie should stay wild");
            helper.m_246336_(data.getOverlordEnergy() == price - 1, "a refused drone should cost nothing");
            helper.m_246336_(ImplantService.sacCount(ov, culture) == 4
                    && OverlordService.countItem(ov, concentrate) == 2,
                    "a short bar should never draw on the sacs or the inventory");

            // A bar with enough makes it, and only droneEnergy is spent.
            data.setOverlordEnergy(price + 3);
            helper.m_246336_(AlphaConversion.convertToDrone(ov, a), "a full enough bar should make the drone");
            helper.m_246336_(isDrone(a, ov), "the zombie should be the Overlord's drone");
            helper.m_246336_(data.getOverlordEnergy() == 3,
                    "the drone should cost droneEnergy, left " + data.getOverlordEnergy());

            // A full army refuses no matter how much energy.
            Zombie b = zombie(helper, 3, 3);
            zombies.add(b);
            // With a cap of 1, the drone made above already fills the army.
            data.setOverlordEnergy(price);
            OutbreakConfig.DRONE_CAP.set(1);
            // The cap checks run only when the effective cap, after implant passives, really is 1.
            // If an implant changes the cap, this part is skipped.
            if (ImplantPassives.droneCap(ov) == 1) {
                helper.m_277053_(AlphaConversion.convertToDrone(ov, b), "a full army should refuse the drone");
                helper.m_277053_(isDrone(b, ov), "the zombie should stay wild under a full cap");
                // The bar is still at price after the refusal, which shows the cap is checked
                // before any energy is taken.
                helper.m_246336_(data.getOverlordEnergy() == price, "the cap is checked before the bar is charged");
            }
            // With room again, the second drone is made for the same price.
            OutbreakConfig.DRONE_CAP.set(wasCap);
            helper.m_246336_(AlphaConversion.convertToDrone(ov, b), "room in the army again: the drone should be made");
            // Energy was set to exactly price, so a successful second drone must leave 0.
            helper.m_246336_(data.getOverlordEnergy() == 0, "the second drone should cost droneEnergy too");
            helper.m_246336_(ImplantService.sacCount(ov, culture) == 4
                    && OverlordService.countItem(ov, concentrate) == 2, "drones should never draw on the sacs or the inventory");

            // Empties the watched slot and the inventory so later tests using this fake name start
            // clean.
            data.getImplants().setStackInSlot(9, ItemStack.f_41583_);
            ov.m_150109_().m_6211_();
        } finally {
            // Runs even when a check throws, so the global cap and the spawned zombies never leak
            // into other tests.
            OutbreakConfig.DRONE_CAP.set(wasCap);
            for (Zombie z : zombies) {
                z.m_146870_();
            }
        }
        helper.m_177412_();
    }

    // ---- the tonics ----------------------------------------------------

    /** Cortex Broth raises the max, which falls back when it ends. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void cortexBrothRaisesTheMaxAndExpires(GameTestHelper helper) {
        // No boost here, so before is the plain level-based max.
        try (Round round = new Round(helper)) {
            ServerPlayer ov = round.overlord("broth", false);
            int before = PsychicEnergy.max(ov);
            TonicItem broth = (TonicItem) SurvivalItems.CORTEX_BROTH.get();
            broth.drink(ov);

            MobEffectInstance on = ov.m_21124_(ModEffects.CORTEX_BROTH.get());
            // Minutes become ticks at 1200 per minute (60 seconds × 20 ticks), so 5 minutes means
            // 6000 ticks.
            helper.m_246336_(on != null && on.m_19557_() == OutbreakConfig.CORTEX_BROTH_MINUTES.get() * 1200,
                    "Cortex Broth should run cortexBrothMinutes");
            helper.m_246336_(PsychicEnergy.max(ov) == before + OutbreakConfig.TONIC_MAX_BONUS.get(),
                    "Cortex Broth should add tonicMaxBonus to the max, was " + PsychicEnergy.max(ov));
            // tonicTicks must report the effect's remaining duration, so the HUD timer and the
            // effect stay in step.
            helper.m_246336_(PsychicEnergy.tonicTicks(ov, ModEffects.CORTEX_BROTH.get()) == on.m_19557_(),
                    "the HUD timer should read the effect");

            // The extra room fills a point at a time, not all at once.
            OutbreakPlayerData.get(ov).setOverlordEnergy(before);
            regen(ov, PsychicEnergy.regenIntervalTicks(ov));
            helper.m_246336_(PsychicEnergy.energy(ov) == before + 1,
                    "the broth's room should fill a point at a time");

            // After the effect lapses, the max, the effect and the timer must all go back to their
            // pre-broth state.
            expire(ov, ModEffects.CORTEX_BROTH.get());
            helper.m_277053_(ov.m_21023_(ModEffects.CORTEX_BROTH.get()), "Cortex Broth should run out");
            helper.m_246336_(PsychicEnergy.max(ov) == before, "the max should fall back when the broth runs out");
            helper.m_246336_(PsychicEnergy.tonicTicks(ov, ModEffects.CORTEX_BROTH.get()) == 0,
                    "no timer once it has run out");
        }
        helper.m_177412_();
    }

    /** Nerve Serum makes the regen faster, and normal again when it ends. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void nerveSerumSpeedsTheRegenAndExpires(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer ov = round.overlord("nerve", false);
            // The normal interval is recorded before drinking, so it can be compared with the
            // faster one and with the interval after expiry.
            int before = PsychicEnergy.regenIntervalTicks(ov);
            ((TonicItem) SurvivalItems.NERVE_SERUM.get()).drink(ov);

            MobEffectInstance on = ov.m_21124_(ModEffects.NERVE_SERUM.get());
            helper.m_246336_(on != null && on.m_19557_() == OutbreakConfig.NERVE_SERUM_MINUTES.get() * 1200,
                    "Nerve Serum should run nerveSerumMinutes");
            int faster = PsychicEnergy.regenIntervalTicks(ov);
            // The expected interval is the normal one divided by the multiplier, rounded, and
            // never below 1 tick; for example, 60 ticks with a multiplier of 2 gives 30.
            int expected = Math.max(1, (int) Math.round(before
                    / OutbreakConfig.TONIC_REGEN_MULTIPLIER.get()));
            helper.m_246336_(faster == expected,
                    "Nerve Serum should make the interval " + expected + ", was " + faster);

            IOutbreakPlayerData data = OutbreakPlayerData.get(ov);
            // Starting from 0 means exactly one point should appear after the faster interval.
            data.setOverlordEnergy(0);
            regen(ov, faster);
            helper.m_246336_(data.getOverlordEnergy() == 1, "a point should come back after the faster interval");

            // When the serum lapses, the interval must go back to the value recorded before
            // drinking.
            expire(ov, ModEffects.NERVE_SERUM.get());
            helper.m_277053_(ov.m_21023_(ModEffects.NERVE_SERUM.get()), "Nerve Serum should run out");
            helper.m_246336_(PsychicEnergy.regenIntervalTicks(ov) == before,
                    "the regen should slow back down");
        }
        helper.m_177412_();
    }

    /** Hollow Mind cuts what every cost charges, and everything runs for full price once it ends. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void hollowMindCutsCostsAndExpires(GameTestHelper helper) {
        // The cut is pinned at 0.25 so the expected prices below are fixed; the old value is
        // restored in finally.
        double wasCut = OutbreakConfig.TONIC_COST_CUT.get();
        OutbreakConfig.TONIC_COST_CUT.set(0.25);
        // Declared outside the try so finally can remove the zombie, and null-checked there in
        // case a check failed before it was spawned.
        Zombie a = null;
        try (Round round = new Round(helper)) {
            // The boost is used so the Overlord's level is fixed at 10 while costs are compared.
            ServerPlayer ov = round.overlord("hollow", true);
            IOutbreakPlayerData data = OutbreakPlayerData.get(ov);
            helper.m_246336_(PsychicEnergy.cost(ov, 15) == 15, "no cut without Hollow Mind");

            ((TonicItem) SurvivalItems.HOLLOW_MIND.get()).drink(ov);
            MobEffectInstance on = ov.m_21124_(ModEffects.HOLLOW_MIND.get());
            helper.m_246336_(on != null && on.m_19557_() == OutbreakConfig.HOLLOW_MIND_MINUTES.get() * 1200,
                    "Hollow Mind should run hollowMindMinutes");
            // 15 × (1 − 0.25) = 11.25, which the cost drops to 11.
            helper.m_246336_(PsychicEnergy.cost(ov, 15) == 11,
                    "Horde Call's 15 should cost 11, was " + PsychicEnergy.cost(ov, 15));

            // The bar affords what full price could not, and pays the cut price.
            data.setOverlordEnergy(11);
            helper.m_246336_(PsychicEnergy.canAfford(ov, 15), "11 should afford a 15 under Hollow Mind");
            helper.m_246336_(PsychicEnergy.trySpend(ov, 15) && data.getOverlordEnergy() == 0,
                    "spending 15 should take 11");

            a = zombie(helper, 3, 1);
            // The drone's price passes through the same cut, so the bar is set to exactly that
            // amount and must end at 0.
            int droneCost = PsychicEnergy.cost(ov, OutbreakConfig.DRONE_ENERGY.get());
            data.setOverlordEnergy(droneCost);
            helper.m_246336_(AlphaConversion.convertToDrone(ov, a), "a drone at the cut price should be made");
            helper.m_246336_(data.getOverlordEnergy() == 0,
                    "the drone should cost the cut price " + droneCost);

            expire(ov, ModEffects.HOLLOW_MIND.get());
            helper.m_277053_(ov.m_21023_(ModEffects.HOLLOW_MIND.get()), "Hollow Mind should run out");
            // Once the effect lapses, cost() must return its input unchanged.
            helper.m_246336_(PsychicEnergy.cost(ov, 15) == 15, "costs should return to full once it runs out");
        } finally {
            OutbreakConfig.TONIC_COST_CUT.set(wasCut);
            if (a != null) {
                a.m_146870_();
            }
        }
        helper.m_177412_();
    }

    /** How Hollow Mind's cut rounds small and odd costs. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void hollowMindRounding(GameTestHelper helper) {
        // Same 0.25 cut as the previous test, restored in finally.
        double wasCut = OutbreakConfig.TONIC_COST_CUT.get();
        OutbreakConfig.TONIC_COST_CUT.set(0.25);
        try (Round round = new Round(helper)) {
            ServerPlayer ov = round.overlord("round", true);
            ((TonicItem) SurvivalItems.HOLLOW_MIND.get()).drink(ov);
            // Each pair is a base cost and its expected cut cost. The fraction is dropped (30 ×
            // 0.75 = 22.5 gives 22, 2 × 0.75 = 1.5 gives 1), but a positive cost never falls below
            // 1 (1 × 0.75 = 0.75 gives 1), and 0 stays 0.
            int[][] cases = {{15, 11}, {2, 1}, {1, 1}, {0, 0}, {30, 22}, {8, 6}};
            for (int[] c : cases) {
                int got = PsychicEnergy.cost(ov, c[0]);
                helper.m_246336_(got == c[1],
                        c[0] + " should cost " + c[1] + " under Hollow Mind, was " + got);
            }
        } finally {
            OutbreakConfig.TONIC_COST_CUT.set(wasCut);
        }
        helper.m_177412_();
    }

    // ---- the Incubator -------------------------------------------------

    /** The Incubator takes one raw brew, ripens it at its tier's time, and keeps it through a save. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "psychic_incubator")
    public static void incubatorRipensARawBrewAtItsTier(GameTestHelper helper) {
        BlockPos one = new BlockPos(0, 1, 0);
        BlockPos two = new BlockPos(3, 1, 3);
        helper.m_177252_(one, ModBlocks.INCUBATOR.get().m_49966_());
        helper.m_177252_(two, ModBlocks.INCUBATOR_II.get().m_49966_());
        // Just a source of items and a hand to receive products; this test opens no Round, so
        // carrion state is not touched.
        ServerPlayer p = fake(helper, "brew");

        // Both Incubators must have an IncubatorBlockEntity; if either is missing, the test fails
        // and returns before using them.
        if (!(helper.m_177347_(one) instanceof IncubatorBlockEntity a)
                || !(helper.m_177347_(two) instanceof IncubatorBlockEntity b)) {
            helper.m_177284_("both incubators should have a block entity");
            return;
        }

        // An Incubator I refuses a tier II brew.
        ItemStack nerve = new ItemStack(SurvivalItems.NERVE_SERUM_RAW.get());
        // feed shrinks the given stack by what it accepts, so an unchanged count of 1 means the
        // brew was refused.
        a.feed(p, nerve);
        helper.m_246336_(nerve.m_41613_() == 1, "an Incubator I should refuse a tier II brew");
        helper.m_246336_(a.brew().m_41619_(), "and hold nothing");

        // One brew at a time, and a ripening brew cannot be taken out early.
        ItemStack broth = new ItemStack(SurvivalItems.CORTEX_BROTH_RAW.get(), 2);
        // Of a stack of two, exactly one is taken and one is left. A second feed while it ripens
        // leaves that one untouched.
        a.feed(p, broth);
        helper.m_246336_(broth.m_41613_() == 1, "an Incubator I should take one Cortex Broth brew");
        helper.m_246336_(a.brewRipening(), "the brew should be ripening");
        a.feed(p, broth);
        helper.m_246336_(broth.m_41613_() == 1, "one brew at a time");
        // Taking while the brew ripens gives the player nothing.
        a.takeProducts(p);
        helper.m_246336_(count(p, SurvivalItems.CORTEX_BROTH.get()) == 0, "a ripening brew should not come out early");

        // The ripen time comes from the raw item itself. ripen − 1 ticks still leave it ripening,
        // and one more tick finishes it and swaps the slot to the finished tonic.
        int ripen = ((RawBrewItem) SurvivalItems.CORTEX_BROTH_RAW.get()).ripenTicks();
        tick(helper, one, ripen - 1);
        helper.m_246336_(a.brewRipening(), "one tick short the brew should still be ripening");
        tick(helper, one, 1);
        helper.m_277053_(a.brewRipening(), "the brew should be ripe after its ripen time");
        helper.m_246336_(a.brew().m_150930_(SurvivalItems.CORTEX_BROTH.get()), "the slot should hold the ripe Cortex Broth, held " + a.brew());

        // A ripe brew waits in the slot, and taking it frees the slot.
        tick(helper, one, 40);
        helper.m_246336_(a.brew().m_150930_(SurvivalItems.CORTEX_BROTH.get()), "a ripe brew should wait in the slot");
        a.takeProducts(p);
        helper.m_246336_(count(p, SurvivalItems.CORTEX_BROTH.get()) == 1, "an empty hand should take the ripe brew");
        helper.m_246336_(a.brew().m_41619_(), "the slot should be empty after");

        // A save and reload does not lose a ripening brew.
        ItemStack loaded = new ItemStack(SurvivalItems.HOLLOW_MIND_RAW.get());
        b.feed(p, loaded);
        helper.m_246336_(loaded.m_41619_(), "an Incubator II should take a tier II brew");
        tick(helper, two, 5);
        // Saves the ripening Incubator to a tag and loads it into a new block entity at the same
        // position and state. The copy must still report the raw brew as ripening.
        CompoundTag tag = b.m_187482_();
        IncubatorBlockEntity copy = new IncubatorBlockEntity(b.m_58899_(), b.m_58900_());
        copy.m_142466_(tag);
        helper.m_246336_(copy.brewRipening() && copy.brew().m_150930_(SurvivalItems.HOLLOW_MIND_RAW.get()),
                "the ripening brew should survive a save");
        // The original entity has already had 5 ticks, so a full ripenTicks more is enough to
        // finish it.
        tick(helper, two, ((RawBrewItem) SurvivalItems.HOLLOW_MIND_RAW.get()).ripenTicks());
        helper.m_246336_(b.brew().m_150930_(SurvivalItems.HOLLOW_MIND.get()), "the Incubator II should ripen Hollow Mind");
        b.takeProducts(p);
        helper.m_246336_(count(p, SurvivalItems.HOLLOW_MIND.get()) == 1, "and hand it back");
        // Clears the reused fake player's inventory so later runs do not count leftover tonics.
        p.m_150109_().m_6211_();
        helper.m_177412_();
    }

    /**
     * Converts the test-relative position once, then calls the Incubator's server tick the given
     * number of times. Any tick where no IncubatorBlockEntity is found is skipped.
     */
    private static void tick(GameTestHelper helper, BlockPos p, int times) {
        BlockPos abs = helper.m_177449_(p);
        for (int i = 0; i < times; i++) {
            if (helper.m_177100_().m_7702_(abs) instanceof IncubatorBlockEntity ent) {
                IncubatorBlockEntity.serverTick(helper.m_177100_(), abs, helper.m_177100_().m_8055_(abs), ent);
            }
        }
    }

    /**
     * Uses OverlordService's item count for any player, including the non-Overlord fake used in
     * the Incubator test.
     */
    private static int count(ServerPlayer p, Item item) {
        return OverlordService.countItem(p, item);
    }
}
