// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.BodyRotationControl (1.20.1), written for this
// project: a moving mob faces its body along its yaw; a standing one lets the body follow the head.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class BodyRotationControl implements Control {
    private static final float MAX_HEAD_OFFSET = 75.0F;
    private static final int HEAD_STABLE_TICKS = 10;
    private final Mob mob;
    private int headStableTime;
    private float lastStableYHeadRot;

    public BodyRotationControl(Mob mob) {
        this.mob = mob;
    }

    /** clientTick: called each tick from the mob's head-turn step */
    public void m_8121_() {
        double dx = mob.m_20185_() - mob.f_19854_;
        double dz = mob.m_20189_() - mob.f_19856_;
        if (dx * dx + dz * dz > 2.5E-7D) {
            mob.f_20883_ = mob.m_146908_();
            mob.f_20885_ = clampAround(mob.f_20885_, mob.f_20883_);
            lastStableYHeadRot = mob.f_20885_;
            headStableTime = 0;
            return;
        }
        if (Math.abs(Control.wrapDegrees(mob.f_20885_ - lastStableYHeadRot)) > 15.0F) {
            headStableTime = 0;
            lastStableYHeadRot = mob.f_20885_;
            mob.f_20883_ = clampAround(mob.f_20883_, mob.f_20885_);
        } else if (++headStableTime > HEAD_STABLE_TICKS) {
            // after a while the body turns to face where the head looks
            mob.f_20883_ = m_24956_(mob.f_20883_, mob.f_20885_, 10.0F);
        }
    }

    /** Keeps angle within MAX_HEAD_OFFSET degrees of center. */
    private static float clampAround(float angle, float center) {
        float diff = Control.wrapDegrees(angle - center);
        if (diff > MAX_HEAD_OFFSET) diff = MAX_HEAD_OFFSET;
        if (diff < -MAX_HEAD_OFFSET) diff = -MAX_HEAD_OFFSET;
        return center + diff;
    }
}
