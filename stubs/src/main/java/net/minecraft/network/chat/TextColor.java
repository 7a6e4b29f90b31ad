// Stand-in for Minecraft's net.minecraft.network.chat.TextColor (1.20.1), written for this project: an RGB text colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class TextColor {
    private final int value;
    @Nullable
    private final String name;

    private TextColor(int value, @Nullable String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb, null);
    }

    /** fromLegacyFormat */
    @Nullable
    public static TextColor m_131270_(ChatFormatting format) {
        Integer c = format.m_126665_();
        // This stub builds a new instance on every call, while the game hands out one shared
        // instance per colour format; equals compares only the value, so the two still match.
        return c == null ? null : new TextColor(c, format.m_126666_());
    }

    /** getValue */
    public int m_131265_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TextColor t && t.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return name != null ? name : String.format("#%06X", value);
    }
}
