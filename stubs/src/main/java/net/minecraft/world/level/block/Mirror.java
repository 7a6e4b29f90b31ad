// Stand-in for Minecraft's net.minecraft.world.level.block.Mirror (1.20.1), written for this project: mirroring
// across the x or z axis, expressed as the rotation it amounts to for a given facing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** The mirrored direction. */
    public Direction m_54848_(Direction direction) {
        if (this == FRONT_BACK && direction.m_122434_() == Direction.Axis.X) return direction.m_122424_();
        if (this == LEFT_RIGHT && direction.m_122434_() == Direction.Axis.Z) return direction.m_122424_();
        return direction;
    }

    /** The rotation that maps the facing to its mirror image. */
    public Rotation m_54846_(Direction facing) {
        return m_54848_(facing) == facing ? Rotation.NONE : Rotation.CLOCKWISE_180;
    }

    public int m_54843_(int rotation, int count) {
        int half = count / 2;
        int v = rotation > half ? rotation - count : rotation;
        return switch (this) {
            case NONE -> rotation;
            case FRONT_BACK -> (count - v) % count;
            case LEFT_RIGHT -> (half - v + count) % count;
        };
    }
}
