// Stand-in for Minecraft's net.minecraft.nbt.ListTag (1.20.1), written for this project: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tags of one type, set by the first add and cleared when the list empties.
 */
public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), (byte) 0);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        type = list.isEmpty() ? 0 : list.get(0).m_7060_();
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    @Override
    public byte m_7060_() {
        return TAG_LIST;
    }

    @Override
    public byte m_7264_() {
        return type;
    }

    @Override
    public ListTag m_6426_() {
        List<Tag> copy = new ArrayList<>(list.size());
        for (Tag t : list) copy.add(t.m_6426_());
        return new ListTag(copy, type);
    }

    @Override
    public String m_7916_() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) sb.append(i == 0 ? "" : ",").append(list.get(i).toString());
        return sb.append(']').toString();
    }

    /** getCompound(index): an empty compound when the element is not one */
    public CompoundTag m_128728_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c) return c;
        return new CompoundTag();
    }

    /** getList(index) */
    public ListTag m_128744_(int index) {
        if (index >= 0 && index < list.size() && list.get(index) instanceof ListTag l) return l;
        return new ListTag();
    }

    /** getShort(index) */
    public short m_128757_(int index) {
        // Accepts any numeric element, as do the int, double and float getters below; Minecraft
        // returns 0 unless the element is exactly the asked type.
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? n.m_7053_() : 0;
    }

    /** getInt(index) */
    public int m_128763_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? n.m_7047_() : 0;
    }

    /** getIntArray(index) */
    public int[] m_128767_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof IntArrayTag a ? a.m_128648_() : new int[0];
    }

    /** getDouble(index) */
    public double m_128772_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? n.m_7061_() : 0.0;
    }

    /** getFloat(index) */
    public float m_128775_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof NumericTag n ? n.m_7057_() : 0.0F;
    }

    /** getString(index) */
    public String m_128778_(int index) {
        if (index < 0 || index >= list.size()) return "";
        Tag t = list.get(index);
        return t instanceof StringTag ? t.m_7916_() : t.toString();
    }

    private void checkType(Tag tag) {
        if (tag.m_7060_() == 0) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == 0 || list.isEmpty()) {
            type = tag.m_7060_();
        } else if (type != tag.m_7060_()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        }
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        Tag old = list.get(index);
        // A list of one element takes the new tag's type unchecked, even an end tag; Minecraft
        // throws when the type differs from the list's.
        if (list.size() > 1) checkType(tag);
        else type = tag.m_7060_();
        list.set(index, tag);
        return old;
    }

    @Override
    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag old = list.remove(index);
        if (list.isEmpty()) type = 0;
        return old;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag l && l.list.equals(list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
