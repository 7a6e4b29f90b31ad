// Stand-in for Minecraft's net.minecraft.util.StringRepresentable (1.20.1), written for this project: a value with a
// serialized (lower-case) name, as block state property values are written.
package net.minecraft.util;

public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();
}
