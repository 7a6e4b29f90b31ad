// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.MoveControl (1.20.1), written for this project:
// each tick turns the mob toward the wanted point and sets its speed and forward input (as the host's Mob.setSpeed
// does), or its strafe input; the mob's own travel step turns that input into motion. A wanted point lasts one tick unless it is set again.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl implements Control {
    /** MIN_SPEED */
    public static final float f_148058_ = 5.0E-4F;
    /** MIN_SPEED_SQR */
    public static final float f_148059_ = 2.5000003E-7F;
    /** MAX_TURN */
    protected static final int f_148060_ = 90;
    private static final float STEP_HEIGHT = 0.6F;

    /** mob */
    protected final Mob f_24974_;
    /** wantedX */
    protected double f_24975_;
    /** wantedY */
    protected double f_24976_;
    /** wantedZ */
    protected double f_24977_;
    /** speedModifier */
    protected double f_24978_;
    /** strafeForwards */
    protected float f_24979_;
    /** strafeRight */
    protected float f_24980_;
    /** operation */
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /** hasWanted */
    public boolean m_24995_() {
        return f_24981_ == Operation.MOVE_TO;
    }

    /** getSpeedModifier */
    public double m_24999_() {
        return f_24978_;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speed;
        if (f_24981_ != Operation.JUMPING) f_24981_ = Operation.MOVE_TO;
    }

    /** strafe(forward, right): walk input relative to the mob's facing, at a quarter of its speed */
    public void m_24988_(float forward, float right) {
        this.f_24981_ = Operation.STRAFE;
        this.f_24979_ = forward;
        this.f_24980_ = right;
        this.f_24978_ = 0.25D;
    }

    /** getWantedX */
    public double m_25000_() {
        return f_24975_;
    }

    /** getWantedY */
    public double m_25001_() {
        return f_24976_;
    }

    /** getWantedZ */
    public double m_25002_() {
        return f_24977_;
    }

    private float speed() {
        return (float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
    }

    /** tick */
    public void m_8126_() {
        Mob mob = f_24974_;
        if (f_24981_ == Operation.STRAFE) {
            mob.m_7910_(speed());
            mob.m_21564_(f_24979_);
            mob.m_21570_(f_24980_);
            f_24981_ = Operation.WAIT;
        } else if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - mob.m_20185_();
            double dy = f_24976_ - mob.m_20186_();
            double dz = f_24977_ - mob.m_20189_();
            double distSqr = dx * dx + dy * dy + dz * dz;
            if (distSqr < 2.500000277905201E-7D) {
                mob.m_21564_(0.0F);
                return;
            }
            float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            mob.m_146922_(m_24991_(mob.m_146908_(), yaw, f_148060_));
            float speed = speed();
            mob.m_7910_(speed);
            mob.m_21564_(speed);
            mob.m_21570_(0.0F);
            double horizontalSqr = dx * dx + dz * dz;
            boolean stepUp = dy > STEP_HEIGHT && horizontalSqr < Math.max(1.0F, mob.m_20205_());
            boolean walledIn = mob.f_19862_ && dy > 0.0D;
            if (stepUp || walledIn) {
                mob.m_21569_().m_24901_();
                f_24981_ = Operation.JUMPING;
            }
        } else if (f_24981_ == Operation.JUMPING) {
            float speed = speed();
            mob.m_7910_(speed);
            mob.m_21564_(speed);
            if (mob.m_20096_()) f_24981_ = Operation.WAIT;
        } else {
            mob.m_21564_(0.0F);
            mob.m_21570_(0.0F);
        }
    }

    /** rotlerp: turns from toward to by at most max degrees */
    protected float m_24991_(float from, float to, float max) {
        return m_24956_(from, to, max);
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
