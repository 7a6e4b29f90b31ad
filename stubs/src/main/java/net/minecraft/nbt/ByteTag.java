// Stand-in for Minecraft's net.minecraft.nbt.ByteTag (1.20.1), written for this project: a byte tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds one byte; valueOf makes a new tag on each call, whereas Minecraft returns cached
 * instances.
 */
public class ByteTag extends NumericTag {
    private final byte data;

    ByteTag(byte data) {
        this.data = data;
    }

    /** ZERO */
    public static final ByteTag f_128259_ = new ByteTag((byte) 0);
    /** ONE */
    public static final ByteTag f_128260_ = new ByteTag((byte) 1);

    /** valueOf */
    public static ByteTag m_128266_(byte data) {
        return new ByteTag(data);
    }

    /** valueOf(boolean) */
    public static ByteTag m_128273_(boolean data) {
        return data ? f_128260_ : f_128259_;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(data);
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public ByteTag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        return data + "b";
    }

    @Override
    public long m_7046_() {
        return (long) data;
    }

    @Override
    public int m_7047_() {
        return (int) data;
    }

    @Override
    public double m_7061_() {
        return data;
    }

    @Override
    public Number m_8103_() {
        return data;
    }
}
