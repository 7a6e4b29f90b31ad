// Stand-in for Minecraft's net.minecraft.world.entity.HumanoidArm (1.20.1), written for this project: left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

    /** getOpposite() */
    public HumanoidArm m_20828_() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
