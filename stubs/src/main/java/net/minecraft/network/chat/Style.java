// Stand-in for Minecraft's net.minecraft.network.chat.Style (1.20.1), written for this project: the immutable look of
// a piece of text (colour, bold/italic/..., click and hover events).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * Immutable look of a piece of text in which each unset field is null and is filled from a parent
 * by m_131146_. Unlike the game's Style, this stub has no insertion text or font, so those are
 * never kept, inherited or compared here.
 */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null);
    @Nullable private final TextColor color;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final Boolean underlined;
    @Nullable private final Boolean strikethrough;
    @Nullable private final Boolean obfuscated;
    @Nullable private final ClickEvent clickEvent;
    @Nullable private final HoverEvent hoverEvent;

    private Style(@Nullable TextColor color, @Nullable Boolean bold, @Nullable Boolean italic, @Nullable Boolean underlined,
                  @Nullable Boolean strikethrough, @Nullable Boolean obfuscated, @Nullable ClickEvent clickEvent,
                  @Nullable HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** getColor */
    @Nullable
    public TextColor m_131135_() {
        return color;
    }

    /** isBold */
    public boolean m_131154_() {
        return bold == Boolean.TRUE;
    }

    /** isItalic */
    public boolean m_131161_() {
        return italic == Boolean.TRUE;
    }

    /** isStrikethrough */
    public boolean m_131168_() {
        return strikethrough == Boolean.TRUE;
    }

    /** isUnderlined */
    public boolean m_131171_() {
        return underlined == Boolean.TRUE;
    }

    /** isObfuscated */
    public boolean m_131176_() {
        return obfuscated == Boolean.TRUE;
    }

    /** isEmpty */
    public boolean m_131179_() {
        // Compares by value here, so any style whose fields are all null counts as empty, whereas
        // the game's Style treats only the EMPTY instance itself as empty.
        return this.equals(f_131099_);
    }

    /** getClickEvent */
    @Nullable
    public ClickEvent m_131182_() {
        return clickEvent;
    }

    /** getHoverEvent */
    @Nullable
    public HoverEvent m_131186_() {
        return hoverEvent;
    }

    /** withColor(TextColor) */
    public Style m_131148_(@Nullable TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** withColor(ChatFormatting) */
    public Style m_131140_(@Nullable ChatFormatting format) {
        return m_131148_(format == null ? null : TextColor.m_131270_(format));
    }

    /** withColor(rgb) */
    public Style m_178520_(int rgb) {
        return m_131148_(TextColor.m_131266_(rgb));
    }

    /** withBold */
    public Style m_131136_(@Nullable Boolean b) {
        return new Style(color, b, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** withItalic */
    public Style m_131155_(@Nullable Boolean i) {
        return new Style(color, bold, i, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** withUnderlined */
    public Style m_131162_(@Nullable Boolean u) {
        return new Style(color, bold, italic, u, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** withStrikethrough */
    public Style m_178522_(@Nullable Boolean s) {
        return new Style(color, bold, italic, underlined, s, obfuscated, clickEvent, hoverEvent);
    }

    /** withObfuscated */
    public Style m_178524_(@Nullable Boolean o) {
        return new Style(color, bold, italic, underlined, strikethrough, o, clickEvent, hoverEvent);
    }

    /** withClickEvent */
    public Style m_131142_(@Nullable ClickEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(@Nullable HoverEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e);
    }

    /** applyFormat: a colour replaces the colour, a format switches it on, RESET clears */
    public Style m_131157_(ChatFormatting format) {
        return switch (format) {
            case OBFUSCATED -> m_178524_(true);
            case BOLD -> m_131136_(true);
            case STRIKETHROUGH -> m_178522_(true);
            case UNDERLINE -> m_131162_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> f_131099_;
            default -> m_131140_(format);
        };
    }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... formats) {
        Style s = this;
        for (ChatFormatting f : formats) s = s.m_131157_(f);
        return s;
    }

    /** applyTo(parent): this style with the parent's values where this one has none */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
                && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated)
                && Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.hoverEvent, hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", click=" + clickEvent
                + ", hover=" + hoverEvent + "}";
    }
}
