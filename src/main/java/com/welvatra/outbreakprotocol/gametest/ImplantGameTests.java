package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.block.IncubatorBlockEntity;
import com.welvatra.outbreakprotocol.block.ModBlocks;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerData;
import com.welvatra.outbreakprotocol.capability.OutbreakPlayerDataImpl;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.OverlordPowers;
import com.welvatra.outbreakprotocol.carrion.PsychicEnergy;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.implant.Baseline;
import com.welvatra.outbreakprotocol.implant.ImplantItem;
import com.welvatra.outbreakprotocol.implant.ImplantItems;
import com.welvatra.outbreakprotocol.implant.ImplantPassives;
import com.welvatra.outbreakprotocol.implant.ImplantPowers;
import com.welvatra.outbreakprotocol.implant.ImplantService;
import com.welvatra.outbreakprotocol.implant.ImplantSlots;
import com.welvatra.outbreakprotocol.implant.ImplantType;
import com.welvatra.outbreakprotocol.implant.LashTongue;
import com.welvatra.outbreakprotocol.item.SurvivalItems;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the Strain Grafts: implant slots open by level, implants fit
 * only their own slot and only once ripe, evolutions fit no slot, the raw
 * graft ripens in the Incubator II, and nothing works for a non-Overlord or
 * with the Carrion system off.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class ImplantGameTests {
    private static final String TEMPLATE = "empty";
    /**
     * Scales, resistances and energy values read from config are doubles, so they are compared
     * within this margin.
     */
    private static final double EPSILON = 1e-9;

    private ImplantGameTests() {}

    // ----- fixture ---------------------------------------------------------

    private static final String ROUND_BATCH = "implant_round";

    /** A test round: carrionEnabled on, Overlords made on demand, everything put back afterwards. */
    private static final class Round implements AutoCloseable {
        private final GameTestHelper helper;
        private final CarrionSavedData data;
        private final boolean wasEnabled;
        private final java.util.UUID wasOverlord;
        private final String wasName;
        private final long wasStart;
        private final boolean wasHunt;
        private final java.util.List<ServerPlayer> made = new java.util.ArrayList<>();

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

        /** Makes a fake player the Overlord, with or without the rise boost. */
        ServerPlayer overlord(String name, boolean boostRise) {
            ServerPlayer overlord = fake(helper, name);
            com.welvatra.outbreakprotocol.carrion.OverlordService.become(overlord);
            // The rise boost opens every slot.
            var playerData = OutbreakPlayerData.get(overlord);
            // 100,000 ticks is about 83 minutes at 20 ticks a second, far longer than any test, so
            // the boost stays on unless a test sets the deadline to 0.
            playerData.setRiseBoostUntil(boostRise ? overlord.m_284548_().m_46467_() + 100_000L : 0L);
            made.add(overlord);
            return overlord;
        }

        @Override
        public void close() {
            // The fake Overlords are cleared first and the saved round is written back afterwards,
            // so the snapshot taken in the constructor is the last thing written.
            for (ServerPlayer player : made) {
                if (com.welvatra.outbreakprotocol.carrion.OverlordService.isOverlord(player)) {
                    com.welvatra.outbreakprotocol.carrion.OverlordService.clear(player);
                }
            }
            // With no Overlord before the round, the Overlord is simply unset. Otherwise the old
            // round is restarted with its own name and start tick, so round stamps taken from
            // roundStartTick match what they were before.
            if (wasOverlord != null) {
                data.startRound(wasOverlord, wasName, wasStart);
            } else {
                data.setOverlord(null);
            }
            data.setFederationHunt(wasHunt);
            OutbreakConfig.CARRION_ENABLED.set(wasEnabled);
        }
    }

    private static ServerPlayer fake(GameTestHelper helper, String name) {
        // A name-derived UUID keeps each fake player the same from run to run.
        String full = "fok_implant_" + name;
        GameProfile profile = new GameProfile(java.util.UUID.nameUUIDFromBytes(
                full.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
            (full.length() > 16 ? full.substring(0, 16) : full));
        ServerPlayer player = FakePlayerFactory.get(helper.m_177100_(), profile);
        // The UUID is the same every run, so whatever this player held in the save is reset before
        // any test reads it.
        player.m_150109_().m_6211_();
        // A fake-player UUID persists in the save, so wipe any implant state a
        // previous run left behind before deciding anything about it.
        var implants = OutbreakPlayerData.get(player).getImplants();
        // Each slot's graft timer is reset along with its stack, so a leftover ready tick cannot
        // make a new implant work.
        for (int slot = 0; slot < implants.getSlots(); slot++) {
            implants.setStackInSlot(slot, ItemStack.f_41583_);
            OutbreakPlayerData.get(player).setGraftReady(slot, 0);
        }
        Vec3 spawn = helper.m_177227_(new Vec3(1.5, 2.0, 1.5));
        player.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, 0.0F, 0.0F);
        return player;
    }

    private static ItemStack implant(ImplantType type, int tier) {
        return new ItemStack(ImplantItems.implant(type, tier));
    }

    private static ItemStack raw(ItemStack stack) {
        // This writes the RawGraft flag onto the given stack and returns that same stack. The
        // caller's stack is changed in place.
        stack.m_41784_().m_128379_("RawGraft", true);
        return stack;
    }

    /** Seats a stack in a slot, tells the wiring, and marks it grafted at once. */
    private static void graft(ServerPlayer player, int slot, ItemStack stack) {
        OutbreakPlayerData.get(player).getImplants().setStackInSlot(slot, stack);
        // Seating the stack alone does not start the graft clock. The notification is what stamps
        // the ready tick, just as the menu does when it sets a slot.
        ImplantService.onSlotChanged(player, slot);
        // This must come after onSlotChanged. That call sets the slot's ready tick to now plus the
        // graft time (implantWorksAfterGraftingInAnOpenSlot checks this), so writing "now"
        // afterwards is what makes the implant work at once.
        OutbreakPlayerData.get(player).setGraftReady(slot, player.m_284548_().m_46467_());
    }

    /** Counts an item the way the Overlord service counts it. */
    private static int count(ServerPlayer player, Item item) {
        return com.welvatra.outbreakprotocol.carrion.OverlordService.countItem(player, item);
    }

    /** Does any Overlord tissue — implant or evolution — still sit anywhere? */
    private static boolean carriesTissue(ServerPlayer player) {
        var inv = player.m_150109_();
        for (int index = 0; index < inv.m_6643_(); index++) {
            if (ImplantService.isStrainTissue(inv.m_8020_(index))) {
                return true;
            }
        }
        return false;
    }

    // ----- the slots -------------------------------------------------------

    /** Slots by level: the symbiotes, glands and the Graft open in order;
     *  the Apex needs eight and every Symbiote, Gland and the Graft filled. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void slotsOpenByZedsAlive(GameTestHelper helper) {
        var empty = new net.minecraftforge.items.ItemStackHandler(ImplantSlots.COUNT);

        // The tables line up by index. At levels 0, 2, 4, 6 and 8 the open Symbiotes are 1, 2, 2,
        // 3, 3 and the open Glands 1, 1, 2, 2, 3. Slots 0-2 are Symbiotes, 3-5 Glands, 6 the
        // Graft, 7 the Apex, 8 the Hump, 9-12 Culture Sacs and 13 the Hive.
        int[] levels = { 0, 2, 4, 6, 8 };
        int[] symbiotes = { 1, 2, 2, 3, 3 };
        int[] glands = { 1, 1, 2, 2, 3 };
        for (int index = 0; index < levels.length; index++) {
            int level = levels[index];
            int openSymbiotes = 0;
            int openGlands = 0;
            for (int slot = 0; slot < 3; slot++) {
                openSymbiotes += ImplantSlots.isOpen(slot, level, empty) ? 1 : 0;
            }
            for (int slot = 3; slot < 6; slot++) {
                openGlands += ImplantSlots.isOpen(slot, level, empty) ? 1 : 0;
            }
            helper.m_246336_(openSymbiotes == symbiotes[index],
                "level " + level + " should open " + symbiotes[index] + " Symbiotes, opened " + openSymbiotes);
            helper.m_246336_(openGlands == glands[index],
                "level " + level + " should open " + glands[index] + " Glands, opened " + openGlands);

            helper.m_246336_(ImplantSlots.isOpen(6, level, empty) == (level >= 4),
                "the Graft should open at 4, level " + level);
            // Empty slots mean an empty Graft, which closes the Apex whatever
            // the level.
            helper.m_277053_(ImplantSlots.isOpen(7, level, empty),
                "the Apex should stay shut with the other slots empty, level " + level);
            helper.m_246336_(ImplantSlots.isOpen(13, level, empty), "the Hive should always be open");
            helper.m_246336_(ImplantSlots.isOpen(8, level, empty), "the Hump should always be open");
            for (int sac = 9; sac < 13; sac++) {
                helper.m_246336_(ImplantSlots.isOpen(sac, level, empty), "the Culture Sacs should always be open");
            }
        }

        // With every lower slot filled, the Apex opens from level 8.
        var full = new net.minecraftforge.items.ItemStackHandler(ImplantSlots.COUNT);
        // Any non-empty stack counts as filled for the Apex check, so an ordinary item stands in
        // for real implants.
        for (int slot = 0; slot <= 6; slot++) {
            full.setStackInSlot(slot, new ItemStack(Items.f_42398_));
        }
        helper.m_277053_(ImplantSlots.isOpen(7, 6, full),
            "the Apex should not open below level 8 even when everything is filled");
        helper.m_246336_(ImplantSlots.isOpen(7, 8, full),
            "the Apex should open at 8 with every Symbiote, Gland and Graft filled");
        // Only the Graft is emptied, and the Apex must stay shut even at level 10, so a single
        // empty slot is enough to close it.
        full.setStackInSlot(6, ItemStack.f_41583_);
        helper.m_277053_(ImplantSlots.isOpen(7, 10, full),
            "an empty Graft should keep the Apex shut");
        helper.m_177412_();
    }

    /** Implants fit only their own slot, evolutions fit none, and a stack that
     *  is still raw fits nothing. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void implantsFitOnlyTheirSlots(GameTestHelper helper) {
        ItemStack symbiote = implant(ImplantType.REGROWTH, 1);
        ItemStack gland = implant(ImplantType.POUNCE_SINEW, 1);
        ItemStack apex = implant(ImplantType.RUPTURE, 1);
        ItemStack hive = implant(ImplantType.GRAVE_EYES, 1);
        ItemStack hump = implant(ImplantType.SPORE_SAIL, 1);
        ItemStack culture = new ItemStack(SurvivalItems.CARRION_CULTURE.get(), 8);
        ItemStack concentrate = new ItemStack(SurvivalItems.CARRION_CONCENTRATE.get(), 2);

        helper.m_246336_(ImplantSlots.fits(0, symbiote), "a Symbiote should fit a Symbiote slot");
        helper.m_277053_(ImplantSlots.fits(0, gland), "a Gland should not fit a Symbiote slot");
        helper.m_246336_(ImplantSlots.fits(3, gland), "a Gland should fit a Gland slot");
        helper.m_277053_(ImplantSlots.fits(3, symbiote), "a Symbiote should not fit a Gland slot");
        helper.m_246336_(ImplantSlots.fits(6, symbiote), "the Graft should take a Symbiote");
        helper.m_246336_(ImplantSlots.fits(6, gland), "the Graft should take a Gland");
        helper.m_277053_(ImplantSlots.fits(6, apex), "the Graft should not take an Apex");
        helper.m_246336_(ImplantSlots.fits(7, apex), "an Apex should fit the Apex");
        helper.m_246336_(ImplantSlots.fits(7, implant(ImplantType.CARRION_TIDE, 2)), "Carrion Tide is an Apex");
        helper.m_277053_(ImplantSlots.fits(7, gland), "a Gland should not fit the Apex");
        helper.m_246336_(ImplantSlots.fits(13, hive), "a Hive implant should fit the Hive");
        helper.m_277053_(ImplantSlots.fits(13, symbiote), "a Symbiote should not fit the Hive");
        helper.m_246336_(ImplantSlots.fits(8, hump), "the Spore Sail should fit the Hump");
        helper.m_277053_(ImplantSlots.fits(8, gland), "a Gland should not fit the Hump");

        // Raw grafts are worn nowhere — slot fit is the wearing rule.
        helper.m_277053_(ImplantSlots.fits(0, raw(implant(ImplantType.REGROWTH, 1))),
            "a raw graft should fit nowhere");
        helper.m_277053_(ImplantSlots.fits(3, raw(implant(ImplantType.POUNCE_SINEW, 2))),
            "a raw graft should fit nowhere");

        for (int sac = 9; sac < 13; sac++) {
            helper.m_246336_(ImplantSlots.fits(sac, culture), "Culture should fit a Culture Sac");
            helper.m_246336_(ImplantSlots.fits(sac, concentrate), "Concentrate should fit a Culture Sac");
            helper.m_277053_(ImplantSlots.fits(sac, symbiote), "an implant should not fit a Culture Sac");
        }
        for (int slot = 0; slot < ImplantSlots.COUNT; slot++) {
            if (ImplantSlots.isImplantSlot(slot)) {
                helper.m_277053_(ImplantSlots.fits(slot, culture), "Culture should not fit implant slot " + slot);
            }
            helper.m_277053_(ImplantSlots.fits(slot, new ItemStack(Items.f_42329_)), "dirt should fit nowhere");
            helper.m_277053_(ImplantSlots.fits(slot, new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 2))),
                "an evolution takes no slot");
        }
        helper.m_177412_();
    }

    // ----- grafting --------------------------------------------------------

    /** A fresh implant works once implantGraftSeconds have passed, and only
     *  while its slot is open, only for an Overlord, and only with
     *  carrionEnabled on. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void implantWorksAfterGraftingInAnOpenSlot(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("works", true);
            var data = OutbreakPlayerData.get(overlord);
            long now = overlord.m_284548_().m_46467_();

            // The rise boost reads as level 10, which opens every slot whatever the server state.
            helper.m_246336_(ImplantService.level(overlord) == 10, "the rise boost should open every slot");
            float before = overlord.m_21233_();

            // Regrowth II into the first Symbiote slot, exactly as grafting does.
            data.getImplants().setStackInSlot(0, implant(ImplantType.REGROWTH, 2));
            ImplantService.onSlotChanged(overlord, 0);
            // The graft time is in seconds and the ready tick is in ticks, at 20 ticks a second.
            // With implantGraftSeconds = 30 the implant is ready 600 ticks from now.
            helper.m_246336_(data.getGraftReady(0) == now + OutbreakConfig.IMPLANT_GRAFT_SECONDS.get() * 20L,
                "a fresh implant should graft for implantGraftSeconds, ready at " + data.getGraftReady(0));
            // At a graft time of 0 the ready tick equals now, so the implant already works and the
            // not-yet checks would not hold.
            if (OutbreakConfig.IMPLANT_GRAFT_SECONDS.get() > 0) {
                // With a positive graft time nothing works before it is ready.
                helper.m_277053_(ImplantService.isWorking(overlord, 0), "a grafting implant should not work yet");
                helper.m_246336_(ImplantService.tier(overlord, ImplantType.REGROWTH) == 0, "a grafting implant should read tier 0");
            }

            // Mark the slot grafted now.
            data.setGraftReady(0, now);
            helper.m_246336_(ImplantService.isWorking(overlord, 0), "a grafted implant should work");
            helper.m_246336_(ImplantService.tier(overlord, ImplantType.REGROWTH) == 2, "the grafted Regrowth II should read tier 2");
            helper.m_246336_(ImplantService.has(overlord, ImplantType.REGROWTH), "has() should agree");
            helper.m_246336_(ImplantService.variation(overlord, ImplantType.REGROWTH), "Regrowth's variation starts at tier I");

            ImplantService.refresh(overlord);
            helper.m_246336_(overlord.m_21233_() > before, "Regrowth should add hearts once working: " + before + " -> " + overlord.m_21233_());

            // The Apex wakes only once every Symbiote, Gland and the Graft is
            // filled.
            graft(overlord, 7, implant(ImplantType.CARRION_TIDE, 1));
            helper.m_246336_(ImplantService.tier(overlord, ImplantType.CARRION_TIDE) == 0,
                "an Apex with empty slots beside it should be dormant");
            // Slots 1 and 2 get a Symbiote (Rootgrip). Slots 3 to 6 get Pounce Sinew, because the
            // Graft in slot 6 also takes a Gland. The same implant in several slots is allowed
            // here because grafting directly does not go through the menu's no-duplicate rule.
            for (int slot = 1; slot <= 6; slot++) {
                graft(overlord, slot, implant(slot < 3 ? ImplantType.ROOTGRIP : ImplantType.POUNCE_SINEW, 1));
            }
            helper.m_246336_(ImplantService.tier(overlord, ImplantType.CARRION_TIDE) == 1, "a full set should wake the Apex");

            // Empty the second Gland slot and put Frenzy III in the third.
            data.getImplants().setStackInSlot(4, ItemStack.f_41583_);
            ImplantService.onSlotChanged(overlord, 4);
            graft(overlord, 5, implant(ImplantType.FRENZY, 3));
            helper.m_246336_(ImplantService.tier(overlord, ImplantType.FRENZY) == 3, "Frenzy III should work at level 10");

            // Without the boost the level drops: a closed slot's implant goes
            // dormant while its stack stays seated.
            data.setRiseBoostUntil(0L);
            // The unboosted level depends on the state of the test server, so the dormancy checks
            // run only when that level is below the one that opens slot 5.
            int level = ImplantService.level(overlord);
            com.welvatra.outbreakprotocol.OutbreakProtocolMod.LOGGER.info(
                "implant test: level without the boost is {}", level);
            if (level < ImplantSlots.opensAt(5)) {
                helper.m_246336_(ImplantService.tier(overlord, ImplantType.FRENZY) == 0,
                    "the third Gland slot should go dormant at level " + level);
                helper.m_277053_(data.getImplants().getStackInSlot(5).m_41619_(),
                    "a dormant implant should stay in its slot");
                helper.m_246336_(ImplantService.tier(overlord, ImplantType.REGROWTH) == 2, "the first Symbiote slot never closes");
            }
            // …and reopening wakes it without a new graft.
            data.setRiseBoostUntil(overlord.m_284548_().m_46467_() + 100_000L);
            helper.m_246336_(ImplantService.tier(overlord, ImplantType.FRENZY) == 3, "the slot reopening should wake the implant");

            // carrionEnabled off: the whole implant system reads as absent.
            OutbreakConfig.CARRION_ENABLED.set(false);
            helper.m_246336_(ImplantService.tier(overlord, ImplantType.REGROWTH) == 0, "with carrionEnabled off no implant should work");
            helper.m_246336_(ImplantService.baseline(overlord, Baseline.CLAWS) == 0, "with carrionEnabled off no baseline power should work");
            // carrionEnabled is turned back on straight away, because the survivor checks below
            // must fail for lacking the role and not because the system is off.
            OutbreakConfig.CARRION_ENABLED.set(true);

            // A non-Overlord reads nothing, whatever its capability holds.
            var survivor = fake(helper, "works_survivor");
            graft(survivor, 0, implant(ImplantType.REGROWTH, 3));
            helper.m_246336_(ImplantService.tier(survivor, ImplantType.REGROWTH) == 0, "a non-Overlord should never have a working implant");
            helper.m_246336_(ImplantService.baseline(survivor, Baseline.CLAWS) == 0, "a non-Overlord should have no baseline power");
            OutbreakPlayerData.get(survivor).getImplants().setStackInSlot(0, ItemStack.f_41583_);
        }
        helper.m_177412_();
    }

    // ----- timing ----------------------------------------------------------

    /** The power scale steps by survivors online, and cooldowns follow
     *  implantCooldownScale. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void powerScaleAndCooldownsFollowTheConfig(GameTestHelper helper) {
        double full = OutbreakConfig.IMPLANT_POWER_SCALE.get();
        double small = OutbreakConfig.IMPLANT_POWER_SCALE_SMALL.get();
        double solo = OutbreakConfig.IMPLANT_POWER_SCALE_SOLO.get();

        // The steps: solo below two survivors, small below four, full from four.
        helper.m_246336_(Math.abs(ImplantService.powerScale(0) - solo) < EPSILON, "no survivors should be the solo scale");
        helper.m_246336_(Math.abs(ImplantService.powerScale(1) - solo) < EPSILON, "one survivor should be the solo scale");
        helper.m_246336_(Math.abs(ImplantService.powerScale(2) - small) < EPSILON, "two survivors should be the small scale");
        helper.m_246336_(Math.abs(ImplantService.powerScale(3) - small) < EPSILON, "three survivors should be the small scale");
        helper.m_246336_(Math.abs(ImplantService.powerScale(4) - full) < EPSILON, "four survivors should be the full scale");
        helper.m_246336_(Math.abs(ImplantService.powerScale(7) - full) < EPSILON, "more than four should stay at the full scale");
        // …and the server form reads the same steps off the online count.
        var server = helper.m_177100_().m_7654_();
        helper.m_246336_(Math.abs(ImplantService.powerScale(server)
                - ImplantService.powerScale(ImplantService.survivorsOnline(server))) < EPSILON,
            "the server's scale should be the scale for its survivors online");

        helper.m_246336_(Math.abs(OutbreakConfig.IMPLANT_POWER_SCALE.getDefault() - 1.5) < EPSILON
                && Math.abs(OutbreakConfig.IMPLANT_POWER_SCALE_SMALL.getDefault() - 1.25) < EPSILON
                && Math.abs(OutbreakConfig.IMPLANT_POWER_SCALE_SOLO.getDefault() - 1.0) < EPSILON,
            "defaults should be 1.5 / 1.25 / 1.0");

        // Mirrored powers scale their cooldown by implantCooldownScale.
        double scale = OutbreakConfig.IMPLANT_COOLDOWN_SCALE.get();
        for (int tier = 1; tier <= 3; tier++) {
            int pounce = ImplantService.cooldownTicks(ImplantType.POUNCE_SINEW, tier);
            // Mirrored cooldowns are rounded after scaling. A base of 8 seconds at scale 0.75
            // gives 8 × 20 × 0.75 = 120 ticks.
            int expected = (int) Math.round(ImplantType.POUNCE_SINEW.baseCooldownSeconds(tier) * 20 * scale);
            helper.m_246336_(pounce == expected, "Pounce Sinew " + tier + " should cool down " + expected + " ticks, was " + pounce);
            // Former powers keep theirs.
            int step = ImplantService.cooldownTicks(ImplantType.BLIGHT_STEP, tier);
            helper.m_246336_(step == ImplantType.BLIGHT_STEP.baseCooldownSeconds(tier) * 20,
                "a former power (Blight Step " + tier + ") should keep its own cooldown, was " + step);
        }
        helper.m_277053_(ImplantType.BLIGHT_STEP.mirrored(), "Blight Step is a former power, not a mirror, even though it mirrors Recall");
        helper.m_246336_(ImplantType.POUNCE_SINEW.mirrored(), "Pounce Sinew mirrors the Dash");
        // Horde Call runs its own timer: full for I, a quarter off for II/III.
        int horde = OutbreakConfig.HORDE_CALL_COOLDOWN_SECONDS.get();
        helper.m_246336_(ImplantService.cooldownTicks(ImplantType.HORDE_CALL, 1) == horde * 20, "Horde Call I should use hordeCallCooldownSeconds");
        // The quarter is taken off in seconds and rounded before turning into ticks. With 90
        // seconds: 67.5 rounds to 68, which gives 1360 ticks.
        int faster = (int) Math.round(horde * 0.75) * 20;
        helper.m_246336_(ImplantService.cooldownTicks(ImplantType.HORDE_CALL, 2) == faster, "Horde Call II should take a quarter off");
        helper.m_246336_(ImplantService.cooldownTicks(ImplantType.HORDE_CALL, 3) == faster, "Horde Call III should match II");
        // Passives have no cooldown.
        helper.m_246336_(ImplantService.cooldownTicks(ImplantType.REGROWTH, 1) == 0, "a passive has no cooldown");
        helper.m_177412_();
    }

    // ----- paying ----------------------------------------------------------

    /** Culture in the sacs or the inventory no longer tops up the energy bar:
     *  paying a key reads Overlord Energy alone. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void cultureSacsNoLongerTopUpEnergy(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("sacs", true);
            var data = OutbreakPlayerData.get(overlord);
            Item culture = SurvivalItems.CARRION_CULTURE.get();
            Item concentrate = SurvivalItems.CARRION_CONCENTRATE.get();

            graft(overlord, 3, implant(ImplantType.FRENZY, 1));

            // Culture in the sacs and the inventory does not top the bar up.
            data.getImplants().setStackInSlot(9, new ItemStack(culture, 3));
            data.getImplants().setStackInSlot(11, new ItemStack(concentrate, 1));
            overlord.m_150109_().m_36054_(new ItemStack(culture, 2));
            overlord.m_150109_().m_36054_(new ItemStack(concentrate, 2));

            // Too little bar, even with stacked Culture close at hand: refused,
            // and the bar and the tissue stay exactly as they were.
            int price = ImplantType.FRENZY.energy();
            // One short of the price: the bar, the sacs and the inventory must all come out
            // unchanged, so a refusal draws on nothing.
            data.setOverlordEnergy(price - 1);
            // Key 0 reaches the Gland in slot 3 here, and in the Pounce test, while key 4 is the
            // Apex key in the Rupture test. Key numbers are not slot numbers.
            ImplantPowers.use(overlord, 0);
            helper.m_246336_(ImplantPowers.frenzyTier(overlord) == 0,
                "a short bar should refuse the key whatever the sacs and the inventory hold");
            helper.m_246336_(data.getOverlordEnergy() == price - 1, "a refused key should leave the bar alone, was " + data.getOverlordEnergy());
            helper.m_246336_(ImplantService.sacCount(overlord, culture) == 3
                && ImplantService.sacCount(overlord, concentrate) == 1, "the sacs should not be drawn on");
            helper.m_246336_(count(overlord, culture) == 2 && count(overlord, concentrate) == 2, "the inventory should not be drawn on");

            // A full enough bar: the key turns and the bar pays alone.
            data.setOverlordEnergy(price);
            ImplantPowers.use(overlord, 0);
            helper.m_246336_(ImplantPowers.frenzyTier(overlord) == 1, "a full enough bar should pay for the key");
            // Paying exactly the price must leave 0, so the whole cost comes from the bar.
            helper.m_246336_(data.getOverlordEnergy() == 0, "the bar alone should pay, left " + data.getOverlordEnergy());
            helper.m_246336_(ImplantService.sacCount(overlord, culture) == 3
                && ImplantService.sacCount(overlord, concentrate) == 1, "paying should take nothing from the sacs");
            helper.m_246336_(count(overlord, culture) == 2 && count(overlord, concentrate) == 2, "paying should take nothing from the inventory");

            for (int sac = 9; sac < 13; sac++) {
                data.getImplants().setStackInSlot(sac, ItemStack.f_41583_);
            }
            overlord.m_150109_().m_6211_();
        }
        helper.m_177412_();
    }

    // ----- carriers --------------------------------------------------------

    /** Pounce needs more than one survivor online. The slot is open and the
     *  energy is there — the refusal is the rule, and a refusal costs nothing. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void pounceNeedsMoreThanOneSurvivor(GameTestHelper helper) {
        helper.m_246336_(OutbreakConfig.IMPLANT_POUNCE_MIN_SURVIVORS.getDefault() == 2,
            "Pounce should default to needing 2 survivors");

        int min = OutbreakConfig.IMPLANT_POUNCE_MIN_SURVIVORS.get();
        helper.m_277053_(ImplantService.pounceAllowed(min - 1), "Pounce should refuse below " + min + " survivors");
        helper.m_246336_(ImplantService.pounceAllowed(min), "Pounce should fire at " + min + " survivors");
        helper.m_246336_(ImplantService.pounceAllowed(min + 3), "Pounce should fire with more survivors");

        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("pounce", true);
            graft(overlord, 3, implant(ImplantType.POUNCE_SINEW, 3));
            // The tests run with no survivors online, below the minimum of 2, so the press below
            // goes down the refusal path.
            helper.m_246336_(ImplantService.survivorsOnline(helper.m_177100_().m_7654_()) < min,
                "the test server should have no survivors online");

            int energy = OverlordPowers.energy(overlord);
            ImplantPowers.use(overlord, 0);
            helper.m_246336_(OverlordPowers.cooldownRemaining(overlord, ImplantType.POUNCE_SINEW) == 0,
                "a refused Pounce should start no cooldown");
            helper.m_246336_(OverlordPowers.energy(overlord) == energy, "a refused Pounce should cost no energy");
            // A refusal must leave the motion small, under 0.5, so no launch took place.
            helper.m_246336_(overlord.m_20184_().m_165924_() < 0.5, "a refused Pounce should not launch the Overlord");
        }
        helper.m_177412_();
    }

    // ----- transitions -----------------------------------------------------

    /** Clearing the Overlord rots every implant and evolution into Rotten
     *  Flesh, gives back the sacs' contents and resets the baseline. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void clearingTheOverlordRotsTheGrafts(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("rot", true);
            var data = OutbreakPlayerData.get(overlord);

            graft(overlord, 0, implant(ImplantType.REGROWTH, 3));
            graft(overlord, 3, implant(ImplantType.POUNCE_SINEW, 1));
            data.getImplants().setStackInSlot(10, new ItemStack(SurvivalItems.CARRION_CULTURE.get(), 5));
            data.getImplants().setStackInSlot(12, new ItemStack(SurvivalItems.CARRION_CONCENTRATE.get(), 2));
            ItemStack shed = raw(implant(ImplantType.GORGE, 2));
            overlord.m_150109_().m_36054_(shed);
            overlord.m_150109_().m_36054_(new ItemStack(ImplantItems.evolution(Baseline.STEALTH, 3)));
            overlord.m_150109_().m_36054_(new ItemStack(ImplantItems.LASHER_TONGUE.get()));
            data.setBaselineTier(Baseline.CLAWS, 3);
            data.setBaselineTier(Baseline.THICK_HIDE, 2);
            // A timer is stored so the empty-timers check after the clear has something to forget.
            data.getImplantTimers().m_128356_("ChrysalisSave", 123L);
            // On the cursor too, so the rot has to take it everywhere it lives.
            overlord.f_36096_.m_142503_(implant(ImplantType.FRENZY, 2));

            // Refreshing first applies the passives, so the clear has live effects to undo and not
            // just stacks.
            ImplantService.refresh(overlord);
            com.welvatra.outbreakprotocol.carrion.OverlordService.clear(overlord);

            helper.m_277053_(com.welvatra.outbreakprotocol.carrion.OverlordService.isOverlord(overlord), "clear should strip the role");
            for (int slot = 0; slot < ImplantSlots.COUNT; slot++) {
                helper.m_246336_(data.getImplants().getStackInSlot(slot).m_41619_(), "slot " + slot + " should be empty after the rot");
                helper.m_246336_(data.getGraftReady(slot) == 0, "slot " + slot + "'s graft timer should be reset");
            }
            helper.m_277053_(carriesTissue(overlord), "no implant or evolution should survive in the inventory");
            helper.m_246336_(overlord.f_36096_.m_142621_().m_41619_(), "a graft on the cursor should rot too");

            // One Rotten Flesh for each graft and the evolution; the sacs'
            // Culture and Concentrate come back instead of rotting.
            helper.m_246336_(count(overlord, Items.f_42583_) == 5, "two slotted grafts, a carried graft, one on the cursor and an evolution should rot into 5 Rotten Flesh, got " + count(overlord, Items.f_42583_));
            helper.m_246336_(count(overlord, SurvivalItems.CARRION_CULTURE.get()) == 5,
                "the sacs' Culture should come back, not rot");
            helper.m_246336_(count(overlord, SurvivalItems.CARRION_CONCENTRATE.get()) == 2,
                "the sacs' Concentrate should come back, not rot");
            // The carried Lasher Tongue is an organ, not graft tissue: it stays.
            helper.m_246336_(count(overlord, ImplantItems.LASHER_TONGUE.get()) == 1,
                "an organ is not graft tissue and should stay");
            for (Baseline baseline : Baseline.values()) {
                helper.m_246336_(data.getBaselineTier(baseline) == 1, baseline + " should fall back to tier I");
            }
            helper.m_246336_(data.getImplantTimers().m_128456_(), "implant timers should be forgotten");
            overlord.m_150109_().m_6211_();
        }
        helper.m_177412_();
    }

    /** Evolutions grow the baseline in order, one tier at a time, and only
     *  for the Overlord. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void evolutionsGrowTheBaselineInOrder(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("evolve", true);
            var data = OutbreakPlayerData.get(overlord);

            helper.m_246336_(data.getBaselineTier(Baseline.CLAWS) == 1, "a new Overlord starts every baseline at tier I");
            helper.m_246336_(ImplantPassives.clawBonus(overlord) == 0, "tier I claws add nothing");

            // Tier III before tier II is refused — in order, always.
            ItemStack third = new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 3));
            // The same tier III stack is eaten again further down. It stays at count 1 when
            // refused, so it can serve both checks.
            eat(overlord, third);
            helper.m_246336_(data.getBaselineTier(Baseline.CLAWS) == 1 && third.m_41613_() == 1, "tier III before tier II should be refused");

            // A raw evolution refuses even the in-order eat.
            ItemStack rawSecond = raw(new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 2)));
            eat(overlord, rawSecond);
            helper.m_246336_(data.getBaselineTier(Baseline.CLAWS) == 1 && rawSecond.m_41613_() == 1, "a raw evolution should be refused");

            // A ripe tier II evolves it, and the stack is eaten.
            ItemStack second = new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 2));
            eat(overlord, second);
            helper.m_246336_(data.getBaselineTier(Baseline.CLAWS) == 2, "a ripe tier II should evolve the claws");
            helper.m_246336_(second.m_41619_(), "the evolution should be eaten");
            helper.m_246336_(ImplantPassives.clawBonus(overlord) == 1.0F, "tier II claws should add 1");

            eat(overlord, third);
            helper.m_246336_(data.getBaselineTier(Baseline.CLAWS) == 3 && third.m_41619_(), "tier III after tier II should evolve");
            helper.m_246336_(ImplantPassives.clawBonus(overlord) == 2.0F, "tier III claws should add 2");

            // An evolution already had is refused.
            ItemStack again = new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 3));
            eat(overlord, again);
            helper.m_246336_(again.m_41613_() == 1, "an evolution already had should be refused");

            // A survivor never eats one.
            ServerPlayer survivor = fake(helper, "evolve_survivor");
            ItemStack theirs = new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 2));
            eat(survivor, theirs);
            helper.m_246336_(theirs.m_41613_() == 1, "a survivor should not be able to eat an evolution");

            // Drones grow the cap, a Brood Sac adds its own, and Thick Hide
            // cuts deeper by tier.
            int cap = OutbreakConfig.DRONE_CAP.get();
            helper.m_246336_(ImplantPassives.droneCap(overlord) == cap, "tier I Drones should be the configured cap");
            data.setBaselineTier(Baseline.DRONES, 2);
            helper.m_246336_(ImplantPassives.droneCap(overlord) == cap + 2, "Drones II should add 2");
            data.setBaselineTier(Baseline.DRONES, 3);
            helper.m_246336_(ImplantPassives.droneCap(overlord) == cap + 4, "Drones III should add 4");
            graft(overlord, 0, implant(ImplantType.BROOD_SAC, 1));
            helper.m_246336_(ImplantPassives.droneCap(overlord) == cap + 4 + 2, "a Brood Sac I should add 2 more");
            graft(overlord, 0, implant(ImplantType.BROOD_SAC, 3));
            helper.m_246336_(ImplantPassives.droneCap(overlord) == cap + 4 + 4, "a Brood Sac III should add 4 more");

            helper.m_246336_(Math.abs(OverlordPowers.hideResist(overlord) - 0.25) < EPSILON, "Thick Hide I should cut 25 %");
            data.setBaselineTier(Baseline.THICK_HIDE, 2);
            helper.m_246336_(Math.abs(OverlordPowers.hideResist(overlord) - 0.32) < EPSILON, "Thick Hide II should cut 32 %");
            data.setBaselineTier(Baseline.THICK_HIDE, 3);
            helper.m_246336_(Math.abs(OverlordPowers.hideResist(overlord) - 0.40) < EPSILON, "Thick Hide III should cut 40 %");
            helper.m_246336_(OverlordPowers.hideResist(survivor) == 0.0, "a survivor has no Thick Hide");
            helper.m_246336_(ImplantPassives.droneCap(survivor) == cap, "a survivor reads the plain cap");
        }
        helper.m_177412_();
    }

    /** Uses an evolution from the main hand, then empties the hand. */
    private static void eat(ServerPlayer player, ItemStack stack) {
        // The item's use is called with the stack in the main hand. The hand is emptied afterwards
        // so the next eat, or another test, does not start holding this stack.
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
        ((com.welvatra.outbreakprotocol.implant.EvolutionItem) stack.m_41720_())
            .m_7203_(player.m_9236_(), player, net.minecraft.world.InteractionHand.MAIN_HAND);
        player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    // ----- incubators ------------------------------------------------------

    /** The Incubator II ripens a raw graft and the Incubator I refuses it;
     *  the grow time is cut to a second. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "implant_incubator",
        m_177042_ = 200)
    public static void incubatorTwoRipensARawGraft(GameTestHelper helper) {
        int wasGrow = OutbreakConfig.IMPLANT_GROW_SECONDS.get();
        OutbreakConfig.IMPLANT_GROW_SECONDS.set(1);

        BlockPos twoPos = new BlockPos(0, 1, 0);
        BlockPos onePos = new BlockPos(2, 1, 2);
        helper.m_177252_(twoPos, ModBlocks.INCUBATOR_II.get().m_49966_());
        helper.m_177252_(onePos, ModBlocks.INCUBATOR.get().m_49966_());
        ServerPlayer overlord = fake(helper, "incubator");

        try {
            if (!(helper.m_177347_(twoPos) instanceof IncubatorBlockEntity two)
                || !(helper.m_177347_(onePos) instanceof IncubatorBlockEntity one)) {
                helper.m_177284_("both incubators should have a block entity");
                return;
            }
            ItemStack refused = raw(implant(ImplantType.CHITIN_SHELL, 1));
            one.feed(overlord, refused);
            helper.m_246336_(refused.m_41613_() == 1, "an Incubator I should refuse a raw graft");

            ItemStack ripe = implant(ImplantType.CHITIN_SHELL, 1);
            two.feed(overlord, ripe);
            helper.m_246336_(ripe.m_41613_() == 1, "an already ripe graft should be refused");

            ItemStack graft = raw(implant(ImplantType.CHITIN_SHELL, 2));
            two.feed(overlord, graft);
            helper.m_246336_(graft.m_41619_(), "the Incubator II should take the raw graft");

            // One graft at a time.
            ItemStack second = raw(new ItemStack(ImplantItems.evolution(Baseline.LASH_TONGUE, 2)));
            two.feed(overlord, second);
            helper.m_246336_(second.m_41613_() == 1, "one graft at a time");
            two.takeProducts(overlord);
            helper.m_246336_(count(overlord, ImplantItems.implant(ImplantType.CHITIN_SHELL, 2)) == 0,
                "a growing graft should not come out early");
        } catch (RuntimeException e) {
            // The grow time is a shared config value, so it is put back on a failure here and in
            // the finally of the delayed check, and the test does not leave it at 1 second.
            OutbreakConfig.IMPLANT_GROW_SECONDS.set(wasGrow);
            throw e;
        }

        // A grow time of 1 second is 20 ticks. Waiting 40 ticks leaves twice that as margin, well
        // inside the 200-tick limit.
        helper.m_177306_(40L, () -> {
            try {
                IncubatorBlockEntity two = (IncubatorBlockEntity) helper.m_177347_(twoPos);
                two.takeProducts(overlord);
                Item chitin = ImplantItems.implant(ImplantType.CHITIN_SHELL, 2);
                ItemStack found = ItemStack.f_41583_;
                for (ItemStack stack : overlord.m_150109_().f_35974_) if (stack.m_150930_(chitin)) {
                    found = stack;
                }
                helper.m_277053_(found.m_41619_(), "the ripe graft should come out with an empty hand");
                helper.m_277053_(ImplantItem.isRaw(found), "the graft should come out ripe");
                helper.m_246336_(ImplantSlots.fits(0, found),
                    "a ripe Chitin Shell should now fit a Symbiote slot");
                // Ripening stamps the current round on the graft.
                long round = CarrionSavedData.get(helper.m_177100_().m_7654_()).roundStartTick();
                helper.m_246336_(ImplantItem.roundOf(found) == round,
                    "ripening should stamp the round " + round + ", was " + ImplantItem.roundOf(found));
                overlord.m_150109_().m_6211_();
            } finally {
                OutbreakConfig.IMPLANT_GROW_SECONDS.set(wasGrow);
            }
            helper.m_177412_();
        });
    }

    // ----- persistence -----------------------------------------------------

    /** Slots, graft timers, tiers and implant timers survive serialisation,
     *  and a save from before the system loads clean. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void implantStateSurvivesASave(GameTestHelper helper) {
        var data = new OutbreakPlayerDataImpl();
        data.setOverlord(true);
        data.getImplants().setStackInSlot(0, implant(ImplantType.REGROWTH, 2));
        data.getImplants().setStackInSlot(7, implant(ImplantType.RUPTURE, 3));
        data.getImplants().setStackInSlot(9, new ItemStack(SurvivalItems.CARRION_CULTURE.get(), 40));
        data.getImplants().setStackInSlot(13, implant(ImplantType.PIT_ORGAN, 1));
        data.setGraftReady(0, 12_345L);
        data.setGraftReady(13, 99L);
        data.setBaselineTier(Baseline.LASH_TONGUE, 3);
        data.setBaselineTier(Baseline.DRONES, 2);
        data.getImplantTimers().m_128356_("ChrysalisSave", 777L);

        CompoundTag saved = data.serializeNBT();
        var loaded = new OutbreakPlayerDataImpl();
        loaded.deserializeNBT(saved);

        helper.m_246336_(loaded.isOverlord(), "the role should load");
        helper.m_246336_(loaded.getImplants().getSlots() == ImplantSlots.COUNT, "the handler should keep its 14 slots");
        for (int slot = 0; slot < ImplantSlots.COUNT; slot++) {
            helper.m_246336_(ItemStack.m_41728_(data.getImplants().getStackInSlot(slot), loaded.getImplants().getStackInSlot(slot)),
                "slot " + slot + " should load the same stack");
            helper.m_246336_(data.getGraftReady(slot) == loaded.getGraftReady(slot), "slot " + slot + "'s graft timer should load");
        }
        for (Baseline baseline : Baseline.values()) {
            helper.m_246336_(data.getBaselineTier(baseline) == loaded.getBaselineTier(baseline), baseline + " should load its tier");
        }
        helper.m_246336_(loaded.getBaselineTier(Baseline.LASH_TONGUE) == 3, "Lash Tongue III should load");
        helper.m_246336_(loaded.getImplantTimers().m_128454_("ChrysalisSave") == 777L, "implant timers should load");

        // A save written before grafts were a thing: no slots, no timers, no
        // tiers. It loads to the empty Overlord.
        CompoundTag old = saved.m_6426_();
        old.m_128473_("CarrionImplants");
        old.m_128473_("CarrionGraftReady");
        old.m_128473_("CarrionBaseline");
        old.m_128473_("CarrionImplantTimers");
        var legacy = new OutbreakPlayerDataImpl();
        legacy.deserializeNBT(old);
        for (int slot = 0; slot < ImplantSlots.COUNT; slot++) {
            helper.m_246336_(legacy.getImplants().getStackInSlot(slot).m_41619_(), "a save from before the grafts should load empty slots");
            helper.m_246336_(legacy.getGraftReady(slot) == 0, "and no graft timers");
        }
        for (Baseline baseline : Baseline.values()) {
            helper.m_246336_(legacy.getBaselineTier(baseline) == 1, "and tier I baseline powers");
        }
        helper.m_177412_();
    }

    // ----- the organs ------------------------------------------------------

    /** Devouring a Special Alpha removes it and gives up its organ: a Lasher
     *  hands over a Lasher Tongue. */
    @GameTest(m_177046_ = TEMPLATE)
    public static void devouringASpecialGivesItsOrgan(GameTestHelper helper) {
        ServerPlayer overlord = fake(helper, "devour");
        net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.monster.Monster> type =
            com.welvatra.outbreakprotocol.special.SpecialType.LASHER.entityType();
        Mob lasher = helper.m_177168_(type, 1, 2, 1);
        CarrionTag.mark(lasher, overlord.m_20148_(), CarrionTag.Kind.SPECIAL, Long.MAX_VALUE);

        helper.m_246336_(com.welvatra.outbreakprotocol.carrion.DevourHandler.devour(overlord, lasher), "a Special Alpha should be eaten");
        helper.m_246336_(lasher.m_213877_(), "the Special should be gone");
        helper.m_246336_(count(overlord, ImplantItems.LASHER_TONGUE.get()) == 1, "a Lasher Alpha should give up a Lasher Tongue");
        overlord.m_150109_().m_6211_();
        helper.m_177412_();
    }

    // ----- the menu --------------------------------------------------------

    /** The graft menu's slots apply the slot rules and write into the
     *  capability, and the menu closes once the role is cleared. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void graftMenuEnforcesTheSlotRules(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("menu", true);
            var menu = new com.welvatra.outbreakprotocol.implant.StrainGraftMenu(0, overlord.m_150109_());
            // 50 slots: the 14 graft slots followed by the 36 slots of the player inventory.
            helper.m_246336_(menu.f_38839_.size() == 50, "14 graft slots over the inventory");

            // A Symbiote belongs in the first Symbiote slot, a raw graft in none.
            helper.m_246336_(menu.m_38853_(0).m_5857_(implant(ImplantType.REGROWTH, 1)), "a Symbiote should go in the first Symbiote slot");
            helper.m_277053_(menu.m_38853_(0).m_5857_(raw(implant(ImplantType.REGROWTH, 1))), "a raw graft should be refused");
            helper.m_277053_(menu.m_38853_(0).m_5857_(implant(ImplantType.FRENZY, 1)), "a Gland should be refused by a Symbiote slot");
            helper.m_246336_(menu.m_38853_(9).m_5857_(new ItemStack(SurvivalItems.CARRION_CULTURE.get(), 16)), "Culture goes in a sac");
            helper.m_246336_(menu.m_38853_(9).m_6641_() == 64 && menu.m_38853_(0).m_6641_() == 1,
                "sacs stack, implant slots hold one");

            // Setting a slot through the menu starts its clock like grafting does.
            menu.m_38853_(0).m_5852_(implant(ImplantType.REGROWTH, 1));
            var data = OutbreakPlayerData.get(overlord);
            helper.m_277053_(data.getImplants().getStackInSlot(0).m_41619_(), "the menu should write into the capability");
            helper.m_246336_(data.getGraftReady(0) > 0 || OutbreakConfig.IMPLANT_GRAFT_SECONDS.get() == 0,
                "setting a slot should start the graft timer");

            // The same implant twice cannot be worn.
            helper.m_277053_(menu.m_38853_(1).m_5857_(implant(ImplantType.REGROWTH, 3)),
                "the same implant twice should be refused");

            // A closed slot refuses everything.
            data.setRiseBoostUntil(0L);
            int level = ImplantService.level(overlord);
            if (level < ImplantSlots.opensAt(2)) {
                helper.m_277053_(menu.m_38853_(2).m_5857_(implant(ImplantType.ROOTGRIP, 1)),
                    "a closed slot should refuse at level " + level);
            }

            // Clearing the role shuts the screen.
            data.getImplants().setStackInSlot(0, ItemStack.f_41583_);
            ImplantService.onSlotChanged(overlord, 0);
            helper.m_246336_(menu.m_6875_(overlord), "the menu stays open for the Overlord");
            com.welvatra.outbreakprotocol.carrion.OverlordService.clear(overlord);
            helper.m_277053_(menu.m_6875_(overlord), "the menu should close once the role is cleared");
        }
        helper.m_177412_();
    }

    // ----- the counter-ability ---------------------------------------------

    /** The tongue winds up, latches and reels a light target in; a heavy
     *  target pulls the Overlord to it instead. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = "implant_lash",
        m_177042_ = 120)
    public static void lashTongueLatchesLightAndHeavyTargets(GameTestHelper helper) {
        // The round is closed on every path, so no Overlord is left behind
        // for whichever test runs next.
        var round = new Round(helper);
        ServerPlayer overlord;
        Mob pig;
        try {
            overlord = round.overlord("lash", true);
            pig = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20510_, 1, 2, 5);
            pig.m_21557_(true);
            aimAt(overlord, pig);

            LashTongue.press(overlord);
            helper.m_277053_(LashTongue.isOut(overlord), "the tongue should wait out its wind-up");
        } catch (RuntimeException e) {
            round.close();
            throw e;
        }

        // Twelve ticks lets the wind-up pass before the one explicit tick that latches the tongue.
        helper.m_177306_(12L, () -> {
            try {
                tick(overlord);
                helper.m_246336_(LashTongue.isOut(overlord), "after the wind-up the tongue should latch the pig");
                helper.m_246336_(LashTongue.phase(overlord) == LashTongue.Phase.REEL_TARGET,
                    "a light mob should be reeled in, was " + LashTongue.phase(overlord));
                // More than 160 ticks is more than 8 seconds of cooldown left right after the
                // latch.
                helper.m_246336_(LashTongue.cooldownRemaining(overlord) > 160, "a latch should start the long cooldown, was " + LashTongue.cooldownRemaining(overlord));

                LashTongue.release(overlord, false);
                helper.m_277053_(LashTongue.isOut(overlord), "letting go should put the tongue away");
                helper.m_246336_(LashTongue.phase(overlord) == null, "no phase once released");
                helper.m_246336_(LashTongue.cooldownRemaining(overlord) > 0, "the cooldown should outlast the latch");

                // On cooldown now: a second press does nothing.
                LashTongue.press(overlord);
                tick(overlord);
                helper.m_277053_(LashTongue.isOut(overlord), "the tongue should not fire again on cooldown");

                pig.m_146870_();

                // And the heavy case: the Overlord moves, the target does not.
                ServerPlayer heavyCaller = round.overlord("lash_heavy", true);
                var golem = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20460_, 1, 2, 5);
                golem.m_21557_(true);
                aimAt(heavyCaller, golem);

                LashTongue.press(heavyCaller);
                helper.m_177306_(12L, () -> {
                    try {
                        tick(heavyCaller);
                        helper.m_246336_(LashTongue.isOut(heavyCaller), "the tongue should latch the golem");
                        helper.m_246336_(LashTongue.phase(heavyCaller) == LashTongue.Phase.REEL_SELF,
                            "a heavy mob should pull the Overlord to it, was " + LashTongue.phase(heavyCaller));

                        com.welvatra.outbreakprotocol.carrion.OverlordService.clear(heavyCaller);
                        helper.m_277053_(LashTongue.isOut(heavyCaller), "clearing the Overlord should put the tongue away");
                        tick(heavyCaller);
                        helper.m_277053_(LashTongue.isOut(heavyCaller), "a cleared Overlord's tongue should stay in");
                        golem.m_146870_();
                    } finally {
                        round.close();
                    }
                    helper.m_177412_();
                });
            } catch (RuntimeException e) {
                round.close();
                throw e;
            }
        });
    }

    /** A hit dealt inside an ability keeps its own damage, while a bare-claw
     *  hit is raised to the claw's. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void abilityDamageIsNotAClawSwing(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("ability", true);
            var clawed = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20460_, 1, 2, 3);
            var drained = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20460_, 3, 2, 3);
            clawed.m_21557_(true);
            drained.m_21557_(true);
            float clawedBefore = clawed.m_21223_();
            float drainedBefore = drained.m_21223_();

            // A bare-claw swing is raised to the claw's damage; the same hit
            // inside an ability is not.
            clawed.m_6469_(overlord.m_269291_().m_269075_(overlord), 1.0F);
            com.welvatra.outbreakprotocol.implant.AbilityDamage.run(() ->
                drained.m_6469_(overlord.m_269291_().m_269075_(overlord), 1.0F));

            float clawDamage = (float) (OutbreakConfig.OVERLORD_CLAW_DAMAGE.get() + OutbreakConfig.OVERLORD_ATTACK_BONUS.get());
            // The claw damage is the config claw damage plus the attack bonus, capped at the
            // golem's starting health. With 6 + 2 the hit must take at least 7.99.
            helper.m_246336_(clawedBefore - clawed.m_21223_() >= Math.min(clawDamage, clawedBefore) - 0.01F,
                "a bare-claw hit should be raised to the claw's " + clawDamage + ", took " + (clawedBefore - clawed.m_21223_()));
            helper.m_246336_(Math.abs((drainedBefore - drained.m_21223_()) - 1.0F) < 0.01F,
                "an ability hit should deal its own 1, took " + (drainedBefore - drained.m_21223_()));
            // The guard is only on while run executes, so later hits count as claw hits again.
            helper.m_277053_(com.welvatra.outbreakprotocol.implant.AbilityDamage.active(), "the guard should be off once the hit is dealt");
            clawed.m_146870_();
            drained.m_146870_();
        }
        helper.m_177412_();
    }

    /** The tongue's drain deals its own 1, not the claw's damage, and never
     *  hurts the Overlord's own army. */
    @GameTest(m_177046_ = TEMPLATE,
        m_177043_ = "implant_lash_drain", m_177042_ = 120)
    public static void lashDrainSparesTheArmyAndIsNotAClaw(GameTestHelper helper) {
        // One round, two Overlords: a hunter on a pig and a master on its own
        // drone.
        var round = new Round(helper);
        ServerPlayer hunter;
        Mob pig;
        ServerPlayer master;
        Mob golem;
        try {
            // The hunter lashes a pig.
            hunter = round.overlord("drain", true);
            OutbreakPlayerData.get(hunter).setBaselineTier(Baseline.LASH_TONGUE, 2);
            pig = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20510_, 1, 2, 5);
            pig.m_21557_(true);
            aimAt(hunter, pig);
            LashTongue.press(hunter);

            // The master, standing apart from the hunter, lashes its own drone.
            master = round.overlord("drain_army", true);
            OutbreakPlayerData.get(master).setBaselineTier(Baseline.LASH_TONGUE, 3);
            // The master stands at x 4.5, apart from the hunter at 1.5, and its golem stands at
            // (4, 2, 6), so each tongue latches its own target.
            Vec3 at = helper.m_177227_(new Vec3(4.5, 2.0, 1.5));
            master.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
            golem = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20460_, 4, 2, 6);
            golem.m_21557_(true);
            CarrionTag.mark(golem, master.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);
            aimAt(master, golem);
            LashTongue.press(master);
        } catch (RuntimeException e) {
            round.close();
            throw e;
        }

        helper.m_177306_(12L, () -> {
            try {
                tick(hunter);
                tick(master);
                helper.m_246336_(LashTongue.isOut(hunter), "the tongue should latch the pig");
                helper.m_246336_(LashTongue.isOut(master), "the tongue should latch the loyal golem");
                // An army mob pulls the Overlord to it as well.
                helper.m_246336_(LashTongue.phase(master) == LashTongue.Phase.REEL_SELF, "the Overlord's own mob pulls the Overlord to it");

                // Reset the hurt cooldown so each drain lands.
                pig.f_19802_ = 0;
                float pigBefore = pig.m_21223_();
                LashTongue.drainNow(hunter);
                helper.m_246336_(Math.abs((pigBefore - pig.m_21223_()) - 1.0F) < 0.01F,
                    "the drain should take 1, not the claw's damage: took " + (pigBefore - pig.m_21223_()));

                golem.f_19802_ = 0;
                float golemBefore = golem.m_21223_();
                LashTongue.drainNow(master);
                helper.m_246336_(golem.m_21223_() == golemBefore, "the drain should never hurt the Overlord's own army");

                LashTongue.release(hunter, false);
                LashTongue.release(master, false);
                pig.m_146870_();
                golem.m_146870_();
            } finally {
                round.close();
            }
            helper.m_177412_();
        });
    }

    // ----- cross-slot wiring -----------------------------------------------

    /** Frenzy kills add energy up to the maximum and no further, leave a pool
     *  above the maximum alone, and only wild hostiles count as kills. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void frenzyKillEnergyIsCapped(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("frenzy", true);
            var data = OutbreakPlayerData.get(overlord);
            int max = PsychicEnergy.max(overlord);
            graft(overlord, 3, implant(ImplantType.FRENZY, 1));

            // Start Frenzy I with a full bar.
            data.setOverlordEnergy(max);
            ImplantPowers.use(overlord, 0);
            helper.m_246336_(ImplantPowers.frenzyTier(overlord) == 1, "the key should start Frenzy I");

            // Near the top the kill fills to it and no further.
            data.setOverlordEnergy(max - 2);
            ImplantPowers.extendFrenzy(overlord, 40);
            helper.m_246336_(data.getOverlordEnergy() == max,
                "a kill should fill to the top and no further: " + data.getOverlordEnergy() + " / " + max);

            // Further below the top a kill adds 5.
            data.setOverlordEnergy(max - 10);
            ImplantPowers.extendFrenzy(overlord, 40);
            // From max - 10 a kill adds its full 5, giving max - 5.
            helper.m_246336_(data.getOverlordEnergy() == max - 5,
                "a kill below the top should add 5, was " + data.getOverlordEnergy());

            // A pool pushed above the maximum by the rise boost is left alone.
            data.setOverlordEnergy(max + 50);
            ImplantPowers.extendFrenzy(overlord, 40);
            helper.m_246336_(data.getOverlordEnergy() == max + 50, "a rise-boost pool above the top should be left alone");

            // Only a wild hostile counts as a Frenzy kill.
            Mob pig = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20510_, 1, 2, 3);
            Mob zombie = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20501_, 3, 2, 3);
            Mob drone = helper.m_177168_(net.minecraft.world.entity.EntityType.f_20501_, 3, 2, 1);
            pig.m_21557_(true);
            zombie.m_21557_(true);
            drone.m_21557_(true);
            CarrionTag.mark(drone, overlord.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);

            helper.m_277053_(ImplantPassives.countsForFrenzy(pig), "a pig kill should not feed Frenzy");
            helper.m_246336_(ImplantPassives.countsForFrenzy(zombie), "a wild hostile kill should feed Frenzy");
            helper.m_277053_(ImplantPassives.countsForFrenzy(drone), "killing one's own drone should not feed Frenzy");
            helper.m_277053_(ImplantPassives.countsForFrenzy(overlord), "the Overlord is not a survivor");

            pig.m_146870_();
            zombie.m_146870_();
            drone.m_146870_();
        }
        helper.m_177412_();
    }

    /** A second press or the Overlord's death defuses an armed Rupture. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void ruptureCanBeDefused(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("rupture", true);
            // Fill the whole set, then arm.
            for (int slot = 0; slot <= 6; slot++) {
                graft(overlord, slot, implant(slot < 3 ? ImplantType.ROOTGRIP : ImplantType.POUNCE_SINEW, 1));
            }
            graft(overlord, 7, implant(ImplantType.RUPTURE, 1));
            helper.m_246336_(ImplantService.tier(overlord, ImplantType.RUPTURE) == 1, "Rupture should work in a full set");

            ImplantPowers.use(overlord, 4);
            helper.m_246336_(ImplantPowers.ruptureArmed(overlord), "the Apex key should arm Rupture");
            helper.m_246336_(OverlordPowers.cooldownRemaining(overlord, ImplantType.RUPTURE) > 0, "arming should start the cooldown");

            // A second press defuses it despite that cooldown.
            ImplantPowers.use(overlord, 4);
            helper.m_277053_(ImplantPowers.ruptureArmed(overlord), "a second press should defuse it despite the cooldown");

            // Death while armed defuses it too.
            OverlordPowers.startCooldown(overlord, ImplantType.RUPTURE, 0);
            ImplantPowers.use(overlord, 4);
            helper.m_246336_(ImplantPowers.ruptureArmed(overlord), "Rupture should arm again off cooldown");
            ImplantPowers.onDeath(new net.minecraftforge.event.entity.living.LivingDeathEvent(overlord, overlord.m_269291_().m_269264_()));
            helper.m_277053_(ImplantPowers.ruptureArmed(overlord), "death should defuse a swelling Rupture");
            helper.m_246336_(ImplantPowers.frenzyTier(overlord) == 0, "and leave no Frenzy running");
        }
        helper.m_177412_();
    }

    // ----- strain binding --------------------------------------------------

    /** A graft or evolution stamped with another round is stale and refused;
     *  an unstamped one is never stale. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void staleGraftsAreRefused(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("stale", true);
            long current = CarrionSavedData.get(helper.m_177100_().m_7654_()).roundStartTick();
            var menu = new com.welvatra.outbreakprotocol.implant.StrainGraftMenu(0, overlord.m_150109_());

            ItemStack stale = implant(ImplantType.REGROWTH, 1);
            // Both an older round (current - 1) and a later one (current + 7) count as stale: any
            // stamp other than the current round start is refused, not just older ones.
            ImplantItem.stampRound(stale, current - 1L);
            ItemStack fresh = implant(ImplantType.REGROWTH, 1);
            ImplantItem.stampRound(fresh, current);
            ItemStack unstamped = implant(ImplantType.REGROWTH, 1);

            helper.m_246336_(ImplantItem.isStale(stale, overlord.f_8924_), "a graft from another round should read stale");
            helper.m_277053_(ImplantItem.isStale(fresh, overlord.f_8924_), "a graft from this round should not");
            helper.m_277053_(ImplantItem.isStale(unstamped, overlord.f_8924_), "an unstamped graft is never stale");

            // The menu refuses a stale graft and takes the rest.
            helper.m_277053_(menu.m_38853_(0).m_5857_(stale), "the menu should refuse a stale graft");
            helper.m_246336_(menu.m_38853_(0).m_5857_(fresh), "the menu should take this round's graft");
            helper.m_246336_(menu.m_38853_(0).m_5857_(unstamped), "the menu should take an unstamped graft");

            // Evolutions honour the same binding.
            ItemStack staleEvolution = new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 2));
            ImplantItem.stampRound(staleEvolution, current + 7L);
            eat(overlord, staleEvolution);
            helper.m_246336_(staleEvolution.m_41613_() == 1
                && OutbreakPlayerData.get(overlord).getBaselineTier(Baseline.CLAWS) == 1,
                "a stale evolution should be refused");

            ItemStack freshEvolution = new ItemStack(ImplantItems.evolution(Baseline.CLAWS, 2));
            ImplantItem.stampRound(freshEvolution, current);
            eat(overlord, freshEvolution);
            helper.m_246336_(OutbreakPlayerData.get(overlord).getBaselineTier(Baseline.CLAWS) == 2, "this round's evolution should be eaten");
        }
        helper.m_177412_();
    }

    // ----- energy economy --------------------------------------------------

    /** Culture for the sneak claw is counted across the sacs and the
     *  inventory, and taken from the sacs first. */
    @GameTest(m_177046_ = TEMPLATE, m_177043_ = ROUND_BATCH)
    public static void cultureSacsFeedTheSneakClaw(GameTestHelper helper) {
        try (Round round = new Round(helper)) {
            ServerPlayer overlord = round.overlord("claw_sacs", true);
            var data = OutbreakPlayerData.get(overlord);
            Item culture = SurvivalItems.CARRION_CULTURE.get();

            data.getImplants().setStackInSlot(10, new ItemStack(culture, 3));
            overlord.m_150109_().m_36054_(new ItemStack(culture, 2));

            helper.m_246336_(com.welvatra.outbreakprotocol.carrion.OverlordService.countCulture(overlord) == 5,
                "the count should add the sacs to the inventory, was " + com.welvatra.outbreakprotocol.carrion.OverlordService.countCulture(overlord));

            // Four of five: the sac first, then one from the inventory.
            helper.m_246336_(com.welvatra.outbreakprotocol.carrion.OverlordService.takeCulture(overlord, 4), "four of five should be payable");
            // Three are taken from the sac first, then one from the inventory, which leaves 1 of
            // the 2 carried.
            helper.m_246336_(ImplantService.sacCount(overlord, culture) == 0, "the sacs should pay first");
            helper.m_246336_(count(overlord, culture) == 1, "then the inventory, leaving 1, was " + count(overlord, culture));

            // More than there is: refused, and nothing is taken.
            helper.m_277053_(com.welvatra.outbreakprotocol.carrion.OverlordService.takeCulture(overlord, 2), "more than is carried should be refused");
            helper.m_246336_(count(overlord, culture) == 1, "and a refused cost takes nothing");
            overlord.m_150109_().m_6211_();
        }
        helper.m_177412_();
    }

    // ----- helpers for the abilities ---------------------------------------

    /** Turns the player's eyes to the middle of an entity. */
    private static void aimAt(ServerPlayer player, net.minecraft.world.entity.LivingEntity target) {
        // The aim point is half the target's height above its position, the middle of the body.
        player.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
            target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0));
    }

    private static void tick(ServerPlayer player) {
        LashTongue.onPlayerTick(new net.minecraftforge.event.TickEvent.PlayerTickEvent(
            net.minecraftforge.event.TickEvent.Phase.END, player));
    }
}
