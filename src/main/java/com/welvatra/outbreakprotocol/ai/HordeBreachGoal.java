package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.OutbreakProtocolMod;
import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.horde.BreachProgress;
import com.welvatra.outbreakprotocol.horde.HordeMemberTag;
import com.welvatra.outbreakprotocol.special.Blasts;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * When a {@linkplain HordeMemberTag horde member} has a live target in range that it cannot path to,
 * has stopped moving, and mob griefing is allowed, it grinds a block in the way. Progress scales with
 * the block's hardness and is shared through {@link BreachProgress}; once it completes the block is
 * destroyed, dropping items only if configured.
 */
public final class HordeBreachGoal extends Goal {
    private static final int CHECK_INTERVAL_TICKS = 10;
    private static final int SWING_INTERVAL_TICKS = 6;
    /**
     * Squared: moving more than 0.5 blocks between checks 10 ticks apart counts as still moving.
     */
    private static final double MOVED_SQR = 0.25D;
    /**
     * Squared: the goal drops once the mob is more than 3 blocks from the dig block's centre.
     */
    private static final double DRIFT_SQR = 9.0D;
    /** Horizontal distance under which a target far below makes the mob dig straight down. */
    private static final double DIG_DOWN_HORIZONTAL = 2.5D;
    /**
     * A height difference beyond 1.5 blocks counts as the target being above or below.
     */
    private static final double LEVEL_SLACK = 1.5D;
    /** Minimum offset on the minor axis before the face on that side is also tried. */
    private static final double MINOR_AXIS_MIN = 0.5D;

    private final Mob mob;
    private int checkCooldown;
    private Vec3 lastCheckPos = Vec3.f_82478_;
    private BlockPos digPos;
    private BlockState digState;
    private int ticksToBreak;
    private int digTicks;
    private int lastStage;

    public HordeBreachGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Pre-decrement gate: the checks below run once every 10 calls, and every early return
        // keeps the reset cooldown.
        if (--this.checkCooldown > 0) {
            return false;
        }
        this.checkCooldown = CHECK_INTERVAL_TICKS;

        if (!OutbreakConfig.HORDE_BREACH_ENABLED.get()) {
            return false;
        }
        if (!(this.mob.m_9236_() instanceof ServerLevel level) || !HordeMemberTag.isHordeMember(this.mob)) {
            return false;
        }
        LivingEntity target = this.mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        double range = OutbreakConfig.HORDE_BREACH_TARGET_RANGE.get();
        if (this.mob.m_20280_(target) > range * range) {
            return false;
        }
        // Inflated by 1 in every direction, so a target already this close has nothing in between
        // to break.
        if (this.mob.m_20191_().m_82400_(1.0D).m_82381_(target.m_20191_())) {
            return false;
        }

        Vec3 pos = this.mob.m_20182_();
        // lastCheckPos is updated on every check, so movement is measured over one check interval.
        // The first check compares against the initial value.
        boolean recentlyMoved = pos.m_82557_(this.lastCheckPos) > MOVED_SQR;
        this.lastCheckPos = pos;
        if (recentlyMoved) {
            return false;
        }

        if (!cannotReach(this.mob)) {
            return false;
        }

        // Respects the mob-griefing rule through Forge's event hook.
        if (!ForgeEventFactory.getMobGriefingEvent(level, this.mob)) {
            return false;
        }

        BlockPos pick = pickBlock(level, target);
        if (pick == null) {
            return false;
        }
        this.digPos = pick;
        this.digState = level.m_8055_(pick);
        // The state is kept so that any change to the block ends the goal.
        this.ticksToBreak = ticksFor(level, pick, this.digState);
        this.digTicks = 0;
        // -1 makes the first tick always send stage 0.
        this.lastStage = -1;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (this.digPos == null || !(this.mob.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        LivingEntity target = this.mob.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        // Reference comparison: any state change, including the block being broken elsewhere,
        // stops digging.
        if (level.m_8055_(this.digPos) != this.digState) {
            return false;
        }
        return this.mob.m_20238_(Vec3.m_82512_(this.digPos)) <= DRIFT_SQR;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8041_() {
        if (this.digPos != null && this.mob.m_9236_() instanceof ServerLevel level) {
            // Sends stage -1 under this mob's id. Shared BreachProgress is not cleared, so another
            // member or a later attempt resumes from it.
            level.m_6801_(this.mob.m_19879_(), this.digPos, -1);
        }
        this.digPos = null;
        this.digState = null;
        // Waits a full interval before trying to start again.
        this.checkCooldown = CHECK_INTERVAL_TICKS;
    }

    @Override
    public void m_8037_() {
        if (this.digPos == null || !(this.mob.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Vec3 center = Vec3.m_82512_(this.digPos);
        this.mob.m_21563_().m_24946_(center.f_82479_, center.f_82480_, center.f_82481_);
        this.digTicks++;
        // Checking for 1 makes the first tick swing right away, then every 6 ticks (1, 7, 13,
        // ...).
        if (this.digTicks % SWING_INTERVAL_TICKS == 1) {
            this.mob.m_6674_(InteractionHand.MAIN_HAND);
            level.m_5594_(null, this.digPos, this.digState.getSoundType(level, this.digPos, this.mob).m_56778_(),
                    SoundSource.HOSTILE, 0.6F, 0.8F + level.m_213780_().m_188501_() * 0.4F);
        }

        long now = level.m_46467_();
        // Progress is shared per position. Each digger adds 1/ticksToBreak, so a block taking 40
        // ticks alone takes about 20 with two members.
        double progress = BreachProgress.add(level, this.digPos, 1.0D / this.ticksToBreak, now);
        // Progress 0.0 to 1.0 maps to stages 0 to 9. For example, 0.37 gives 3, and 1.0 would give
        // 10, which is clamped to 9.
        int stage = Mth.m_14045_((int) (progress * 10.0D), 0, 9);
        // Sent only when the stage changes, not every tick.
        if (stage != this.lastStage) {
            level.m_6801_(this.mob.m_19879_(), this.digPos, stage);
            this.lastStage = stage;
        }
        if (progress < 1.0D) {
            return;
        }
        // Breakdown — clear progress first so the next break of this pos starts fresh.
        BreachProgress.clear(level, this.digPos);
        level.m_6801_(this.mob.m_19879_(), this.digPos, -1);
        // A false result means the block was already gone; it is logged, not treated as a failure.
        boolean broke = level.m_46953_(this.digPos, OutbreakConfig.HORDE_BREACH_DROP_BLOCKS.get(), this.mob);
        OutbreakProtocolMod.LOGGER.debug("Horde member {} breached {} at {} ({})", this.mob.m_6095_(),
                this.digState.m_60734_(), this.digPos, broke ? "broken" : "already gone");
        // A null digPos ends the goal on the next check.
        this.digPos = null;
        this.digState = null;
    }

    /**
     * True when the mob's navigation has no usable path toward its destination. Exposed as a helper so
     * other goals can reuse the same gate.
     */
    public static boolean cannotReach(Mob mob) {
        PathNavigation navigation = mob.m_21573_();
        Path path = navigation.m_26570_();
        // Any of these counts as unreachable: no path, m_77403_() false, m_26571_() or m_26577_().
        return path == null || !path.m_77403_() || navigation.m_26571_() || navigation.m_26577_();
    }

    /** Whether the target is alive, within range, not touching the mob, and the mob cannot path on. */
    public static boolean stuckOn(Mob mob, LivingEntity target, double range) {
        return target.m_6084_()
                && mob.m_20280_(target) <= range * range
                && !mob.m_20191_().m_82400_(1.0D).m_82381_(target.m_20191_())
                && cannotReach(mob);
    }

    private static int ticksFor(ServerLevel level, BlockPos pos, BlockState state) {
        // Unbreakable blocks report a negative hardness; clamp to 0.
        double hardness = Math.max(0.0D, state.m_60800_(level, pos));
        // For example, hardness 1.5 at 20 ticks per hardness gives 30 ticks before clamping to the
        // configured min and max. Negative hardness ends at the minimum.
        int ticks = (int) Math.round(hardness * OutbreakConfig.HORDE_BREACH_TICKS_PER_HARDNESS.get());
        return Mth.m_14045_(ticks, OutbreakConfig.HORDE_BREACH_MIN_TICKS.get(), OutbreakConfig.HORDE_BREACH_MAX_TICKS.get());
    }

    private BlockPos pickBlock(ServerLevel level, LivingEntity target) {
        return pickBlock(level, this.mob, target);
    }

    /**
     * The block to grind, in priority order:
     * <ol>
     *   <li>the block underfoot when the target is well below and horizontally close;</li>
     *   <li>the faces next to the mob on the target's major axis, and on its minor axis when the
     *       offset there is large enough, raised by one when the target is above;</li>
     *   <li>the block over the mob's head when the target is above and close;</li>
     *   <li>the column under a target that is above, within reach;</li>
     *   <li>the block hit on the line of sight to the target, within reach.</li>
     * </ol>
     * The first candidate that is breakable and has a collision shape wins; null if none.
     */
    public static BlockPos pickBlock(ServerLevel level, Mob mob, LivingEntity target) {
        BlockPos feet = mob.m_20183_();
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        double dy = target.m_20186_() - mob.m_20186_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Dominant approach axis (where the target actually is), then the minor axis when meaningful.
        boolean xMajor = Math.abs(dx) >= Math.abs(dz);
        Direction major = xMajor
                ? (dx >= 0.0D ? Direction.EAST : Direction.WEST)
                : (dz >= 0.0D ? Direction.SOUTH : Direction.NORTH);
        double minorDelta = xMajor ? dz : dx;
        // Below 0.5 blocks off the major axis, only the major face is tried.
        Direction minor = Math.abs(minorDelta) < MINOR_AXIS_MIN
                ? null
                : (xMajor
                        ? (dz >= 0.0D ? Direction.SOUTH : Direction.NORTH)
                        : (dx >= 0.0D ? Direction.EAST : Direction.WEST));

        // Add order is priority order, since the loop at the end returns the first match.
        List<BlockPos> candidates = new ArrayList<>(8);
        if (dy < -LEVEL_SLACK && horizontal < DIG_DOWN_HORIZONTAL) {
            candidates.add(feet.m_7495_());
        }
        // Adjacent faces toward the target, one block higher when the target is above.
        for (Direction dir : minor == null ? new Direction[]{major} : new Direction[]{major, minor}) {
            BlockPos front = feet.m_121945_(dir);
            if (dy > LEVEL_SLACK) {
                candidates.add(front.m_7494_());
                candidates.add(front.m_6630_(2));
            } else {
                candidates.add(front);
                candidates.add(front.m_7494_());
            }
        }
        // The target is above and close: the block over the mob's head.
        if (dy > LEVEL_SLACK && horizontal < 1.5D) {
            candidates.add(feet.m_6630_(2));
        }

        double reach = OutbreakConfig.HORDE_BREACH_REACH.get();
        Vec3 eye = mob.m_146892_();
        // Target above: the column under it, from just below the target down to the mob's level.
        if (dy > LEVEL_SLACK) {
            BlockPos col = target.m_20183_();
            // Top-down from just under the target to the mob's feet level. Only blocks whose
            // centre is within reach of the mob's eye are added.
            for (int y = col.m_123342_() - 1; y >= feet.m_123342_(); y--) {
                BlockPos colPos = new BlockPos(col.m_123341_(), y, col.m_123343_());
                if (eye.m_82557_(Vec3.m_82512_(colPos)) <= reach * reach) {
                    candidates.add(colPos);
                }
            }
        }
        // Ignores fluids, so only a colliding block on the sight line can be added.
        BlockHitResult sight = level.m_45547_(new ClipContext(eye, target.m_146892_(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
        if (sight.m_6662_() == HitResult.Type.BLOCK) {
            double reachSqr = reach * reach;
            if (eye.m_82557_(Vec3.m_82512_(sight.m_82425_())) <= reachSqr) {
                candidates.add(sight.m_82425_());
            }
        }

        for (BlockPos candidate : candidates) {
            // An empty collision shape never wins, even if Blasts.breakable allows it.
            if (Blasts.breakable(level, candidate)
                    && !level.m_8055_(candidate).m_60812_(level, candidate).m_83281_()) {
                return candidate;
            }
        }
        return null;
    }
}
