// Stand-in for Minecraft's net.minecraft.core.Position (1.20.1), written for this project: a point with double x/y/z.
package net.minecraft.core;

public interface Position {
    /** x() */
    double m_7096_();

    /** y() */
    double m_7098_();

    /** z() */
    double m_7094_();
}
