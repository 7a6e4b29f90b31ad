package com.welvatra.outbreakprotocol.ai;

import com.welvatra.outbreakprotocol.config.OutbreakConfig;
import com.welvatra.outbreakprotocol.entity.PatientZeroSower;

import java.util.EnumSet;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.phys.Vec3;

/**
 * The Patient Zero Sower's hunting routine: hold a distance band, wind up, fire a volley of sacs one at a
 * time, then cool down. A target that crowds it makes it stride back and drop a mine; one within reach
 * gets kicked.
 *
 * <p>Volley phases: 0 free, 1 windup, 2 firing, 3 cooldown, 4 retreat, 5 kick.
 */
public class SowerVolleyGoal extends Goal {

    /**
     * Volleys start only within this distance and in sight. Beyond it, or out of sight, the Sower
     * paths toward the target.
     */
    private static final float RANGE = 18.0f;
    /** Hold position within this distance… */
    private static final double BAND_MAX = 14.0;
    /** …and back off if the target comes closer than this. */
    private static final double BAND_MIN = 7.0;
    /**
     * Retreat trigger. It is checked before the kick, and 3.5 exceeds KICK_REACH, so a visible
     * target crowding the Sower gets a retreat unless the retreat is cooling down.
     */
    private static final double CLOSE = 3.5;
    /** Horizontal distance at which the Sower starts a kick. */
    private static final double KICK_REACH = 3.2;
    /**
     * This is 0.4 more than KICK_REACH, so a target that steps back that far during the four-tick
     * windup is still hit.
     */
    private static final double KICK_HIT_REACH = 3.6;
    private static final double KICK_HIT_HEIGHT = 3.0;
    /**
     * volleyCooldown starts here, so a newly created goal waits half a second (10 ticks) before
     * its first windup.
     */
    private static final int FIRST_VOLLEY_DELAY_TICKS = 10;
    private static final int LOST_SIGHT_COOLDOWN_TICKS = 20;
    private static final int RETREAT_COOLDOWN_TICKS = 100;
    private static final int KICK_COOLDOWN_TICKS = 20;
    /** Horizontal speed of the retreat stride, set directly on the Sower's motion. */
    private static final double STRIDE_IMPULSE = 0.85;
    private static final double STRIDE_LIFT = 0.22;

    private final PatientZeroSower sower;
    private LivingEntity target;
    private int volleyCooldown = FIRST_VOLLEY_DELAY_TICKS;
    private int retreatCooldown;
    private int kickCooldown;
    private int phaseTicks;
    private int shotsFired;
    private int volleySize;

    public SowerVolleyGoal(PatientZeroSower sower) {
        this.sower = sower;
        // Claims both movement and looking, so no other goal needing either runs beside this one.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Only living targets that are neither animals nor villagers are taken up by this goal. */
    private static boolean shootable(LivingEntity candidate) {
        return candidate != null && candidate.m_6084_()
                && !(candidate instanceof Animal)
                && !(candidate instanceof AbstractVillager);
    }

    @Override
    public boolean m_8036_() {
        LivingEntity candidate = this.sower.m_5448_();
        if (!shootable(candidate)) {
            return false;
        }
        this.target = candidate;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // Re-running the start check drops the goal as soon as the target dies. It also picks up a
        // switched target on the next check.
        return this.m_8036_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8041_() {
        // Only the phase state is reset. All three cooldowns carry over, so a quick restart still
        // waits them out.
        this.target = null;
        if (this.sower.getVolleyPhase() != PatientZeroSower.PHASE_NONE) {
            this.sower.setVolleyPhase(PatientZeroSower.PHASE_NONE);
        }
        this.phaseTicks = 0;
        this.shotsFired = 0;
    }

    @Override
    public void m_8037_() {
        if (this.target == null) {
            return;
        }
        // The cooldowns count down in every phase, including during a volley or a kick.
        if (this.volleyCooldown > 0) {
            this.volleyCooldown--;
        }
        if (this.retreatCooldown > 0) {
            this.retreatCooldown--;
        }
        if (this.kickCooldown > 0) {
            this.kickCooldown--;
        }
        this.sower.m_21563_().m_24960_(this.target, 30.0f, 30.0f);

        // Full 3D distance drives retreat, volley and band choices. The kick uses horizontal
        // distance only.
        double distance = Math.sqrt(this.sower.m_20280_(this.target));
        boolean canSee = this.sower.m_21574_().m_148306_(this.target);

        switch (this.sower.getVolleyPhase()) {
            case PatientZeroSower.PHASE_WINDUP -> this.tickWindup(canSee);
            case PatientZeroSower.PHASE_FIRE -> this.tickFire();
            // Cooldown phase: 10 idle ticks after the last shot before the Sower is free again.
            case PatientZeroSower.PHASE_RECOVER -> {
                this.phaseTicks++;
                this.endAfter(PatientZeroSower.RECOVER_TICKS);
            }
            case PatientZeroSower.PHASE_RETREAT -> this.tickRetreat();
            case PatientZeroSower.PHASE_KICK -> this.tickKick();
            default -> this.tickFree(distance, canSee);
        }
    }

    private void tickFree(double distance, boolean canSee) {
        // The first match wins: retreat, kick, volley, then the band moves. The kick needs no
        // sight.
        if (canSee && distance < CLOSE && this.retreatCooldown <= 0) {
            this.startPhase(PatientZeroSower.PHASE_RETREAT);
            // Five seconds (100 ticks) counted from the start of this retreat.
            this.retreatCooldown = RETREAT_COOLDOWN_TICKS;
            this.stride();
            this.sower.dropMine();
            return;
        }
        // The target is within kicking reach.
        if (this.horizontalDistance() < KICK_REACH && this.kickCooldown <= 0) {
            this.startKick();
            return;
        }
        // A volley may start anywhere inside RANGE, even closer than BAND_MIN. The band moves
        // below run only while the volley cools down.
        if (canSee && distance <= RANGE && this.volleyCooldown <= 0) {
            this.startPhase(PatientZeroSower.PHASE_WINDUP);
            return;
        }
        if (canSee && distance <= BAND_MAX && distance >= BAND_MIN) {
            this.sower.m_21573_().m_26573_();
            return;
        }
        // Reached from 3.5 to 7 blocks, or closer while the retreat is cooling down. The Sower
        // stops pathing and backs off.
        if (canSee && distance < BAND_MIN) {
            this.sower.m_21573_().m_26573_();
            this.sower.m_21566_().m_24988_(-0.7f, 0.0f);
            return;
        }
        this.sower.m_21573_().m_5624_(this.target, 1.0);
    }

    private void tickWindup(boolean canSee) {
        this.sower.m_21573_().m_26573_();
        // It closed the remaining gap during the telegraph; kick rather than loose a volley into its face.
        if (this.horizontalDistance() < KICK_REACH && this.kickCooldown <= 0) {
            this.startKick();
            return;
        }
        if (!canSee) {
            // Losing sight cancels the windup, and the shorter 20-tick cooldown applies instead of
            // the configured one.
            this.sower.setVolleyPhase(PatientZeroSower.PHASE_NONE);
            this.volleyCooldown = LOST_SIGHT_COOLDOWN_TICKS;
            return;
        }
        this.phaseTicks++;
        // The windup lasts 18 ticks, and the first shot fires on the same tick the firing phase
        // begins.
        if (this.phaseTicks >= PatientZeroSower.WINDUP_TICKS) {
            this.startPhase(PatientZeroSower.PHASE_FIRE);
            // A configured size of zero or less still gives one shot, so every volley reaches its
            // end.
            this.volleySize = Math.max(1, OutbreakConfig.SOWER_VOLLEY_SIZE.get());
            this.shotsFired = 0;
            this.fireNext();
        }
    }

    private void tickFire() {
        this.sower.m_21573_().m_26573_();
        // The first shot leaves phaseTicks at 0. With a volley of 3, shots land on firing ticks 0,
        // 4 and 8.
        this.phaseTicks++;
        // One shot per four ticks — a volley, not a machine gun.
        if (this.phaseTicks % PatientZeroSower.SHOT_INTERVAL_TICKS == 0 && this.shotsFired < this.volleySize) {
            this.fireNext();
        }
    }

    private void fireNext() {
        this.sower.spitSac(this.target, this.shotsFired, this.volleySize);
        this.shotsFired++;
        if (this.shotsFired >= this.volleySize) {
            this.sower.onVolleyFinished(this.shotsFired);
            // The config value is in seconds, so 3 becomes 60 ticks. The count runs from the last
            // shot, through the cooldown phase.
            this.volleyCooldown = OutbreakConfig.SOWER_VOLLEY_COOLDOWN_SECONDS.get() * 20;
            this.startPhase(PatientZeroSower.PHASE_RECOVER);
        }
    }

    private void tickRetreat() {
        this.sower.m_21573_().m_26573_();
        this.phaseTicks++;
        // A retreat pushes twice: once on entry from tickFree, and again on its fourth tick.
        if (this.phaseTicks == PatientZeroSower.RETREAT_SECOND_STRIDE_TICK) {
            this.stride();
        }
        this.endAfter(PatientZeroSower.RETREAT_TICKS);
    }

    /**
     * Pushes the Sower horizontally away from the target, with a small hop while it stands on the ground.
     */
    private void stride() {
        Vec3 away = this.sower.m_20182_().m_82546_(this.target.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // A near-zero squared length means the target is almost straight above or below, leaving
        // no horizontal direction to normalise.
        if (away.m_82556_() < 0.0001) {
            // No horizontal offset to the target; take the heading the body already has.
            float yaw = this.sower.m_146908_() * 0.017453292f;
            away = new Vec3(Mth.m_14031_(yaw), 0.0, -Mth.m_14089_(yaw));
        }
        // The push is always 0.85 horizontally, however near or far the target is.
        away = away.m_82541_().m_82490_(STRIDE_IMPULSE);
        // A little lift while grounded; otherwise keep the current vertical speed.
        double lift = this.sower.m_20096_() ? STRIDE_LIFT : this.sower.m_20184_().f_82480_;
        this.sower.m_20334_(away.f_82479_, lift, away.f_82481_);
        this.sower.f_19812_ = true;
    }

    /**
     * The kick lands on its fourth tick if the target is still within reach and height; the phase ends
     * after eight ticks.
     */
    private void tickKick() {
        this.sower.m_21573_().m_26573_();
        this.phaseTicks++;
        if (this.phaseTicks == PatientZeroSower.KICK_HIT_TICK) {
            if (this.horizontalDistance() <= KICK_HIT_REACH
                    && Math.abs(this.target.m_20186_() - this.sower.m_20186_()) <= KICK_HIT_HEIGHT) {
                this.sower.stiltKick(this.target);
            }
        }
        this.endAfter(PatientZeroSower.KICK_TICKS);
    }

    private void endAfter(int ticks) {
        // The phase ends on the tick phaseTicks reaches the limit, so endAfter(8) frees the Sower
        // on the eighth tick.
        if (this.phaseTicks >= ticks) {
            this.sower.setVolleyPhase(PatientZeroSower.PHASE_NONE);
            this.phaseTicks = 0;
        }
    }

    private void startKick() {
        this.startPhase(PatientZeroSower.PHASE_KICK);
        // The 20 ticks start with the kick and overlap its 8-tick phase, so a new kick can begin
        // about 12 ticks after one ends.
        this.kickCooldown = KICK_COOLDOWN_TICKS;
    }

    private double horizontalDistance() {
        double dx = this.target.m_20185_() - this.sower.m_20185_();
        double dz = this.target.m_20189_() - this.sower.m_20189_();
        return Math.sqrt(dx * dx + dz * dz);
    }

    private void startPhase(byte phase) {
        this.sower.setVolleyPhase(phase);
        this.phaseTicks = 0;
    }
}
