package com.welvatra.outbreakprotocol.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.util.Mth;

/**
 * The shared trance animation for humanoid rigs: arms raised out
 * to the sides, head tipped back, a small idle drift. Driven by a
 * `spread` factor that blends from the model's own pose to the
 * trance pose. The
 * {@link com.welvatra.outbreakprotocol.entity.TranceHusk}
 * renderer always passes `spread = 1`.
 */
public final class TrancePose {
    private TrancePose() {}

    /** Arm roll outward to the side, rad. */
    private static final float ARM_SPREAD = 1.22F;
    /** Arm pitch, rad. */
    private static final float ARM_BACK = 0.22F;
    /** Arm yaw, rad. */
    private static final float ARM_TWIST = 0.15F;
    /** Head pitch, tipped back, rad. */
    private static final float HEAD_BACK = -0.61F;

    /**
     * Pose a biped rig in place of vanilla idle. Blends from the
     * current pose (0) to the full trance rig (1); the hat follows
     * the head. On a {@link PlayerModel}, the outer skin overlays
     * are synced last so the pose reaches them as well. `age` keeps
     * the idle drift alive; `flare` (0-1) kicks the arms outward.
     *
     * @param spread 0 = current pose, 1 = full trance pose.
     */
    public static void apply(HumanoidModel<?> model, float spread, float age, float flare) {
        // Clamped so a spread outside 0-1 can't overshoot past the trance targets.
        float s = Mth.m_14036_(spread, 0.0F, 1.0F);
        // Amplitude 0.04 rad scaled by s. The period is about 157 ticks (2π / 0.04).
        float jitter = Mth.m_14031_(age * 0.04F) * 0.04F * s;
        // A full flare adds 0.12 rad of outward roll.
        float flareKick = flare * 0.12F;

        // Arms: blend rotations toward the trance targets.
        model.f_102811_.f_104205_ = Mth.m_14179_(s, model.f_102811_.f_104205_, ARM_SPREAD) + jitter + flareKick;
        // Mirror of the right arm: negated target and opposite-signed jitter and flare keep both
        // arms symmetric.
        model.f_102812_.f_104205_ = Mth.m_14179_(s, model.f_102812_.f_104205_, -ARM_SPREAD) - jitter - flareKick;
        model.f_102811_.f_104203_ = Mth.m_14179_(s, model.f_102811_.f_104203_, ARM_BACK);
        model.f_102812_.f_104203_ = Mth.m_14179_(s, model.f_102812_.f_104203_, ARM_BACK);
        model.f_102811_.f_104204_ = Mth.m_14179_(s, model.f_102811_.f_104204_, -ARM_TWIST);
        model.f_102812_.f_104204_ = Mth.m_14179_(s, model.f_102812_.f_104204_, ARM_TWIST);

        // Head: tipped back, with a slow roll.
        model.f_102808_.f_104203_ = Mth.m_14179_(s, model.f_102808_.f_104203_, HEAD_BACK);
        model.f_102808_.f_104204_ = Mth.m_14179_(s, model.f_102808_.f_104204_, 0.0F);
        // Set outright rather than blended, so at spread 0 the head roll becomes 0, not the
        // current value.
        model.f_102808_.f_104205_ = Mth.m_14031_(age * 0.03F) * 0.03F * s;
        // The hat copies the head only after every head angle is final.
        model.f_102809_.m_104315_(model.f_102808_);

        // Legs: hang relaxed, a touch apart.
        model.f_102813_.f_104203_ = Mth.m_14179_(s, model.f_102813_.f_104203_, 0.08F) + jitter;
        model.f_102814_.f_104203_ = Mth.m_14179_(s, model.f_102814_.f_104203_, 0.04F) - jitter;
        model.f_102813_.f_104205_ = Mth.m_14179_(s, model.f_102813_.f_104205_, 0.05F);
        model.f_102814_.f_104205_ = Mth.m_14179_(s, model.f_102814_.f_104205_, -0.05F);
        // Leg and torso yaw are zeroed whatever the spread.
        model.f_102813_.f_104204_ = 0.0F;
        model.f_102814_.f_104204_ = 0.0F;

        // Torso: leaned back slightly, no yaw.
        model.f_102810_.f_104203_ = Mth.m_14179_(s, model.f_102810_.f_104203_, -0.06F);
        model.f_102810_.f_104204_ = 0.0F;

        // Must run last: the outer overlay parts copy the finished limb and torso values, or they
        // would keep the earlier pose.
        if (model instanceof PlayerModel<?> player) {
            player.f_103374_.m_104315_(model.f_102812_);
            player.f_103375_.m_104315_(model.f_102811_);
            player.f_103376_.m_104315_(model.f_102814_);
            player.f_103377_.m_104315_(model.f_102813_);
            player.f_103378_.m_104315_(model.f_102810_);
        }
    }

    /** Whole-body vertical bob for disguises. */
    public static float bob(float age) {
        // ±0.06 in height, with a period of about 126 ticks.
        return Mth.m_14031_(age * 0.05F) * 0.06F;
    }

    /** Whole-body yaw sway for disguises, in degrees. */
    public static float sway(float age) {
        // Period of about 314 ticks.
        return Mth.m_14031_(age * 0.02F) * 4.0F;
    }
}
