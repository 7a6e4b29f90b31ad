// Stand-in for Minecraft's net.minecraft.network.chat.Component (1.20.1), written for this project: a piece of chat
// text (own contents + style + appended siblings); getString() gives the English text.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public interface Component extends FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    /** plainCopy: same contents, no style or siblings */
    default MutableComponent m_6879_() {
        return MutableComponent.m_237204_(m_214077_());
    }

    /** copy: same contents, style and siblings */
    default MutableComponent m_6881_() {
        return new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_());
    }

    /** getVisualOrderText: the text as one styled sequence */
    default FormattedCharSequence m_7532_() {
        List<FormattedCharSequence> parts = new ArrayList<>();
        collect(this, Style.f_131099_, parts);
        return FormattedCharSequence.m_13722_(parts);
    }

    private static void collect(Component c, Style parent, List<FormattedCharSequence> parts) {
        Style style = c.m_7383_().m_131146_(parent);
        parts.add(FormattedCharSequence.m_13714_(c.m_214077_().text(), style));
        for (Component sibling : c.m_7360_()) collect(sibling, style, parts);
    }

    @Override
    default String getString() {
        StringBuilder sb = new StringBuilder(m_214077_().text());
        for (Component sibling : m_7360_()) sb.append(sibling.getString());
        return sb.toString();
    }

    /** nullToEmpty */
    static Component m_130674_(@Nullable String text) {
        return text != null ? m_237113_(text) : CommonComponents.f_237098_;
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.m_237204_(new LiteralContents(text));
    }

    /** translatable(key) */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, TranslatableContents.f_237494_));
    }

    /** translatable(key, args...) */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, null, args));
    }

    /** translatableWithFallback(key, fallback) */
    static MutableComponent m_264568_(String key, @Nullable String fallback) {
        return MutableComponent.m_237204_(new TranslatableContents(key, fallback, TranslatableContents.f_237494_));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.m_237204_(ComponentContents.f_237124_);
    }
}
