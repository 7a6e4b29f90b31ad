/*
 * Drives a three-stage charge attack for a Brute as a goal holding the move, look and jump flags.
 * Starting requires the cooldown to have passed, specials to be active, and a living target 8 to
 * 16 blocks away at about the same height with an unobstructed line, then enters WINDUP for the
 * configured tick count. Each tick decrements stageTicks and dispatches on stage: WINDUP faces the
 * victim, CHARGE drives along a fixed level heading and slams the first eligible player touched,
 * RECOVER waits out its ticks. A null stage ends the goal; the stop method resets state and arms a
 * 200-tick cooldown.
 */
package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.Brute;
import com.welvatra.outbreakprotocol.special.SafeDisplacement;

import java.util.EnumSet;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The Brute's charge: a telegraphed windup, a bounded straight run at the target, then a
 * recovery. Running into a player slams them, with bonus damage when they are pinned against
 * a wall; otherwise they are knocked back if the push is hazard-free.
 */
public class ChargeGoal extends Goal
{
    private static final double MIN_RANGE = 8.0;
    private static final double MAX_RANGE = 16.0;
    private static final int COOLDOWN_TICKS = 200;
    /**
     * Upper bound on the rush; at v blocks per tick it covers at most 45v blocks, e.g. 18 blocks
     * at 0.4.
     */
    private static final int MAX_CHARGE_TICKS = 45;
    private static final int HIT_RECOVER_TICKS = 10;
    private static final double BASE_CHARGE_VELOCITY = 0.2; // x the BRUTE_CHARGE_SPEED multiplier
    private static final double KNOCKBACK_STRENGTH = 2.0;
    private static final double KNOCKBACK_DISTANCE = 4.0;
    /**
     * How far past the player's shoulder, along the heading, a block must be to count as a wall
     * slam.
     */
    private static final double WALL_SLAM_REACH = 1.5;

    private enum Stage { WINDUP, CHARGE, RECOVER }

    private final Brute brute;
    private LivingEntity victim;
    private Vec3 heading;
    /**
     * Null when no charge is running; the goal keeps running exactly while this is non-null.
     */
    private Stage stage;
    /**
     * Counts down once per tick; it holds the windup length, the remaining rush ticks or the
     * recovery length, depending on stage.
     */
    private int stageTicks;
    private long cooldownUntilTick;

    public ChargeGoal(Brute brute)
    {
        this.brute = brute;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_()
    {
        if (brute.m_9236_().m_46467_() < cooldownUntilTick) return false;
        LivingEntity target = brute.m_5448_();
        if (!OutbreakConfig.specialsActive() || target == null || !target.m_6084_()) return false;
        if (!brute.m_20096_()) return false; // grounded only
        // Squared distance, so the band is compared against 64 and 256; a target 10 blocks away
        // gives 100 and passes.
        double dx2 = brute.m_20280_(target);
        // Only within the 8-16 block band.
        if (dx2 < MIN_RANGE * MIN_RANGE || dx2 > MAX_RANGE * MAX_RANGE) return false;
        if (Math.abs(target.m_20186_() - brute.m_20186_()) > 1.5) return false; // same tier only
        if (!hasClearLine(target)) return false; // no winding up at a target hidden behind a wall
        this.victim = target;
        return true;
    }

    private boolean hasClearLine(LivingEntity target)
    {
        // Both ends are raised one block so the ray runs at body height; any collider block or
        // fluid between them blocks the line.
        Vec3 from = brute.m_20182_().m_82520_(0, 1.0, 0);
        Vec3 to = target.m_20182_().m_82520_(0, 1.0, 0);
        return brute.m_9236_().m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, brute))
                .m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public boolean m_8045_()
    {
        return this.stage != null;
    }

    @Override
    public boolean m_6767_()
    {
        return false;
    }

    @Override
    public boolean m_183429_()
    {
        return true;
    }

    @Override
    public void m_8056_()
    {
        this.stage = Stage.WINDUP;
        // The tick method decrements before checking, so a value of 20 gives exactly 20 windup
        // ticks; zero or less rushes on the first tick.
        this.stageTicks = OutbreakConfig.BRUTE_CHARGE_WINDUP_TICKS.get();
        this.brute.setChargeStage(Brute.CHARGE_WINDUP);
        this.brute.m_21573_().m_26573_();
        this.brute.m_5496_(SoundEvents.f_12363_, 2.0F, 0.8F);
    }

    @Override
    public void m_8037_()
    {
        if (this.stage == null) return;
        this.stageTicks--;
        switch (stage)
        {
            case WINDUP -> {
                this.brute.m_21573_().m_26573_();
                if (this.victim != null)
                {
                    this.brute.m_21563_().m_24960_(this.victim, 30.0F, 30.0F);
                }
                // beginCharge clears stage instead if the victim died during the windup, ending
                // the goal with no rush.
                if (this.stageTicks <= 0) beginCharge();
            }
            case CHARGE -> tickCharge();
            case RECOVER -> {
                this.brute.m_21573_().m_26573_();
                // Clearing stage makes the continue check fail, so the stop method runs and starts
                // the cooldown.
                if (this.stageTicks <= 0) this.stage = null;
            }
        }
    }

    @Override
    public void m_8041_()
    {
        this.stage = null;
        this.victim = null;
        this.heading = null;
        this.brute.setChargeStage(Brute.CHARGE_NONE);
        // The cooldown starts on every stop, whether the charge hit, missed or was aborted;
        // stopping at game time 1000 blocks restarts until 1200.
        this.cooldownUntilTick = this.brute.m_9236_().m_46467_() + COOLDOWN_TICKS;
    }

    private void beginCharge()
    {
        if (this.victim == null || !this.victim.m_6084_())
        {
            this.stage = null;
            return;
        }
        Vec3 toVictim = this.victim.m_20182_().m_82546_(this.brute.m_20182_());
        // The vertical part is dropped before normalizing so the rush stays level; the heading is
        // fixed here, so a victim who sidesteps is not tracked.
        this.heading = new Vec3(toVictim.f_82479_, 0, toVictim.f_82481_).m_82541_();
        this.stage = Stage.CHARGE;
        this.stageTicks = MAX_CHARGE_TICKS;
        this.brute.setChargeStage(Brute.CHARGE_RUSH);
    }

    private void tickCharge()
    {
        // Horizontal velocity is overwritten each tick while the current vertical velocity is
        // kept.
        double velocity = BASE_CHARGE_VELOCITY * OutbreakConfig.BRUTE_CHARGE_SPEED.get();
        this.brute.m_20334_(this.heading.f_82479_ * velocity,
                this.brute.m_20184_().f_82480_,
                this.heading.f_82481_ * velocity);
        // Converts the heading to yaw in degrees: heading (0, 0, 1) gives atan2 of 90, minus 90,
        // so yaw 0.
        this.brute.m_146922_((float) (Math.atan2(this.heading.f_82481_, this.heading.f_82479_)
                * (180.0 / Math.PI)) - 90.0F);
        this.brute.f_20883_ = this.brute.m_146908_(); // hold the rush line

        // The brute's box grown by 0.4 on every side is the contact zone; the loop returns after
        // the first eligible player, so only one is slammed.
        for (Player player : this.brute.m_9236_().m_45976_(Player.class,
                this.brute.m_20191_().m_82400_(0.4)))
        {
            if (player.m_7500_() || player.m_5833_()) continue;
            slam(player);
            this.stage = Stage.RECOVER; // recover on contact, not run to exhaustion
            this.stageTicks = HIT_RECOVER_TICKS;
            this.brute.setChargeStage(Brute.CHARGE_RECOVER);
            this.brute.m_20256_(Vec3.f_82478_);
            return;
        }
        // A miss ends when ticks run out or the collision flag checked here is set, using the
        // configured recovery length rather than the 10-tick on-hit one.
        if (this.stageTicks <= 0 || this.brute.f_19862_)
        {
            this.stage = Stage.RECOVER;
            this.stageTicks = OutbreakConfig.BRUTE_CHARGE_RECOVER_TICKS.get();
            this.brute.setChargeStage(Brute.CHARGE_RECOVER);
            this.brute.m_20256_(Vec3.f_82478_);
            this.brute.m_5496_(SoundEvents.f_12362_, 1.5F, 0.8F);
        }
    }

    private void slam(Player player)
    {
        float damage = OutbreakConfig.BRUTE_CHARGE_DAMAGE.get().floatValue();
        Vec3 shoulder = player.m_20182_().m_82520_(0.0, 1.0, 0.0);
        // Fluids and the player are ignored, so only a solid block within 1.5 blocks behind the
        // player counts as a wall.
        boolean walled = this.brute.m_9236_().m_45547_(new ClipContext(shoulder,
                shoulder.m_82549_(this.heading.m_82490_(WALL_SLAM_REACH)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player))
                .m_6662_() == HitResult.Type.BLOCK;
        // For example, a base of 8 with a bonus of 4 deals 12 when pinned.
        if (walled) damage += OutbreakConfig.BRUTE_WALL_SLAM_BONUS.get().floatValue();
        // If the damage call reports no damage taken, there is no knockback and no impact sound.
        if (!player.m_6469_(this.brute.m_269291_().m_269333_(this.brute), damage)) return;
        // Shove only when not pinned against a wall and the push path is hazard-free.
        if (!walled && com.welvatra.outbreakprotocol.special.SafeDisplacement.isHazardFreePush(
                player, this.heading, KNOCKBACK_DISTANCE))
        {
            // Passing the negated heading pushes the player along the rush direction.
            player.m_147240_(KNOCKBACK_STRENGTH, -this.heading.f_82479_, -this.heading.f_82481_);
            player.f_19864_ = true;
        }
        this.brute.m_5496_(SoundEvents.f_12357_, 1.5F, 0.8F);
    }
}
