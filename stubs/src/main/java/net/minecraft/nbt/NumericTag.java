// Stand-in for Minecraft's net.minecraft.nbt.NumericTag (1.20.1), written for this project: a number tag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsLong */
    public abstract long m_7046_();

    /** getAsInt */
    public abstract int m_7047_();

    /** getAsShort */
    public short m_7053_() {
        return (short) m_7047_();
    }

    /** getAsByte */
    public byte m_7063_() {
        return (byte) m_7047_();
    }

    /** getAsDouble */
    public abstract double m_7061_();

    /** getAsFloat */
    public float m_7057_() {
        return (float) m_7061_();
    }

    /** getAsNumber */
    public abstract Number m_8103_();

    @Override
    public boolean equals(Object o) {
        // Boxed equals: NaN equals NaN, 0.0 differs from -0.0, unlike Minecraft's primitive ==.
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }

    @Override
    public int hashCode() {
        return m_8103_().hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
