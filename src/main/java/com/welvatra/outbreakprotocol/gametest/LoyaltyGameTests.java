/*
 * Gametests checking that undead stay loyal to whoever is Overlord, with a fake player standing in
 * as the Overlord. Each test spawns plain zombies, marks their owner and kind through CarrionTag,
 * then drives LoyaltyHandler.adopt, entity joining, AlphaConversion.enlist or DevourHandler.devour
 * and asserts ownership, targeting, health and hunger. The fake player is shared across tests on
 * the level, so any test that changes its health puts it back. Round state in CarrionSavedData and
 * DevourHandler's cooldown are also shared, so tests either bail out on existing state or reset it
 * when they finish.
 */
package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.ai.DefendOverlordGoal;
import com.welvatra.outbreakprotocol.carrion.AlphaConversion;
import com.welvatra.outbreakprotocol.carrion.CarrionSavedData;
import com.welvatra.outbreakprotocol.carrion.CarrionTag;
import com.welvatra.outbreakprotocol.carrion.DevourHandler;
import com.welvatra.outbreakprotocol.carrion.LoyaltyHandler;
import com.welvatra.outbreakprotocol.carrion.ZedService;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Gametests for kingdom transfer — at an Overlord change the whole undead
 * kingdom, Zeds included, follows the new Overlord.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class LoyaltyGameTests {
    private static final String TEMPLATE = "empty";

    private LoyaltyGameTests() {}

    @GameTest(m_177046_ = TEMPLATE)
    public static void strainZedIsAdoptedByTheNewOverlord(GameTestHelper helper) {
        // FakePlayerFactory hands back the same cached player for a level, so anything set on it
        // here is seen by the other tests.
        ServerPlayer overlord = FakePlayerFactory.getMinecraft(helper.m_177100_());
        Zombie zed = helper.m_177168_(
            EntityType.f_20501_, 1, 2, 1);
        // Owned by ZedService.STRAIN rather than the player's UUID, so targeting the player is
        // allowed at first.
        CarrionTag.mark(zed, ZedService.STRAIN, CarrionTag.Kind.ZED, Long.MAX_VALUE);
        zed.m_6710_(overlord);
        // Confirming the target sticks before adopt shows that the later null targets come from
        // the adoption, not from a refusal that was there all along.
        helper.m_246336_(zed.m_5448_() == overlord,
            "a strain Zed should be free to hunt a player who is not its owner");
        // the change of hands: the kingdom follows
        LoyaltyHandler.adopt(helper.m_177100_().m_7654_(), overlord.m_20148_());
        helper.m_246336_(overlord.m_20148_().equals(CarrionTag.owner(zed)),
            "the Zed should be re-keyed to the new Overlord");
        helper.m_246336_(CarrionTag.kind(zed) == CarrionTag.Kind.ZED,
            "re-keying should keep the Zed's kind");
        helper.m_246336_(zed.m_5448_() == null, "the Zed should drop its Overlord target");
        // Re-aiming after adopt checks that the refusal lasts, not only that adopt cleared the
        // target once.
        zed.m_6710_(overlord);
        helper.m_246336_(zed.m_5448_() == null, "the Zed should refuse to target its new Overlord");
        zed.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void unloadedStrainZedIsRekeyedOnJoin(GameTestHelper helper) {
        // a strain Zed that loads from disk during a round (a chunk reloading,
        // an old save) must join the Overlord's army too — or it hunts them
        CarrionSavedData data = CarrionSavedData.get(
                helper.m_177100_().m_7654_());
        // This test needs to own the round; if an overlord is already set it finishes early rather
        // than overwriting someone else's round.
        if (data.overlord() != null) {
            helper.m_177412_();
            return; // a round is already running
        }
        ServerPlayer overlord = FakePlayerFactory.getMinecraft(helper.m_177100_());
        // The round must exist before the Zed joins, because the join-time re-keying checked below
        // looks up the round's overlord.
        data.startRound(overlord.m_20148_(), "loyalty-test", helper.m_177100_().m_46467_());
        try {
            // Created through the type factory and tagged before it is added to the level, like an
            // entity loading from disk, so the tag is already there when it joins.
            Zombie zed = EntityType.f_20501_.m_20615_(helper.m_177100_());
            CarrionTag.mark(zed, ZedService.STRAIN, CarrionTag.Kind.ZED, Long.MAX_VALUE);
            zed.m_20219_(helper.m_177227_(new Vec3(1.5, 2.0, 1.5)));
            helper.m_177100_().m_7967_(zed);
            helper.m_246336_(overlord.m_20148_().equals(CarrionTag.owner(zed)),
                "a strain Zed loading into a player's round should join their army");
            zed.m_146870_();
        } finally {
            // Runs even when an assertion throws, so no round is left running for later tests.
            data.setOverlord(null);
        }
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void dronesStandDownWhenTheirTargetIsClaimed(GameTestHelper helper) {
        ServerPlayer overlord = FakePlayerFactory.getMinecraft(helper.m_177100_());
        Zombie drone = helper.m_177168_(
            EntityType.f_20501_, 1, 2, 1);
        CarrionTag.mark(drone, overlord.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);
        AlphaConversion.enlist(drone, overlord);

        Zombie wild = helper.m_177168_(
            EntityType.f_20501_, 3, 2, 1);
        // while the mob is merely hostile, defending is lawful
        helper.m_246336_(DefendOverlordGoal.valid(wild, overlord),
            "a wild zombie that hurts the Overlord should be fair game");
        drone.m_6710_(wild);
        helper.m_246336_(drone.m_5448_() == wild, "a drone should be free to fight a wild zombie");

        // ...but the Overlord could claim the mob itself: a drone must never
        // chew on its own side
        CarrionTag.mark(wild, overlord.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);
        AlphaConversion.enlist(wild, overlord);
        helper.m_246336_(drone.m_5448_() == null,
            "the drone should let go of a mob its Overlord just claimed");
        helper.m_277053_(DefendOverlordGoal.valid(wild, overlord),
            "a claimed drone should never be defended against");
        drone.m_6710_(wild);
        helper.m_246336_(drone.m_5448_() == null, "the drone should refuse to target its new ally");

        drone.m_146870_();
        wild.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void devourEatsADroneForHealthAndHunger(GameTestHelper helper) {
        // Clears any cooldown left by an earlier devour, so the first devour here is not refused.
        DevourHandler.reset();
        ServerPlayer overlord = FakePlayerFactory.getMinecraft(helper.m_177100_());
        // Health 4 and food level 2 are kept low so the gains can show: the checks below need
        // health above 4.0 and food above 2.
        overlord.m_21153_(4.0F);
        overlord.m_36324_().m_38705_(2);

        Zombie drone = helper.m_177168_(
            EntityType.f_20501_, 1, 2, 1);
        CarrionTag.mark(drone, overlord.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);
        Zombie second = helper.m_177168_(
            EntityType.f_20501_, 2, 2, 1);
        CarrionTag.mark(second, overlord.m_20148_(), CarrionTag.Kind.DRONE, Long.MAX_VALUE);

        helper.m_246336_(DevourHandler.devour(overlord, drone), "the first drone should be eaten");
        helper.m_246336_(drone.m_213877_(), "a devoured drone is gone");
        helper.m_246336_(overlord.m_21223_() > 4.0F, "devouring should heal the Overlord");
        helper.m_246336_(overlord.m_36324_().m_38702_() > 2, "devouring should fill the Overlord's hunger");

        // ...but devouring is on cooldown: the next one waits
        helper.m_277053_(DevourHandler.devour(overlord, second),
            "a second drone right away should wait out the cooldown");
        helper.m_277053_(second.m_213877_(), "the cooled-down drone should still stand");

        second.m_146870_();
        // leave the fake player at full health for the next test
        overlord.m_21153_(overlord.m_21233_());
        // Resetting again leaves no cooldown behind for the next test that devours.
        DevourHandler.reset();
        helper.m_177412_();
    }
}
