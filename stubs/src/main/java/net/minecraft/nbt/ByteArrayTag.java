// Stand-in for Minecraft's net.minecraft.nbt.ByteArrayTag (1.20.1), written for this project: an array of byte as a tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Wraps a byte array as a list of byte tags.
 */
public class ByteArrayTag extends CollectionTag<ByteTag> {
    private byte[] data;

    public ByteArrayTag(byte[] data) {
        // Clones the array; Minecraft's constructor keeps the caller's array instead.
        this.data = data.clone();
    }

    public ByteArrayTag(List<? extends Number> data) {
        this.data = new byte[data.size()];
        for (int i = 0; i < this.data.length; i++) this.data[i] = (byte) data.get(i).byteValue();
    }

    /** getAsByteArray */
    public byte[] m_128227_() {
        return data;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }

    @Override
    public byte m_7060_() {
        return 7;
    }

    @Override
    public byte m_7264_() {
        return 1;
    }

    @Override
    public ByteArrayTag m_6426_() {
        return new ByteArrayTag(data);
    }

    @Override
    public String m_7916_() {
        // Suffixes each byte with lowercase b; Minecraft's text form uses uppercase B.
        StringBuilder sb = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) sb.append(i == 0 ? "" : ",").append(data[i]).append("b");
        return sb.append(']').toString();
    }

    @Override
    public ByteTag get(int index) {
        return ByteTag.m_128266_(data[index]);
    }

    @Override
    public ByteTag set(int index, ByteTag tag) {
        byte old = data[index];
        data[index] = (byte) tag.m_7063_();
        return ByteTag.m_128266_(old);
    }

    @Override
    public void add(int index, ByteTag tag) {
        byte[] grown = Arrays.copyOf(data, data.length + 1);
        System.arraycopy(data, index, grown, index + 1, data.length - index);
        grown[index] = (byte) tag.m_7063_();
        data = grown;
    }

    @Override
    public ByteTag remove(int index) {
        byte old = data[index];
        byte[] shrunk = new byte[data.length - 1];
        System.arraycopy(data, 0, shrunk, 0, index);
        System.arraycopy(data, index + 1, shrunk, index, data.length - index - 1);
        data = shrunk;
        return ByteTag.m_128266_(old);
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
