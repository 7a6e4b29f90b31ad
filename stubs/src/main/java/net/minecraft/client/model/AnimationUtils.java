// Stand-in for Minecraft's net.minecraft.client.model.AnimationUtils (1.20.1), written for this project: shared limb
// animation helpers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class AnimationUtils {
    private AnimationUtils() {
    }

    /** Zombie arms: held forward (higher while aggressive), with the attack swing and an idle bob. */
    public static void m_102102_(ModelPart leftArm, ModelPart rightArm, boolean aggressive, float attackTime,
            float ageInTicks) {
        float swing = (float) Math.sin(attackTime * Math.PI);
        float lift = (float) Math.sin((1.0F - (1.0F - attackTime) * (1.0F - attackTime)) * Math.PI);
        rightArm.f_104205_ = 0.0F;
        leftArm.f_104205_ = 0.0F;
        rightArm.f_104204_ = -(0.1F - swing * 0.6F);
        leftArm.f_104204_ = 0.1F - swing * 0.6F;
        float raise = (float) -Math.PI / (aggressive ? 1.5F : 2.25F);
        rightArm.f_104203_ = raise + swing * 1.2F - lift * 0.4F;
        leftArm.f_104203_ = raise + swing * 1.2F - lift * 0.4F;
        m_170341_(rightArm, leftArm, ageInTicks);
    }

    /** Idle arm bob. */
    public static void m_170341_(ModelPart rightArm, ModelPart leftArm, float ageInTicks) {
        float bobZ = (float) Math.cos(ageInTicks * 0.09F) * 0.05F + 0.05F;
        float bobX = (float) Math.sin(ageInTicks * 0.067F) * 0.05F;
        rightArm.f_104205_ += bobZ;
        leftArm.f_104205_ -= bobZ;
        rightArm.f_104203_ += bobX;
        leftArm.f_104203_ -= bobX;
    }
}
