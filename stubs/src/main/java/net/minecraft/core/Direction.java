// Stand-in for Minecraft's net.minecraft.core.Direction (1.20.1), written for this project: the six block faces
// with their axes, steps, rotation and 2D (horizontal) index.
package net.minecraft.core;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, "down", Axis.Y, 0, -1, 0),
    UP(1, 0, -1, "up", Axis.Y, 0, 1, 0),
    NORTH(2, 3, 2, "north", Axis.Z, 0, 0, -1),
    SOUTH(3, 2, 0, "south", Axis.Z, 0, 0, 1),
    WEST(4, 5, 1, "west", Axis.X, -1, 0, 0),
    EAST(5, 4, 3, "east", Axis.X, 1, 0, 0);

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int oppositeIndex, int data2d, String name, Axis axis, int x, int y, int z) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
    }

    /** get3DDataValue */
    public int m_122411_() {
        return data3d;
    }

    /** get2DDataValue: S=0, W=1, N=2, E=3, -1 for up/down */
    public int m_122416_() {
        return data2d;
    }

    /** from2DDataValue */
    public static Direction m_122407_(int value) {
        for (Direction d : Plane.HORIZONTAL.faces) {
            // Negative values map through floorMod here (-1 gives EAST), while Minecraft takes the
            // absolute remainder (-1 gives WEST); results for zero and above agree.
            if (d.data2d == Math.floorMod(value, 4)) return d;
        }
        return SOUTH;
    }

    /** from3DDataValue */
    public static Direction m_122376_(int value) {
        // For negative input floorMod picks values()[5], EAST, for -1, while Minecraft's absolute
        // remainder picks index 1, UP; non-negative values agree.
        return values()[Math.floorMod(value, 6)];
    }

    /** getOpposite */
    public Direction m_122424_() {
        return values()[oppositeIndex];
    }

    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    /** getStepX */
    public int m_122429_() {
        return normal.m_123341_();
    }

    /** getStepY */
    public int m_122430_() {
        return normal.m_123342_();
    }

    /** getStepZ */
    public int m_122431_() {
        return normal.m_123343_();
    }

    /** getNormal */
    public Vec3i m_122436_() {
        return normal;
    }

    /** getAxis */
    public Axis m_122434_() {
        return axis;
    }

    /** getName */
    public String m_122433_() {
        return name;
    }

    /** toYRot */
    public float m_122435_() {
        return (float) ((data2d & 3) * 90);
    }

    /** fromYRot */
    public static Direction m_122364_(double yRot) {
        return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3);
    }

    /** byName */
    @Nullable
    public static Direction m_122402_(@Nullable String name) {
        for (Direction d : values()) {
            if (d.name.equals(name)) return d;
        }
        return null;
    }

    /** getNearest(x, y, z): the face whose normal points most along the vector */
    public static Direction m_122372_(float x, float y, float z) {
        Direction best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.normal.m_123341_() + y * d.normal.m_123342_() + z * d.normal.m_123343_();
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    /** getNearest(x, y, z) with doubles */
    public static Direction m_122366_(double x, double y, double z) {
        return m_122372_((float) x, (float) y, (float) z);
    }

    /** getRandom(random) */
    public static Direction m_235672_(RandomSource random) {
        return values()[random.m_188503_(values().length)];
    }

    /** get(axisDirection, axis) */
    public static Direction m_122390_(AxisDirection axisDirection, Axis axis) {
        for (Direction d : values()) {
            if (d.axis == axis && d.m_122421_() == axisDirection) return d;
        }
        throw new IllegalArgumentException("No such direction: " + axisDirection + " " + axis);
    }

    /** getAxisDirection */
    public AxisDirection m_122421_() {
        int step = m_122429_() + m_122430_() + m_122431_();
        return step > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    @Override
    public String m_7912_() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        /** isVertical */
        public boolean m_122478_() {
            return this == Y;
        }

        /** isHorizontal */
        public boolean m_122479_() {
            return this != Y;
        }

        /** choose(x, y, z) */
        public int m_7863_(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }

        /** choose(x, y, z) with doubles */
        public double m_6150_(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        /** getName */
        public String m_122477_() {
            return name;
        }

        @Override
        public boolean test(@Nullable Direction d) {
            return d != null && d.m_122434_() == this;
        }

        @Override
        public String m_7912_() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum AxisDirection {
        POSITIVE(1),
        NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        /** getStep */
        public int m_122540_() {
            return step;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) {
            this.faces = List.of(faces);
        }

        /** getRandomDirection */
        public Direction m_235690_(RandomSource random) {
            return faces.get(random.m_188503_(faces.size()));
        }

        /** stream */
        public Stream<Direction> m_122557_() {
            return faces.stream();
        }

        @Override
        public boolean test(@Nullable Direction d) {
            return d != null && faces.contains(d);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
