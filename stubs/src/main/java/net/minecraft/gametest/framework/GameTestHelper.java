// Stand-in for Minecraft's net.minecraft.gametest.framework.GameTestHelper (1.20.1), written for this project: what a
// game-test method uses: positions relative to the test origin, blocks, entities, a mock player, assertions,
// success/failure and scheduling by tick (through its GameTestInfo).
package net.minecraft.gametest.framework;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

import java.util.UUID;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    /** getLevel */
    public ServerLevel m_177100_() {
        return testInfo.getLevel();
    }

    /** absolutePos(relative) */
    public BlockPos m_177449_(BlockPos relative) {
        return testInfo.getOrigin().m_121955_(relative);
    }

    /** absoluteVec(relative) */
    public Vec3 m_177227_(Vec3 relative) {
        BlockPos o = testInfo.getOrigin();
        return new Vec3(o.m_123341_() + relative.f_82479_, o.m_123342_() + relative.f_82480_, o.m_123343_() + relative.f_82481_);
    }

    /** setBlock(pos, block) */
    public void m_177245_(BlockPos pos, Block block) {
        m_177252_(pos, block.m_49966_());
    }

    /** setBlock(pos, state) */
    public void m_177252_(BlockPos pos, BlockState state) {
        m_177100_().m_7731_(m_177449_(pos), state, 3);
    }

    /** setBlock(x, y, z, block) */
    public void m_177107_(int x, int y, int z, Block block) {
        m_177245_(new BlockPos(x, y, z), block);
    }

    /** getBlockEntity(pos) */
    @Nullable
    public BlockEntity m_177347_(BlockPos pos) {
        return m_177100_().m_7702_(m_177449_(pos));
    }

    /** spawn(type, x, y, z): at the bottom centre of that block, persistent */
    public <E extends Entity> E m_177168_(EntityType<E> type, int x, int y, int z) {
        return spawn(type, Vec3.m_82539_(new BlockPos(x, y, z)));
    }

    /** spawn(type, x, y, z) at a relative point */
    public <E extends Entity> E m_177163_(EntityType<E> type, float x, float y, float z) {
        return spawn(type, new Vec3(x, y, z));
    }

    private <E extends Entity> E spawn(EntityType<E> type, Vec3 relative) {
        ServerLevel level = m_177100_();
        E entity = type.m_20615_(level);
        if (entity == null) throw new NullPointerException("Failed to create entity " + type);
        if (entity instanceof Mob mob) mob.m_21530_();
        Vec3 at = m_177227_(relative);
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, entity.m_146908_(), entity.m_146909_());
        level.m_7967_(entity);
        return entity;
    }

    /** spawnWithNoFreeWill(type, x, y, z): a mob with its goals removed */
    public <E extends Mob> E m_177321_(EntityType<E> type, int x, int y, int z) {
        E mob = m_177168_(type, x, y, z);
        mob.m_147272_();
        return mob;
    }

    /** makeMockPlayer(): a creative player that is not added to the level */
    public Player m_177368_() {
        return new Player(m_177100_(), BlockPos.f_121853_, 0.0F, new GameProfile(UUID.randomUUID(), "test-mock-player")) {
            @Override
            public boolean m_5833_() {
                return false;
            }

            @Override
            public boolean m_7500_() {
                return true;
            }
        };
    }

    /** assertBlockPresent(block, pos) */
    public void m_177208_(Block block, BlockPos pos) {
        BlockState state = m_177100_().m_8055_(m_177449_(pos));
        if (!state.m_60713_(block)) {
            throw new GameTestAssertException("Expected " + block + ", got " + state.m_60734_() + " at " + pos.m_123344_());
        }
    }

    /** assertBlockPresent(block, x, y, z) */
    public void m_177203_(Block block, int x, int y, int z) {
        m_177208_(block, new BlockPos(x, y, z));
    }

    /** assertBlockNotPresent(block, pos) */
    public void m_177341_(Block block, BlockPos pos) {
        if (m_177100_().m_8055_(m_177449_(pos)).m_60713_(block)) {
            throw new GameTestAssertException("Did not expect " + block + " at " + pos.m_123344_());
        }
    }

    /** assertTrue(condition, message) */
    public void m_246336_(boolean condition, String message) {
        if (!condition) throw new GameTestAssertException(message);
    }

    /** assertFalse(condition, message) */
    public void m_277053_(boolean condition, String message) {
        if (condition) throw new GameTestAssertException(message);
    }

    /** fail(message) */
    public void m_177284_(String message) {
        throw new GameTestAssertException(message);
    }

    /** succeed() */
    public void m_177412_() {
        testInfo.succeed();
    }

    /** succeedWhen(criterion): retried every tick until it passes (then the test succeeds) or the test times out */
    public void m_177361_(Runnable criterion) {
        testInfo.addSucceedWhen(criterion);
    }

    /** runAfterDelay(ticks, task) */
    public void m_177306_(long delay, Runnable task) {
        testInfo.setRunAtTickTime(testInfo.getTick() + delay, task);
    }
}
