// Stand-in for Forge's net.minecraftforge.event.level.PistonEvent (47.x), written for this project: posted before (Pre,
// cancellable) and after (Post) a piston extends or retracts.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Holds the piston's position, its block state read from the level at construction, the move
 * direction and the move type; only Pre is cancellable.
 */
public abstract class PistonEvent extends BlockEvent {
    private final Direction direction;
    private final PistonMoveType moveType;

    public PistonEvent(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
        super(level, pos, level.m_8055_(pos));
        this.direction = direction;
        this.moveType = moveType;
    }

    public Direction getDirection() { return direction; }

    public BlockPos getFaceOffsetPos() {
        return getPos().m_121945_(direction);
    }

    public PistonMoveType getPistonMoveType() { return moveType; }

    /** A fresh resolver for this move (call its resolve, m_60422_, before reading the lists). */
    public PistonStructureResolver getStructureHelper() {
        if (!(getLevel() instanceof Level level)) return null;
        return new PistonStructureResolver(level, getPos(), direction, moveType.isExtend);
    }

    @Cancelable
    public static class Pre extends PistonEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }

    public static class Post extends PistonEvent {
        public Post(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }

    public enum PistonMoveType {
        EXTEND(true), RETRACT(false);

        public final boolean isExtend;

        PistonMoveType(boolean isExtend) {
            this.isExtend = isExtend;
        }
    }
}
