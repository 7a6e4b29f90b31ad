// Stand-in for Minecraft's net.minecraft.nbt.CollectionTag (1.20.1), written for this project: a tag that is a list
// of tags (lists and number arrays).
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
    /** getElementType */
    public abstract byte m_7264_();

    @Override
    public String toString() {
        return m_7916_();
    }
}
