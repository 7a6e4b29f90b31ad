/*
 * Checks the mod's overworld spawn weights, the goals a joining zombie receives, wall breaching by
 * a horde member, and the stats and sun immunity of the three common variants. Each test opens its
 * own TestServer in try-with-resources, so the server closes even when an assertion fails. The
 * useOn and egg helpers send spawn eggs through the same right-click path the host uses, and egg
 * finds the new entity by comparing entity lists. Waiting on a condition reuses
 * SpecialInfectedJobsTest.tickUntil.
 */
package com.welvatra.outbreakprotocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.welvatra.outbreakprotocol.ai.HerdCohesionGoal;
import com.welvatra.outbreakprotocol.ai.HordeBreachGoal;
import com.welvatra.outbreakprotocol.ai.InfectedLookAtPlayerGoal;
import com.welvatra.outbreakprotocol.ai.InvestigateLocationGoal;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.ModEntities;
import com.welvatra.outbreakprotocol.horde.HordeMemberTag;
import com.welvatra.outbreakprotocol.item.SurvivalItems;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Natural spawns, the infected goals every zombie gets, and the common variants. */
class SpawnJobsTest {
    /** The player uses the stack on the top face of the block at pos, as the host dispatches a right-click. */
    static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The hit targets the UP face of pos, and the last argument marks it as not inside the
        // block.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82514_(pos, 1.0), Direction.UP, pos, false);
        return player.f_8941_.m_7179_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * Returns the block at the generated top height, so a caller that wants the air above it adds
     * one, as the vanilla zombie spawn below does.
     */
    static BlockPos ground(ServerLevel level, int x, int z) {
        return new BlockPos(x, level.hostGeneratedTop(), z);
    }

    @Test // natural spawns: the biome modifier JSON applied at server start
    void infectedAreMonsterSpawnersOfTheOverworld() {
        try (TestServer test = TestServer.start("Alex")) {
            // Reads the MONSTER spawner entries of the biome at the origin, where the biome
            // modifier has already added the infected.
            List<MobSpawnSettings.SpawnerData> monsters =
                    test.level().m_204166_(BlockPos.f_121853_).m_203334_().m_47518_().m_151798_(MobCategory.MONSTER);
            Map<EntityType<?>, Integer> weights = monsters.stream()
                    .collect(Collectors.toMap(d -> d.f_48404_, MobSpawnSettings.SpawnerData::hostWeight, Integer::sum));
            // A type with no spawner gives null from weights.get, which fails the assertion
            // instead of passing as zero.
            assertEquals(12, weights.get(ModEntities.RUNNER.get()));
            assertEquals(8, weights.get(ModEntities.INFECTED_FERAL.get()));
            assertEquals(4, weights.get(ModEntities.OUTBREAK_ZOMBIE.get()));
            assertEquals(40, weights.get(EntityType.f_20501_));
            // specials are on by default: the director places them, so no natural spawner
            assertFalse(weights.containsKey(ModEntities.BRUTE.get()));
            assertFalse(weights.containsKey(ModEntities.LASHER.get()));
        }
    }

    @Test // infected goals on every joining zombie
    void joiningZombieGrowsUpAndGetsTheInfectedGoals() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            Zombie baby = EntityType.f_20501_.m_20615_(level);
            // The zombie is flagged as a baby before it joins, so the later check shows that
            // joining the level grows it up.
            baby.m_6863_(true);
            baby.m_6034_(0.5, level.hostGeneratedTop() + 1, 0.5);
            level.m_7967_(baby);
            assertFalse(baby.m_6162_());
            // Goals are compared by the class of each wrapped goal, so a subclass of a vanilla
            // goal counts under its own class.
            List<Class<?>> goals = baby.f_21345_.m_148105_().stream().<Class<?>>map(g -> g.m_26015_().getClass()).toList();
            assertTrue(goals.containsAll(List.of(HordeBreachGoal.class, InvestigateLocationGoal.class,
                    HerdCohesionGoal.class, InfectedLookAtPlayerGoal.class)), goals.toString());
            // Exactly one look goal must remain, so the infected look goal replaces the vanilla
            // LookAtPlayerGoal rather than being added next to it.
            assertEquals(1, goals.stream().filter(LookAtPlayerGoal.class::isAssignableFrom).count());

            // a horde member walled in digs its way towards its target
            ServerPlayer alex = test.player("Alex");
            alex.m_6021_(8.5, level.hostGeneratedTop() + 1, 0.5);
            BlockPos feet = baby.m_20183_();
            // Fills the eight cells around the zombie's feet, two blocks high, and leaves its own
            // column open.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) {
                        level.m_46597_(feet.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_());
                        level.m_46597_(feet.m_7918_(dx, 1, dz), Blocks.f_50069_.m_49966_());
                    }
                }
            }
            // The zombie is tagged as a horde member before it gets its target, because the breach
            // behaviour is tested on a horde member.
            HordeMemberTag.apply(baby, 1, Long.MAX_VALUE, false, true);
            baby.m_6710_(alex);
            // Alex stands eight blocks east, so the test passes as soon as either of the two wall
            // blocks on the east side becomes air within 600 ticks.
            assertTrue(SpecialInfectedJobsTest.tickUntil(test, 600,
                    () -> level.m_8055_(feet.m_122029_()).m_60795_() || level.m_8055_(feet.m_122029_().m_7494_()).m_60795_()),
                    "breached the wall towards its target");
        }
    }

    @Test // runner, infected_feral, outbreak_zombie from their spawn eggs
    void commonVariantsHaveTheirStatsAndIgnoreTheSun() {
        try (TestServer test = TestServer.start("Alex")) {
            ServerLevel level = test.level();
            level.hostSetDayTime(6000);
            OutbreakConfig.SUN_IMMUNE.set(false); // the world rule off: only the variants' own immunity is left
            ServerPlayer alex = test.player("Alex");
            alex.m_6034_(40, level.hostGeneratedTop() + 1, 40);
            Entity runner = egg(alex, SurvivalItems.RUNNER_SPAWN_EGG.get(), ground(level, 0, 0));
            Entity feral = egg(alex, SurvivalItems.INFECTED_FERAL_SPAWN_EGG.get(), ground(level, 4, 0));
            Entity outbreak = egg(alex, SurvivalItems.OUTBREAK_ZOMBIE_SPAWN_EGG.get(), ground(level, 8, 0));
            // This plain zombie has no sun immunity, so it shows that the noon sun actually burns
            // during this test.
            Zombie vanilla = EntityType.f_20501_.m_262496_(level, ground(level, 12, 0).m_7494_(),
                    net.minecraft.world.entity.MobSpawnType.SPAWN_EGG);
            vanilla.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_); // no helmet to shade it
            // The 200 ticks give the freshly spawned mobs time in the sun before anything is
            // checked.
            test.tick(200);
            // the sun lights a zombie on a 4% roll per tick for 8 s: wait for a lit tick rather than hit one gap
            assertTrue(SpecialInfectedJobsTest.tickUntil(test, 400, vanilla::m_6060_), "the noon sun burns a plain zombie");
            // Expected max health, in the same order as variants: the runner 16, the feral 24 and
            // the outbreak zombie 40.
            double[] health = {16, 24, 40};
            Entity[] variants = {runner, feral, outbreak};
            for (int i = 0; i < 3; i++) {
                // The cast fails with ClassCastException if a spawn egg produced something that is
                // not a Zombie.
                Zombie zombie = (Zombie) variants[i];
                assertEquals(health[i], zombie.m_21233_(), zombie.toString());
                assertFalse(zombie.m_6060_(), zombie + " burns");
                assertFalse(zombie.m_6162_(), zombie + " is a baby");
            }
        }
    }

    private static Entity egg(ServerPlayer player, net.minecraft.world.item.Item egg, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        List<Entity> before = level.hostEntities();
        // The egg use must return CONSUME, and any other result stops the helper before it
        // searches for an entity.
        assertEquals(InteractionResult.CONSUME, useOn(player, new ItemStack(egg), pos));
        // Takes the first entity that is not in the earlier snapshot; if the egg spawned nothing,
        // the result is null and the next assertion fails.
        Entity spawned = level.hostEntities().stream().filter(e -> !before.contains(e)).findFirst().orElse(null);
        assertNotNull(spawned);
        return spawned;
    }
}
