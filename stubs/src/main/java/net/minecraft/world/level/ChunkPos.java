// Stand-in for Minecraft's net.minecraft.world.level.ChunkPos (1.20.1), written for this project: the x/z of a
// 16x16 column of blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Chunk column coordinates: block coordinates shift right four bits into chunks, and x and z pack
 * into one long with x in the low 32 bits.
 */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >> 32));
    }

    public static long m_45589_(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    public int m_45604_() {
        return f_45578_ << 4;
    }

    public int m_45605_() {
        return f_45579_ << 4;
    }

    public int m_45608_() {
        return (f_45578_ << 4) + 15;
    }

    public int m_45609_() {
        return (f_45579_ << 4) + 15;
    }

    public BlockPos m_45615_() {
        return new BlockPos(m_45604_(), 0, m_45605_());
    }

    public int m_45594_(ChunkPos other) {
        return Math.max(Math.abs(f_45578_ - other.f_45578_), Math.abs(f_45579_ - other.f_45579_));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos c && c.f_45578_ == f_45578_ && c.f_45579_ == f_45579_;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
