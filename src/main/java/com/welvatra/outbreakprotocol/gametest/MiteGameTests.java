/*
 * Game tests that drive the real Carrion Mite code (MiteLink, DirectorConsole,
 * CarrionDropsHandler, TranceDisplay, ImplantService) inside a live test level and check its
 * numbers and state changes. Tests that need an Overlord open a Round in try-with-resources, take
 * fake players from it through overlord(), and often open a trance with linkedMite. Closing the
 * Round clears those players and writes back the saved Carrion round and the enabled flag.
 * Handlers such as the player tick, death and drops handlers are called directly with hand-built
 * events, so each check runs at once instead of waiting on server ticks. Config values a test
 * changes are put back in finally blocks.
 */
package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.block.ScentLureBlockEntity;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.carrion.CarrionDropsHandler;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.DirectorConsole;
import com.welvatra.outbreakprotocol.carrion.MiteLink;
import com.welvatra.outbreakprotocol.carrion.OverlordPowers;
import com.welvatra.outbreakprotocol.carrion.OverlordService;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.carrion.TranceDisplay;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.CarrionMite;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.TranceHusk;
import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Tests for the Carrion Mite: the trance body, its releases, the
 * damage rules, the console prices, and the gland drops.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class MiteGameTests {
    /**
     * Structure used by every test here; the working floor is laid by hand with floor().
     */
    private static final String TEMPLATE = "empty";
    /**
     * Batch shared by the tests that open a Round and so write the world's CarrionSavedData and
     * the Carrion config.
     */
    private static final String ROUND_BATCH = "mite_round";
    /**
     * Side of the square floor() lays, relative x and z from 0 to 12; the player spot at 2.5 and
     * the Mite spots at 8 to 10 all fall on it.
     */
    private static final int FLOOR = 13;

    /**
     * Only static test methods and helpers live here, so no instances are made.
     */
    private MiteGameTests() {
    }

    /** The fixture for the rounds: saves the Carrion state and config, and restores them on close. */
    private static final class Round implements AutoCloseable {
        private final GameTestHelper helper;
        private final CarrionSavedData data;
        /**
         * These five snapshots are read in the constructor before CARRION_ENABLED is forced on,
         * and close() writes them back.
         */
        private final boolean wasEnabled;
        private final UUID wasOverlord;
        private final String wasName;
        private final long wasStart;
        private final boolean wasHunt;
        /**
         * Every player handed out by overlord(), so close() can strip Overlord status and reset
         * the game mode on each one.
         */
        private final List<ServerPlayer> made = new ArrayList<>();

        Round(GameTestHelper helper) {
            this.helper = helper;
            // The saved data is taken from the level's server, so it is shared world-wide rather
            // than owned by one test; that is why it is snapshotted.
            data = CarrionSavedData.get(helper.m_177100_().m_7654_());
            wasEnabled = OutbreakConfig.CARRION_ENABLED.get();
            wasOverlord = data.overlord();
            wasName = data.overlordName();
            wasStart = data.roundStartTick();
            wasHunt = data.federationHunt();
            // Set only after the snapshot, so wasEnabled keeps the value from before the test.
            OutbreakConfig.CARRION_ENABLED.set(true);
        }

        ServerPlayer overlord(String name) {
            ServerPlayer player = fake(helper, name);
            // FakePlayerFactory returns the same player for the same profile, so a mode left by an
            // earlier trance is reset to survival before the player becomes Overlord.
            player.m_143403_(GameType.SURVIVAL);
            OverlordService.become(player);
            // The rise boost is set 100,000 ticks past the current game time, far beyond the
            // length of any test here.
            OutbreakPlayerData.get(player).setRiseBoostUntil(player.m_284548_().m_46467_() + 100_000L);
            // A bar of 40 is set; tests that need another level (2 or 10) overwrite it after this
            // call.
            OutbreakPlayerData.get(player).setOverlordEnergy(40);
            made.add(player);
            return player;
        }

        @Override
        public void close() {
            for (ServerPlayer player : made) {
                // Status is cleared only where the player is still Overlord, since a test may
                // already have ended it.
                if (OverlordService.isOverlord(player)) {
                    OverlordService.clear(player);
                }
                // A trance leaves the player a spectator, so every made player is put back to
                // survival whether or not the test released it.
                player.m_143403_(GameType.SURVIVAL);
            }
            // A saved Overlord is restored with its name and start tick through startRound; with
            // none saved, the slot is emptied instead.
            if (wasOverlord != null) {
                data.startRound(wasOverlord, wasName, wasStart);
            } else {
                data.setOverlord(null);
            }
            data.setFederationHunt(wasHunt);
            OutbreakConfig.CARRION_ENABLED.set(wasEnabled);
        }
    }

    /** A test server player: an empty inventory, no implants, at the test spot. */
    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // The UUID comes from the full profile string, so each test name gets its own stable
        // player; only the shown name is cut to 16 characters. For example, "fok_mite_baseline" is
        // 17 characters and becomes "fok_mite_baselin" while its UUID still differs from any other
        // name's.
        String profile = "fok_mite_" + name;
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(),
                new GameProfile(UUID.nameUUIDFromBytes(profile.getBytes(StandardCharsets.UTF_8)),
                        profile.length() > 16 ? profile.substring(0, 16) : profile));
        // The inventory is emptied because a cached fake player keeps items from earlier tests,
        // and lure and gland counts are checked exactly.
        player.m_150109_().m_6211_();
        ItemStackHandler slots = OutbreakPlayerData.get(player).getImplants();
        // Each implant slot is emptied, so baselines start from nothing but what becoming Overlord
        // gives.
        for (int slot = 0; slot < slots.getSlots(); slot++) {
            slots.setStackInSlot(slot, ItemStack.f_41583_);
        }
        // The spot (2.5, 1, 2.5) is relative to the test structure; the player stands centred on a
        // floor block, just above layer 0.
        Vec3 at = helper.m_177227_(new Vec3(2.5, 1.0, 2.5));
        player.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0f, 0.0f);
        return player;
    }

    /**
     * Lays one block at y 0 and another at y 1 to 3 over the FLOOR by FLOOR square, so each test
     * starts on a flat, open floor whatever the template or earlier tests left.
     */
    private static void floor(GameTestHelper helper) {
        for (int x = 0; x < FLOOR; x++) {
            for (int z = 0; z < FLOOR; z++) {
                helper.m_177107_(x, 0, z, Blocks.f_50069_);
                for (int y = 1; y < 4; y++) {
                    helper.m_177107_(x, y, z, Blocks.f_50016_);
                }
            }
        }
    }

    /** Puts a Carrion Mite bound to {@code overlord} at the spot and
     *  opens the trance, returning the Mite. */
    private static CarrionMite linkedMite(GameTestHelper helper, ServerPlayer overlord, int x, int z) {
        // The Mite is made but not yet in the level; the steps below position it, bind it, add it,
        // and only then start the link.
        CarrionMite mite = ModEntities.CARRION_MITE.get().m_20615_(helper.m_177100_());
        Vec3 at = helper.m_177227_(new Vec3(x + 0.5, 1.0, z + 0.5));
        mite.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0f, 0.0f);
        mite.bind(overlord.m_20148_(), MiteLink.tier(overlord));
        // Added to the level before begin, so the link opens on a Mite already present.
        helper.m_177100_().m_7967_(mite);
        // begin opens the trance; later checks find the Overlord a spectator with a TranceHusk at
        // the body.
        MiteLink.begin(overlord, mite);
        return mite;
    }

    private static void tick(ServerPlayer player) {
        // Fires the link's player-tick handler once in the END phase, running one link check
        // without waiting for the server to tick the player.
        MiteLink.onPlayerTick(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    // ——— the tiers ———

    @GameTest(m_177046_ = TEMPLATE)
    public static void miteTiersFollowTheBaseline(GameTestHelper helper) {
        // None of these Mites is added to the level; bind alone sets their stats.
        CarrionMite one = ModEntities.CARRION_MITE.get().m_20615_(helper.m_177100_());
        CarrionMite two = ModEntities.CARRION_MITE.get().m_20615_(helper.m_177100_());
        CarrionMite three = ModEntities.CARRION_MITE.get().m_20615_(helper.m_177100_());
        UUID owner = UUID.randomUUID();
        one.bind(owner, 1);
        two.bind(owner, 2);
        three.bind(owner, 3);

        // Expected per tier: health 8 and 12, and cloak 40, 30 and 20 ticks, which is 2, 1.5 and 1
        // seconds at 20 ticks per second.
        helper.m_246336_(Math.abs(one.m_21233_() - 8.0f) < 0.01f, "tier I Mite has 8 health, has " + one.m_21233_());
        helper.m_246336_(Math.abs(two.m_21233_() - 12.0f) < 0.01f, "tier II Mite has 12 health, has " + two.m_21233_());
        helper.m_246336_(one.cloakTicks() == 40 && two.cloakTicks() == 30 && three.cloakTicks() == 20,
                "cloak after 2 / 1.5 / 1 s, got " + one.cloakTicks() + " / " + two.cloakTicks() + " / " + three.cloakTicks());
        // Rehatch waits in ticks: 60 s is 1200 and doubles to 2400 after a kill; tier II is 800
        // and 1600; tier III stays 800 after a kill.
        helper.m_246336_(MiteLink.rehatchTicks(1, false) == 1200 && MiteLink.rehatchTicks(1, true) == 2400,
                "tier I rehatch 60 s, 120 s after a kill");
        helper.m_246336_(MiteLink.rehatchTicks(2, false) == 800 && MiteLink.rehatchTicks(2, true) == 1600,
                "tier II rehatch 40 s, 80 s after a kill");
        helper.m_246336_(MiteLink.rehatchTicks(3, true) == 800, "tier III: a killed Mite no longer doubles the wait");
        helper.m_177412_();
    }

    // ——— hatching: the entity assembly in a live level ———

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH, m_177042_ = 100)
    public static void hatchSpendsTheGlandAndLinks(GameTestHelper helper) {
        floor(helper);
        // The hatch ring is narrowed to 3 to 5 for this test; the old bounds are restored in the
        // outer finally, which runs after the Round has closed.
        int min = OutbreakConfig.MITE_HATCH_MIN.get();
        int max = OutbreakConfig.MITE_HATCH_MAX.get();
        OutbreakConfig.MITE_HATCH_MIN.set(3);
        OutbreakConfig.MITE_HATCH_MAX.set(5);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("hatch");
            // A plain zombie serves as the hatch target at (6, 1, 6), inside the floor.
            Zombie survivorStandIn = helper.m_177321_(EntityType.f_20501_, 6, 1, 6);
            // Two glands, so a correct hatch leaves exactly one.
            ItemStack glands = new ItemStack(SurvivalItems.SCENT_GLAND.get(), 2);
            int before = PsychicEnergy.energy(overlord);
            Vec3 body = overlord.m_20182_();

            // hatchToward spends a gland from the given stack and energy from the bar, then opens
            // the link.
            boolean hatched = MiteLink.hatchToward(overlord, glands, survivorStandIn);
            helper.m_246336_(hatched, "the Mite should hatch near its target on open stone");
            helper.m_246336_(glands.m_41613_() == 1, "one gland spent, left " + glands.m_41613_());
            helper.m_246336_(before - PsychicEnergy.energy(overlord) == OutbreakConfig.MITE_HATCH_ENERGY.get(),
                    "the hatch costs miteHatchEnergy, spent " + (before - PsychicEnergy.energy(overlord)));

            CarrionMite mite = MiteLink.mite(overlord);
            helper.m_246336_(mite != null && mite.m_6084_() && overlord.m_20148_().equals(mite.owner()),
                    "a live Mite bound to the Overlord");
            // Only x and z go into the distance, so height differences from landing do not count.
            double distance = Math.sqrt(Math.pow(mite.m_20185_() - survivorStandIn.m_20185_(), 2)
                    + Math.pow(mite.m_20189_() - survivorStandIn.m_20189_(), 2));
            // The accepted band is 2.0 to 6.5 blocks, wider than the configured 3 to 5 ring.
            helper.m_246336_(distance >= 2.0 && distance <= 6.5,
                    "placed in the 3-5 ring around its target, at " + distance);
            helper.m_246336_(overlord.m_5833_(), "the linked Overlord is a spectator");
            TranceHusk husk = MiteLink.husk(overlord);
            // The husk's y must be within 0.01 of the body's saved y plus 1.
            helper.m_246336_(husk != null && Math.abs(husk.m_20186_() - (body.f_82480_ + 1.0)) < 0.01,
                    "the body hangs one block up");
            // One Mite at a time: while it lives, no second hatch.
            helper.m_277053_(MiteLink.canHatch(overlord, false), "one Mite at a time");
            // The target is removed so it does not outlive the test.
            survivorStandIn.m_146870_();
        } finally {
            OutbreakConfig.MITE_HATCH_MIN.set(min);
            OutbreakConfig.MITE_HATCH_MAX.set(max);
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void releaseRestoresTheBody(GameTestHelper helper) {
        floor(helper);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("release");
            Vec3 body = overlord.m_20182_();
            // The Mite is placed at (9, 9), well away from the body at (2.5, 2.5), so the return
            // position is a real move.
            CarrionMite mite = linkedMite(helper, overlord, 9, 9);
            TranceHusk husk = MiteLink.husk(overlord);
            helper.m_246336_(MiteLink.isLinked(overlord) && husk != null, "linked, with a body in the trance");
            // A healthy, quiet trance keeps the link.
            tick(overlord);
            helper.m_246336_(MiteLink.isLinked(overlord), "a quiet tick keeps the link");

            MiteLink.end(overlord, MiteLink.End.RELEASE);

            helper.m_277053_(MiteLink.isLinked(overlord), "released");
            helper.m_246336_(overlord.f_8941_.m_9290_() == GameType.SURVIVAL, "survival again");
            // The player must end within 0.01 blocks of where the body stood when the trance
            // began.
            helper.m_246336_(overlord.m_20182_().m_82554_(body) < 0.01, "back where the body hung");
            helper.m_246336_(mite.m_213877_() && husk.m_213877_(), "the Mite dried up and the body is gone");
            helper.m_246336_(MiteLink.rehatchRemaining(overlord) == MiteLink.rehatchTicks(1, false),
                    "the rehatch wait runs");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void damageNeverBreaksTheTrance(GameTestHelper helper) {
        floor(helper);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("hurt");
            linkedMite(helper, overlord, 9, 9);
            TranceHusk husk = MiteLink.husk(overlord);
            Zombie wild = helper.m_177321_(EntityType.f_20501_, 2, 1, 4);
            Zombie drone = helper.m_177321_(EntityType.f_20501_, 4, 1, 2);
            // The second zombie is marked as this Overlord's DRONE, making it part of the army.
            CarrionTag.mark(drone, overlord.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);

            // The wild zombie's hit is not asserted; only its effect on the link is checked below.
            husk.m_6469_(helper.m_177100_().m_269111_().m_269333_(wild), 6.0f);
            // A hit from the marked drone must be refused by the husk.
            helper.m_277053_(husk.m_6469_(helper.m_177100_().m_269111_().m_269333_(drone), 6.0f),
                    "the army never hurts the body");
            // The link check runs after both hits, so any rule ending the trance on damage would
            // show here.
            tick(overlord);
            helper.m_246336_(MiteLink.isLinked(overlord), "a hit on the body never ends the trance");
            helper.m_277053_(husk.m_213877_(), "the body is still there");
            wild.m_146870_();
            drone.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void killingTheMiteSevers(GameTestHelper helper) {
        floor(helper);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("sever");
            CarrionMite mite = linkedMite(helper, overlord, 9, 9);
            Zombie killer = helper.m_177321_(EntityType.f_20501_, 10, 1, 10);
            mite.m_6469_(helper.m_177100_().m_269111_().m_269333_(killer), 100.0f);
            helper.m_277053_(MiteLink.isLinked(overlord), "a dead Mite ends the link");
            helper.m_246336_(MiteLink.rehatchRemaining(overlord) == MiteLink.rehatchTicks(1, true),
                    "severed: the wait doubles");
            helper.m_277053_(overlord.m_5833_(), "back in the body");
            killer.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void energyOutEndsTheLink(GameTestHelper helper) {
        floor(helper);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("energy");
            linkedMite(helper, overlord, 9, 9);
            // With a bar of 2, the first upkeep leaves 1 and returns true; the second takes the
            // last point, returns false and ends the link.
            OutbreakPlayerData.get(overlord).setOverlordEnergy(2);
            helper.m_246336_(MiteLink.payUpkeep(overlord) && PsychicEnergy.energy(overlord) == 1,
                    "one point of upkeep");
            helper.m_277053_(MiteLink.payUpkeep(overlord), "the last point ends the trance");
            helper.m_277053_(MiteLink.isLinked(overlord), "unlinked when the bar is dry");
            // Upkeep cadence by tier: miteUpkeepSeconds for tier I, half again for III.
            helper.m_246336_(MiteLink.upkeepTicks(overlord, 1) == OutbreakConfig.MITE_UPKEEP_SECONDS.get() * 20,
                    "upkeep every miteUpkeepSeconds");
            helper.m_246336_(MiteLink.upkeepTicks(overlord, 3) == OutbreakConfig.MITE_UPKEEP_SECONDS.get() * 30,
                    "tier III: half again as long");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void noRegenWhileWatching(GameTestHelper helper) {
        floor(helper);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("regen");
            OutbreakPlayerData.get(overlord).setOverlordEnergy(10);
            linkedMite(helper, overlord, 9, 9);
            // The bar is held at 10, and regen is ticked for three full intervals while linked;
            // any gain would show.
            int interval = PsychicEnergy.regenIntervalTicks(overlord);
            for (int i = 0; i < interval * 3; i++) {
                OverlordPowers.tickRegen(overlord);
            }
            helper.m_246336_(PsychicEnergy.energy(overlord) == 10, "no regeneration in the trance, bar at "
                    + PsychicEnergy.energy(overlord));

            // After release, exactly one interval of regen ticks must add exactly one point, 10 to
            // 11.
            MiteLink.end(overlord, MiteLink.End.RELEASE);
            for (int i = 0; i < interval; i++) {
                OverlordPowers.tickRegen(overlord);
            }
            helper.m_246336_(PsychicEnergy.energy(overlord) == 11, "regeneration resumes in the body, bar at "
                    + PsychicEnergy.energy(overlord));
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void deathPutsTheOverlordBackFirst(GameTestHelper helper) {
        floor(helper);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("death");
            Vec3 body = overlord.m_20182_();
            linkedMite(helper, overlord, 9, 9);
            // The death handler is called directly with a generic death source, so the Overlord
            // never truly dies here.
            MiteLink.onDeath(new LivingDeathEvent(
                    overlord, helper.m_177100_().m_269111_().m_269264_()));
            helper.m_277053_(MiteLink.isLinked(overlord), "death ends the link");
            // The handler must have ended spectator mode and moved the player back to the body
            // within 0.01 blocks before anything else handles the death.
            helper.m_277053_(overlord.m_5833_(), "not a spectator when the death is handled");
            helper.m_246336_(overlord.m_20182_().m_82554_(body) < 0.01, "at the body, where the Remains belong");
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void landingShovesAllButTheArmy(GameTestHelper helper) {
        floor(helper);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("push");
            // The Mite sits at (10, 10), so the landing happens back at the body near (2.5, 2.5),
            // next to the pig and drone.
            linkedMite(helper, overlord, 10, 10);
            Pig pig = helper.m_177321_(EntityType.f_20510_, 4, 1, 2);
            Zombie drone = helper.m_177321_(EntityType.f_20501_, 2, 1, 4);
            CarrionTag.mark(drone, overlord.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);
            // Both start at rest, so any motion measured after the release comes from the landing.
            pig.m_20256_(Vec3.f_82478_);
            drone.m_20256_(Vec3.f_82478_);

            MiteLink.end(overlord, MiteLink.End.RELEASE);

            // The pig's push is judged against the direction from the player to the pig on x and
            // z: a positive dot product means it moved away. For example, a push of (0.3, 0, -0.1)
            // against an away vector of (1.5, 0, -0.5) gives 0.45 + 0.05 = 0.5.
            Vec3 away = pig.m_20182_().m_82546_(overlord.m_20182_());
            Vec3 push = pig.m_20184_();
            helper.m_246336_(push.m_165924_() > 0.1
                            && push.f_82479_ * away.f_82479_ + push.f_82481_ * away.f_82481_ > 0.0,
                    "the pig is shoved away from the landing, moving " + push);
            // The marked drone must stay at rest, with a horizontal speed under 1e-6.
            helper.m_246336_(drone.m_20184_().m_165924_() < 1e-6, "the drone is not moved");
            pig.m_146870_();
            drone.m_146870_();
        }
        helper.m_177412_();
    }

    // ——— the Director Console ———

    @GameTest(m_177046_ = TEMPLATE)
    public static void consolePricesAndRelax(GameTestHelper helper) {
        double multiplier = OutbreakConfig.CONSOLE_RELAX_MULTIPLIER.get();
        // Outside RELAX the price is unchanged; inside it is the base times the configured
        // multiplier, rounded up. With 1.5, a 15 Horde costs ceil(22.5) = 23.
        helper.m_246336_(DirectorConsole.priced(15, false) == 15, "a Horde costs 15 out of RELAX");
        helper.m_246336_(DirectorConsole.priced(15, true) == (int) Math.ceil(15 * multiplier),
                "and its RELAX price in it");
        // For a base of 1 the RELAX price is ceil(multiplier), which is two when the multiplier is
        // above 1 and at most 2.
        helper.m_246336_(DirectorConsole.priced(1, true) == (int) Math.ceil(multiplier), "one Musk becomes two");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void lurePlantsOneNodePerMite(GameTestHelper helper) {
        floor(helper);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("lure");
            // Two lures, so after one press the count shows exactly one spent.
            overlord.m_150109_().m_36054_(new ItemStack(SurvivalItems.SCENT_LURE.get(), 2));
            CarrionMite mite = linkedMite(helper, overlord, 8, 8);
            // A console press with both arguments 0 plants a Scent Lure block at the Mite's
            // current block position.
            DirectorConsole.press(overlord, 0, 0);
            BlockPos feet = mite.m_20183_();
            helper.m_246336_(helper.m_177100_().m_8055_(feet).m_60713_(ModBlocks.SCENT_LURE.get()),
                    "a Scent Lure node at the Mite's feet");
            helper.m_246336_(OverlordService.countItem(overlord, SurvivalItems.SCENT_LURE.get()) == 1, "one lure spent");
            // A second press with the same Mite must leave the count at one, with no second node.
            DirectorConsole.press(overlord, 0, 0);
            helper.m_246336_(OverlordService.countItem(overlord, SurvivalItems.SCENT_LURE.get()) == 1,
                    "one node per Mite");
            // The planted node is removed so it does not stay in the shared level.
            helper.m_177100_().m_7471_(feet, false);
        }
        helper.m_177412_();
    }

    // ——— gland drops ———

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void armyKillsDropGlands(GameTestHelper helper) {
        double chance = OutbreakConfig.GLAND_CHANCE.get();
        // Chance forced to 1.0 so a gland drop is certain rather than random; restored in finally.
        OutbreakConfig.GLAND_CHANCE.set(1.0);
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("gland");
            Zombie drone = helper.m_177321_(EntityType.f_20501_, 1, 1, 1);
            CarrionTag.mark(drone, overlord.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);
            Pig pig = helper.m_177321_(EntityType.f_20510_, 2, 1, 1);

            List<ItemEntity> drops = new ArrayList<>();
            // The drops list is passed in empty, and the handler adds to it; the damage source
            // names the marked drone as killer.
            CarrionDropsHandler.onLivingDrops(new LivingDropsEvent(pig,
                    helper.m_177100_().m_269111_().m_269333_(drone), drops, 0, true));
            helper.m_246336_(drops.stream().anyMatch(d -> d.m_32055_().m_150930_(SurvivalItems.SCENT_GLAND.get())),
                    "the army's kill leaves a Scent Gland");

            // And a wild zombie's does not.
            List<ItemEntity> wild = new ArrayList<>();
            Zombie stray = helper.m_177321_(EntityType.f_20501_, 3, 1, 1);
            // The same pig with a separate list and an unmarked zombie as killer, so only the
            // killer's army mark differs.
            CarrionDropsHandler.onLivingDrops(new LivingDropsEvent(pig,
                    helper.m_177100_().m_269111_().m_269333_(stray), wild, 0, true));
            helper.m_277053_(wild.stream().anyMatch(d -> d.m_32055_().m_150930_(SurvivalItems.SCENT_GLAND.get())),
                    "a wild zombie's kill leaves none");
            drone.m_146870_();
            stray.m_146870_();
            pig.m_146870_();
        } finally {
            OutbreakConfig.GLAND_CHANCE.set(chance);
        }
        helper.m_177412_();
    }

    // ——— the trance animation's math ———

    @GameTest(m_177046_ = TEMPLATE)
    public static void tranceDisplayLiftsAndReleases(GameTestHelper helper) {
        floor(helper);
        Zombie zombie = helper.m_177168_(EntityType.f_20501_, 5, 1, 5);
        Vec3 ground = zombie.m_20182_();
        Pig pig = helper.m_177321_(EntityType.f_20510_, 6, 1, 5);

        // Starting the display must freeze the zombie's AI and turn off its gravity; both come
        // back on release.
        TranceDisplay.start(zombie, 2);
        helper.m_246336_(TranceDisplay.isInTrance(zombie), "in the trance");
        helper.m_246336_(zombie.m_21525_() && zombie.m_20068_(), "frozen and floating");
        // The checked heights fit a rise from 0 at tick 40 to 1 at tick 60, with 0.5 at tick 50;
        // 600 shows it stays at 1 afterwards.
        helper.m_246336_(TranceDisplay.height(0) == 0.0 && TranceDisplay.height(40) == 0.0,
                "on the ground for the first two thirds");
        helper.m_246336_(Math.abs(TranceDisplay.height(50) - 0.5) < 1e-9, "half risen at 50 ticks");
        helper.m_246336_(TranceDisplay.height(60) == 1.0 && TranceDisplay.height(600) == 1.0,
                "one block up from the end of the channel");

        // Anything under it takes the landing push.
        pig.m_20256_(Vec3.f_82478_);
        helper.m_246336_(TranceDisplay.release(zombie), "released");
        helper.m_277053_(zombie.m_21525_() || zombie.m_20068_(), "its own AI and gravity again");
        // On release the zombie must return within 1e-6 of its ground position from before the
        // trance.
        helper.m_246336_(zombie.m_20182_().m_82554_(ground) < 1e-6, "back on its ground");
        helper.m_246336_(pig.m_20184_().m_165924_() > 0.1, "the landing shoves the pig");
        // A second release returns false once nothing is in the trance.
        helper.m_277053_(TranceDisplay.release(zombie), "nothing left to release");
        zombie.m_146870_();
        pig.m_146870_();
        helper.m_177412_();
    }

    // ——— the lure withers ———

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 60)
    public static void scentLureWithers(GameTestHelper helper) {
        floor(helper);
        BlockPos at = new BlockPos(3, 1, 3);
        // Puts a Scent Lure block at (3, 1, 3) on the floor.
        helper.m_177245_(at, ModBlocks.SCENT_LURE.get());
        if (helper.m_177347_(at) instanceof ScentLureBlockEntity lure) {
            // witherIn is given 10 on the lure's block entity; if the block has no such entity the
            // test fails right here.
            lure.witherIn(10);
        } else {
            helper.m_177284_("the lure has its block entity");
        }
        // Passes once the lure block is gone from its spot, checked each tick until the 60-tick
        // timeout.
        helper.m_177361_(() -> helper.m_177341_(ModBlocks.SCENT_LURE.get(), at));
    }

    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void miteIsTheSixthBaseline(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("baseline");
            // A fresh Overlord reads Mite baseline tier 1 through ImplantService.
            helper.m_246336_(ImplantService.baseline(overlord, Baseline.MITE) == 1, "every Overlord starts at Mite I");
            // Raising the stored baseline tier to 3 must change the tier MiteLink reads.
            OutbreakPlayerData.get(overlord).setBaselineTier(Baseline.MITE, 3);
            helper.m_246336_(MiteLink.tier(overlord) == 3, "an evolved Mite");
        }
        helper.m_177412_();
    }

    /**
     * Returns the mob's bounding box grown by r on every side.
     */
    private static AABB around(Mob mob, double r) {
        return mob.m_20191_().m_82400_(r);
    }
}
