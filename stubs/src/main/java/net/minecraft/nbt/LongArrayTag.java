// Stand-in for Minecraft's net.minecraft.nbt.LongArrayTag (1.20.1), written for this project: an array of long as a tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps a long array as a list of long tags.
 */
public class LongArrayTag extends CollectionTag<LongTag> {
    private long[] data;

    public LongArrayTag(long[] data) {
        // Clones the array; Minecraft's constructor keeps the caller's array instead.
        this.data = data.clone();
    }

    public LongArrayTag(List<? extends Number> data) {
        this.data = new long[data.size()];
        for (int i = 0; i < this.data.length; i++) this.data[i] = (long) data.get(i).longValue();
    }

    /** getAsLongArray */
    public long[] m_128851_() {
        return data;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override
    public byte m_7060_() {
        return 12;
    }

    @Override
    public byte m_7264_() {
        return 4;
    }

    @Override
    public LongArrayTag m_6426_() {
        return new LongArrayTag(data);
    }

    @Override
    public String m_7916_() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("L");
        return sb.append(']').toString();
    }

    @Override
    public LongTag get(int index) {
        return LongTag.m_128882_(data[index]);
    }

    @Override
    public LongTag set(int index, LongTag tag) {
        long old = data[index];
        data[index] = (long) tag.m_7046_();
        return LongTag.m_128882_(old);
    }

    @Override
    public void add(int index, LongTag tag) {
        long[] grown = Arrays.copyOf(data, data.length + 1);
        System.arraycopy(data, index, grown, index + 1, data.length - index);
        grown[index] = (long) tag.m_7046_();
        data = grown;
    }

    @Override
    public LongTag remove(int index) {
        long old = data[index];
        long[] shrunk = new long[data.length - 1];
        System.arraycopy(data, 0, shrunk, 0, index);
        System.arraycopy(data, index + 1, shrunk, index, data.length - index - 1);
        data = shrunk;
        return LongTag.m_128882_(old);
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
