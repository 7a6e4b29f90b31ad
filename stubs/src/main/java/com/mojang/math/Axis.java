// Stand-in for Minecraft's com.mojang.math.Axis (1.20.1), written for this project: unit axes that build joml rotations.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis f_252495_ = angle -> new Quaternionf().rotationX(-angle);
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);
    Axis f_252392_ = angle -> new Quaternionf().rotationY(-angle);
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);
    Axis f_252393_ = angle -> new Quaternionf().rotationZ(-angle);
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle);

    /** Rotation about this axis by an angle in radians. */
    Quaternionf m_252961_(float radians);

    /** Rotation about this axis by an angle in degrees. */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }

    static Axis m_253057_(Vector3f axis) {
        return angle -> new Quaternionf().rotationAxis(angle, axis);
    }
}
