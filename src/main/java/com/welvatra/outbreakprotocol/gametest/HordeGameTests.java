package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.ai.HordeBreachGoal;
import com.welvatra.outbreakprotocol.horde.HordeStall;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Horde movement: when {@link HordeBreachGoal} digs, and when it must not, and
 * the per-player stall watch.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class HordeGameTests {

    /**
     * An empty structure; each test builds its own floor.
     */
    private static final String TEMPLATE = "empty";

    private HordeGameTests() {}

    /** A flat stone floor. */
    private static void floor(GameTestHelper helper) {
        // 7 by 7 stone at relative y 0 covers every spawn and block used below.
        for (int x = 0; x < 7; x++) {
            for (int z = 0; z < 7; z++) {
                helper.m_177107_(x, 0, z, Blocks.f_50069_);
            }
        }
    }

    /**
     * A member stuck beside a pillar with the player on top picks the pillar's
     * top block to dig.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void pillarIsUnderminedFromTheDiagonal(GameTestHelper helper) {
        floor(helper);
        // the player stands on top of a 3-high pillar
        for (int y = 1; y <= 3; y++) {
            // Pillar at (3, 1..3, 3); the player stands at y 4 on its top.
            helper.m_177107_(3, y, 3, Blocks.f_50069_);
        }
        Player player = helper.m_177368_();
        BlockPos top = helper.m_177449_(new BlockPos(3, 4, 3));
        // The +0.5 puts the player at the block's centre rather than its corner.
        player.m_6034_(top.m_123341_() + 0.5, top.m_123342_(), top.m_123343_() + 0.5);

        // Two blocks off on both x and z: diagonal to the pillar.
        Mob zombie = helper.m_177321_(EntityType.f_20501_, 1, 1, 1);
        BlockPos pick = HordeBreachGoal.pickBlock(helper.m_177100_(), zombie, player);

        // Asserted first, so the equals below never runs on null.
        helper.m_246336_(pick != null, "a stuck member beside a pillar should find something to dig");
        helper.m_246336_(pick.equals(helper.m_177449_(new BlockPos(3, 3, 3))),
                "the pillar's top block should go first, picked " + pick);

        // Spawned mobs are removed so they don't outlive the test.
        zombie.m_146870_();
        helper.m_177412_();
    }

    /**
     * A member on open ground must not dig, and a member touching its target is
     * not stuck.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void openGroundAndContactAreNotBreaches(GameTestHelper helper) {
        floor(helper);
        Player player = helper.m_177368_();
        // the player on open ground
        BlockPos spot = helper.m_177449_(new BlockPos(4, 1, 3));
        player.m_6034_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);

        // Same z row as the player at x 4, with only flat floor between.
        Mob zombie = helper.m_177321_(EntityType.f_20501_, 1, 1, 3);
        helper.m_246336_(HordeBreachGoal.pickBlock(helper.m_177100_(), zombie, player) == null,
                "open ground between a member and its target gives nothing to dig");

        // a member that is already touching the player is not stuck either
        Mob close = helper.m_177321_(EntityType.f_20501_, 3, 1, 3);
        helper.m_277053_(HordeBreachGoal.stuckOn(close, player, 16.0),
                "a member touching its target is not stuck");

        zombie.m_146870_();
        close.m_146870_();
        helper.m_177412_();
    }

    /**
     * Three stalled samples in a row respond once per player, and a clear sample
     * resets the run.
     */
    @GameTest(m_177046_ = TEMPLATE)
    public static void stallWatchRespondsOncePerPlayer(GameTestHelper helper) {
        // Fresh state per test; nothing carries over from other runs.
        HordeStall stall = new HordeStall();
        UUID player = UUID.randomUUID();

        helper.m_277053_(stall.sample(player, true, 3), "one stalled sample is not a stall");
        helper.m_277053_(stall.sample(player, true, 3), "two are not either");
        helper.m_277053_(stall.sample(player, false, 3), "a clear sample never responds");
        helper.m_246336_(stall.strikes(player) == 0, "a clear sample resets the run");

        // After the reset, the count starts again from zero.
        helper.m_277053_(stall.sample(player, true, 3), "run restarts at one");
        helper.m_277053_(stall.sample(player, true, 3), "two");
        helper.m_246336_(stall.sample(player, true, 3), "the third stalled sample in a row responds");
        helper.m_246336_(stall.hasResponded(player), "the response is remembered");

        helper.m_277053_(stall.sample(player, true, 3), "never twice for the same player");
        helper.m_277053_(stall.sample(player, true, 3), "still not");

        UUID other = UUID.randomUUID();
        // A threshold of 1 responds on the first stalled sample, and the first player's earlier
        // response doesn't block it.
        helper.m_246336_(stall.sample(other, true, 1), "another player gets their own response");
        helper.m_177412_();
    }
}
