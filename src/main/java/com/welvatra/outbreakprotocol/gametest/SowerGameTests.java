/*
 * Runs the Patient Zero Sower's behaviour as game tests on an empty template. Each test lays its
 * own 3×3 floor, spawns the sower, a sac or a crawler through ModEntities, and compares the
 * outcome with values read from OutbreakConfig while the test runs, so changing those settings
 * changes what is expected. The volley and hatch tests check their conditions inside a callback
 * within a 200-tick limit, the popped-sac test runs two checks at set tick offsets, and the blast
 * and kick tests assert straight away. Sacs and crawlers are looked up inside the box built by
 * around.
 */
package com.welvatra.outbreakprotocol.gametest;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.entity.PatientZeroSower;
import com.welvatra.outbreakprotocol.entity.SacCrawler;
import com.welvatra.outbreakprotocol.entity.SowerSac;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Patient Zero Sower: its sac volley in an empty arena, sac hatch timing and crawler spawn,
 * the hit that pops a sac without hatching, the crawler's blast leaving blocks intact, and
 * the stilt-kick's configured damage. Each test lays a 3×3 floor; sacs and crawlers are
 * matched to their sower by its UUID.
 */
@GameTestHolder("fok_outbreak_protocol")
@PrefixGameTestTemplate(false)
public final class SowerGameTests {
    /**
     * Every test names this template, so each starts from the same bare structure and relies on
     * floor for ground.
     */
    private static final String TEMPLATE = "empty";

    /** Sac/crawler search radius around the arena centre. */
    private static final double SEARCH = 32.0;

    private SowerGameTests() {
    }

    /**
     * The box starts as one block at relative (1,1,1), the middle of the floor one block up, and
     * is grown by SEARCH, so sacs thrown or crawlers that wander up to 32 blocks away are still
     * found.
     */
    private static AABB around(GameTestHelper helper) {
        BlockPos c = helper.m_177449_(new BlockPos(1, 1, 1));
        return new AABB(c).m_82400_(SEARCH);
    }

    /**
     * Fills relative y=0 for x and z from 0 to 2, nine blocks in all.
     */
    private static void floor(GameTestHelper helper, Block block) {
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                helper.m_177107_(x, 0, z, block);
            }
        }
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 200)
    public static void volleyFiresConfiguredSacs(GameTestHelper helper) {
        floor(helper, Blocks.f_50069_);
        PatientZeroSower sower = helper.m_177168_(ModEntities.PATIENT_ZERO_SOWER.get(), 1, 1, 1);
        // The golem is placed four blocks east and six blocks above the sower and handed to it, so
        // the sower has something to aim a volley at.
        IronGolem target = helper.m_177321_(EntityType.f_20460_, 5, 7, 1);
        sower.m_6710_(target);

        int size = OutbreakConfig.SOWER_VOLLEY_SIZE.get();
        UUID id = sower.m_20148_();
        helper.m_177361_(() -> {
            helper.m_246336_(sower.getVolleysCompleted() >= 1, "no volley finished yet");
            helper.m_246336_(sower.getSacsInLastVolley() == size,
                    "volley spat " + sower.getSacsInLastVolley() + " sacs, expected " + size);
            var area = around(helper);
            int sacs = helper.m_177100_().m_6443_(SowerSac.class, area,
                    s -> id.equals(s.getSower())).size();
            int crawlers = helper.m_177100_().m_6443_(SacCrawler.class, area,
                    c -> id.equals(c.getSower())).size();
            // Sacs that already hatched show up as crawlers, so a volley of 5 passes as 3 sacs
            // plus 2 crawlers. Only entities whose getSower matches the sower's UUID are counted,
            // so other entities in the box are left out.
            helper.m_246336_(sacs + crawlers == size,
                    "found " + sacs + " sacs and " + crawlers + " crawlers, expected " + size);
            sower.m_146870_();
            target.m_146870_();
        });
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 200)
    public static void sacHatchesCrawlerAfterHatchTime(GameTestHelper helper) {
        floor(helper, Blocks.f_50069_);
        // Spawned over the centre of the middle floor block, 0.3 above its top, so the sac starts
        // just above the stone.
        SowerSac sac = helper.m_177163_(ModEntities.SOWER_SAC.get(), 1.5F, 1.3F, 1.5F);
        // The tick is taken at spawn, so elapsed counts from the sac's creation. With a hatch time
        // of 100, a crawler found at tick 60 fails.
        long start = helper.m_177100_().m_46467_();
        int hatch = OutbreakConfig.SOWER_SAC_HATCH_TICKS.get();

        helper.m_177361_(() -> {
            var level = helper.m_177100_();
            List<SacCrawler> crawlers = level.m_45976_(SacCrawler.class, around(helper));
            helper.m_246336_(!crawlers.isEmpty(), "no crawler yet");
            long elapsed = level.m_46467_() - start;
            helper.m_246336_(elapsed >= hatch,
                    "hatched after " + elapsed + " ticks, before the " + hatch + "-tick hatch time");
            // One sac must give exactly one crawler. Two crawlers would mean a double hatch.
            helper.m_246336_(crawlers.size() == 1,
                    "one sac hatched " + crawlers.size() + " crawlers");
            helper.m_246336_(sac.m_213877_(), "the sac should be gone once it hatches");
            crawlers.forEach(SacCrawler::m_146870_);
        });
    }

    @GameTest(m_177046_ = TEMPLATE, m_177042_ = 200)
    public static void hitSacPopsWithoutCrawler(GameTestHelper helper) {
        floor(helper, Blocks.f_50069_);
        SowerSac sac = helper.m_177163_(ModEntities.SOWER_SAC.get(), 1.5F, 1.3F, 1.5F);
        int hatch = OutbreakConfig.SOWER_SAC_HATCH_TICKS.get();

        // At tick 10 the sac must already have landed before it is hit. The removal check sits
        // right after the hit, so popping must happen at once, not on a later tick.
        helper.m_177306_(10L, () -> {
            helper.m_246336_(sac.isLanded(), "the sac should have landed by now");
            helper.m_246336_(sac.m_6469_(helper.m_177100_().m_269111_().m_269264_(), 1.0F),
                    "the hit should pop the sac");
            helper.m_246336_(sac.m_213877_(), "a popped sac should be gone");
        });
        // Waits the full hatch time plus 30 ticks after the hit (hatch 100 gives tick 140), so a
        // sac that would still hatch has had time to do so.
        helper.m_177306_(10 + hatch + 30, () -> {
            helper.m_246336_(helper.m_177100_().m_45976_(SacCrawler.class, around(helper)).isEmpty(),
                    "a popped sac hatched a crawler");
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void crawlerBlastLeavesBlocks(GameTestHelper helper) {
        // A floor block that differs from the other tests lets the final loop tell an intact floor
        // from anything else.
        floor(helper, Blocks.f_50493_);
        // Glass at the corners around the blast spot (relative x=1/z=1): the blast must hurt
        // entities but leave these blocks standing.
        BlockPos[] glass = {
                new BlockPos(0, 1, 0), new BlockPos(2, 1, 0),
                new BlockPos(0, 1, 2), new BlockPos(2, 1, 2),
        };
        for (BlockPos pos : glass) {
            helper.m_177245_(pos, Blocks.f_50058_);
        }

        // The crawler sits at the centre, the pig one block east and the zombie one block west, so
        // both are equally close to the blast.
        SacCrawler crawler = helper.m_177321_(ModEntities.SAC_CRAWLER.get(), 1, 1, 1);
        Pig pig = helper.m_177321_(EntityType.f_20510_, 2, 1, 1);
        Zombie infected = helper.m_177321_(EntityType.f_20501_, 0, 1, 1);

        // Called directly, so every assertion below runs in the same tick without waiting on a
        // fuse.
        crawler.detonate();
        helper.m_246336_(crawler.m_213877_(), "the crawler should be gone after its blast");
        // Either outcome passes: the pig died, or it is below its maximum health.
        helper.m_246336_(pig.m_21224_() || pig.m_21223_() < pig.m_21233_(),
                "the blast should hurt the pig");
        // The zombie stands in for an infected mob and must keep its full health.
        helper.m_246336_(infected.m_21223_() >= infected.m_21233_(),
                "the blast should spare the infected");

        for (BlockPos pos : glass) {
            helper.m_177208_(Blocks.f_50058_, pos);
        }

        // The floor under the blast must be intact too.
        for (int x = 0; x < 3; x++) {
            for (int z = 0; z < 3; z++) {
                helper.m_177203_(Blocks.f_50493_, x, 0, z);
            }
        }
        pig.m_146870_();
        infected.m_146870_();
        helper.m_177412_();
    }

    @GameTest(m_177046_ = TEMPLATE)
    public static void stiltKickDealsConfiguredDamage(GameTestHelper helper) {
        floor(helper, Blocks.f_50069_);
        PatientZeroSower sower = helper.m_177321_(ModEntities.PATIENT_ZERO_SOWER.get(), 0, 1, 1);
        IronGolem golem = helper.m_177321_(EntityType.f_20460_, 2, 1, 1);
        // Health is read before the kick so the damage dealt is the difference. With a setting of
        // 8.0 and 100 health, the golem must end at 92 ± 0.01.
        float before = golem.m_21223_();
        double damage = OutbreakConfig.SOWER_MELEE_DAMAGE.get();

        // The damage check only makes sense if the kick reports that it landed, so that is
        // asserted first.
        helper.m_246336_(sower.stiltKick(golem), "the kick should land");
        double dealt = before - golem.m_21223_();
        helper.m_246336_(Math.abs(dealt - damage) < 0.01,
                "the kick dealt " + dealt + ", expected " + damage);

        sower.m_146870_();
        golem.m_146870_();
        helper.m_177412_();
    }
}
