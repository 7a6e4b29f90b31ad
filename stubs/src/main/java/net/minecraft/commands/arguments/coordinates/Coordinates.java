// Stand-in for Minecraft's net.minecraft.commands.arguments.coordinates.Coordinates (1.20.1), written for this project: a
// parsed position, resolved against the command source.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
    /** getPosition */
    Vec3 m_6955_(CommandSourceStack source);

    /** isXRelative */
    boolean m_6888_();

    /** isYRelative */
    boolean m_6892_();

    /** isZRelative */
    boolean m_6900_();

    /** getBlockPos */
    default BlockPos m_119568_(CommandSourceStack source) {
        return BlockPos.m_274446_(m_6955_(source));
    }
}
