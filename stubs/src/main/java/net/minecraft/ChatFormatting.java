// Stand-in for Minecraft's net.minecraft.ChatFormatting (1.20.1), written for this project: the legacy chat colours
// and formats (with their RGB values and section-sign codes).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

import java.util.Locale;

public enum ChatFormatting {
    BLACK("BLACK", '0', 0x000000),
    DARK_BLUE("DARK_BLUE", '1', 0x0000AA),
    DARK_GREEN("DARK_GREEN", '2', 0x00AA00),
    DARK_AQUA("DARK_AQUA", '3', 0x00AAAA),
    DARK_RED("DARK_RED", '4', 0xAA0000),
    DARK_PURPLE("DARK_PURPLE", '5', 0xAA00AA),
    GOLD("GOLD", '6', 0xFFAA00),
    GRAY("GRAY", '7', 0xAAAAAA),
    DARK_GRAY("DARK_GRAY", '8', 0x555555),
    BLUE("BLUE", '9', 0x5555FF),
    GREEN("GREEN", 'a', 0x55FF55),
    AQUA("AQUA", 'b', 0x55FFFF),
    RED("RED", 'c', 0xFF5555),
    LIGHT_PURPLE("LIGHT_PURPLE", 'd', 0xFF55FF),
    YELLOW("YELLOW", 'e', 0xFFFF55),
    WHITE("WHITE", 'f', 0xFFFFFF),
    OBFUSCATED("OBFUSCATED", 'k', null),
    BOLD("BOLD", 'l', null),
    STRIKETHROUGH("STRIKETHROUGH", 'm', null),
    UNDERLINE("UNDERLINE", 'n', null),
    ITALIC("ITALIC", 'o', null),
    RESET("RESET", 'r', null);

    /** PREFIX_CODE */
    public static final char f_178509_ = '\u00a7';
    private final String name;
    private final char code;
    @Nullable
    private final Integer color;

    ChatFormatting(String name, char code, @Nullable Integer color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    /** getChar */
    public char m_178510_() {
        return code;
    }

    /** isFormat */
    public boolean m_126661_() {
        return color == null && this != RESET;
    }

    /** isColor */
    public boolean m_126664_() {
        return color != null;
    }

    /** getColor */
    @Nullable
    public Integer m_126665_() {
        return color;
    }

    /** getName */
    public String m_126666_() {
        return name.toLowerCase(Locale.ROOT);
    }

    /** getByName */
    @Nullable
    public static ChatFormatting m_126657_(@Nullable String name) {
        if (name == null) return null;
        // Names are matched by a case-insensitive comparison with the constant's name, so
        // "dark_red" finds DARK_RED but "darkred" gives null here, unlike Minecraft, which
        // lowercases the name and drops every character other than a to z before the lookup, and
        // so finds DARK_RED for both.
        for (ChatFormatting f : values()) {
            if (f.name.equalsIgnoreCase(name)) return f;
        }
        return null;
    }

    /** stripFormatting */
    @Nullable
    public static String m_126649_(@Nullable String text) {
        return text == null ? null : text.replaceAll("(?i)\u00a7[0-9A-FK-OR]", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
