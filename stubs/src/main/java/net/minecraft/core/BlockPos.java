// Stand-in for Minecraft's net.minecraft.core.BlockPos (1.20.1), written for this project: an immutable block
// position (with a mutable variant), packing to a long, neighbours and box iteration.
package net.minecraft.core;

import net.minecraft.util.Mth;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    private static final int PACKED_X_BITS = 26;
    private static final int PACKED_Z_BITS = 26;
    private static final int PACKED_Y_BITS = 12;
    private static final long X_MASK = (1L << PACKED_X_BITS) - 1L;
    private static final long Y_MASK = (1L << PACKED_Y_BITS) - 1L;
    private static final long Z_MASK = (1L << PACKED_Z_BITS) - 1L;
    private static final int Z_OFFSET = PACKED_Y_BITS;
    private static final int X_OFFSET = PACKED_Y_BITS + PACKED_Z_BITS;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i v) {
        this(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    /** containing(x, y, z): the block holding that point */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    /** containing(position) */
    public static BlockPos m_274446_(Position p) {
        return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_());
    }

    /** of(packed) */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos(m_121983_(packed), m_122008_(packed), m_122015_(packed));
    }

    /** getX(packed) */
    public static int m_121983_(long packed) {
        return (int) (packed << (64 - X_OFFSET - PACKED_X_BITS) >> (64 - PACKED_X_BITS));
    }

    /** getY(packed) */
    public static int m_122008_(long packed) {
        return (int) (packed << (64 - PACKED_Y_BITS) >> (64 - PACKED_Y_BITS));
    }

    /** getZ(packed) */
    public static int m_122015_(long packed) {
        return (int) (packed << (64 - Z_OFFSET - PACKED_Z_BITS) >> (64 - PACKED_Z_BITS));
    }

    /** asLong(x, y, z) */
    public static long m_121882_(int x, int y, int z) {
        long l = 0L;
        l |= ((long) x & X_MASK) << X_OFFSET;
        l |= ((long) y & Y_MASK);
        l |= ((long) z & Z_MASK) << Z_OFFSET;
        return l;
    }

    /** asLong() */
    public long m_121878_() {
        return m_121882_(m_123341_(), m_123342_(), m_123343_());
    }

    /** offset(dx, dy, dz) */
    @Override
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** offset(vector) */
    public BlockPos m_121955_(Vec3i v) {
        return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_());
    }

    /** subtract(vector) */
    public BlockPos m_121996_(Vec3i v) {
        return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_());
    }

    @Override
    public BlockPos m_7494_() {
        return m_5484_(Direction.UP, 1);
    }

    @Override
    public BlockPos m_6630_(int n) {
        return m_5484_(Direction.UP, n);
    }

    @Override
    public BlockPos m_7495_() {
        return m_5484_(Direction.DOWN, 1);
    }

    @Override
    public BlockPos m_6625_(int n) {
        return m_5484_(Direction.DOWN, n);
    }

    /** north() */
    public BlockPos m_122012_() {
        return m_5484_(Direction.NORTH, 1);
    }

    /** south() */
    public BlockPos m_122019_() {
        return m_5484_(Direction.SOUTH, 1);
    }

    /** west() */
    public BlockPos m_122024_() {
        return m_5484_(Direction.WEST, 1);
    }

    /** east() */
    public BlockPos m_122029_() {
        return m_5484_(Direction.EAST, 1);
    }

    /** relative(direction) */
    public BlockPos m_121945_(Direction direction) {
        return m_5484_(direction, 1);
    }

    @Override
    public BlockPos m_5484_(Direction direction, int n) {
        return n == 0 ? this : new BlockPos(m_123341_() + direction.m_122429_() * n, m_123342_() + direction.m_122430_() * n,
                m_123343_() + direction.m_122431_() * n);
    }

    /** atY(y) */
    public BlockPos m_175288_(int y) {
        return new BlockPos(m_123341_(), y, m_123343_());
    }

    /** immutable() */
    public BlockPos m_7949_() {
        return this;
    }

    /** mutable() */
    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_());
    }

    /** betweenClosed(a, b): every position in the box, reusing one mutable position while iterating */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()),
                Math.min(a.m_123343_(), b.m_123343_()), Math.max(a.m_123341_(), b.m_123341_()),
                Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }

    /** betweenClosedStream(a, b) */
    public static Stream<BlockPos> m_121990_(BlockPos a, BlockPos b) {
        return StreamSupport.stream(m_121940_(a, b).spliterator(), false);
    }

    /** betweenClosed(x0, y0, z0, x1, y1, z1) */
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) {
        int sx = x1 - x0 + 1, sy = y1 - y0 + 1, sz = z1 - z0 + 1;
        // The total is a long where Minecraft multiplies the three sizes as int, so boxes of more
        // than Integer.MAX_VALUE positions are walked in full here instead of wrapping.
        long total = (long) sx * sy * sz;
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                long i = index++;
                int x = (int) (i % sx);
                int y = (int) ((i / sx) % sy);
                int z = (int) (i / sx / sy);
                return cursor.m_122178_(x0 + x, y0 + y, z0 + z);
            }
        };
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos(double x, double y, double z) {
            this(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            m_142451_(x);
            m_142448_(y);
            m_142443_(z);
            return this;
        }

        /** set(x, y, z) from doubles */
        public MutableBlockPos m_122169_(double x, double y, double z) {
            return m_122178_(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
        }

        /** set(vector) */
        public MutableBlockPos m_122190_(Vec3i v) {
            return m_122178_(v.m_123341_(), v.m_123342_(), v.m_123343_());
        }

        /** setWithOffset(vector, direction) */
        public MutableBlockPos m_122159_(Vec3i v, Direction d) {
            return m_122178_(v.m_123341_() + d.m_122429_(), v.m_123342_() + d.m_122430_(), v.m_123343_() + d.m_122431_());
        }

        /** move(direction) */
        public MutableBlockPos m_122173_(Direction d) {
            return m_122175_(d, 1);
        }

        /** move(direction, n) */
        public MutableBlockPos m_122175_(Direction d, int n) {
            return m_122178_(m_123341_() + d.m_122429_() * n, m_123342_() + d.m_122430_() * n, m_123343_() + d.m_122431_() * n);
        }

        /** move(dx, dy, dz) */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            return m_122178_(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }

        @Override
        public MutableBlockPos m_142451_(int x) {
            super.m_142451_(x);
            return this;
        }

        @Override
        public MutableBlockPos m_142448_(int y) {
            super.m_142448_(y);
            return this;
        }

        @Override
        public MutableBlockPos m_142443_(int z) {
            super.m_142443_(z);
            return this;
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }

        @Override
        public BlockPos m_5484_(Direction direction, int n) {
            return new BlockPos(m_123341_() + direction.m_122429_() * n, m_123342_() + direction.m_122430_() * n,
                    m_123343_() + direction.m_122431_() * n);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }
    }
}
