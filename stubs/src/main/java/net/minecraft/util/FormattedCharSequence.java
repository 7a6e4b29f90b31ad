// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (1.20.1), written for this project: a styled
// character sequence (one line of laid-out text) walked by a FormattedCharSink.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

import java.util.List;

@FunctionalInterface
public interface FormattedCharSequence {
    /** EMPTY */
    FormattedCharSequence f_13691_ = sink -> true;

    /** accept(sink): false when the sink stopped the walk */
    boolean m_13731_(FormattedCharSink sink);

    /** forward(text, style) */
    static FormattedCharSequence m_13714_(String text, Style style) {
        return sink -> {
            int index = 0;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!sink.m_6411_(index++, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** composite(parts) */
    static FormattedCharSequence m_13722_(List<FormattedCharSequence> parts) {
        return sink -> {
            for (FormattedCharSequence part : parts) {
                if (!part.m_13731_(sink)) return false;
            }
            return true;
        };
    }

    /** Stand-in helper: the plain text of the sequence. */
    static String plainText(FormattedCharSequence sequence) {
        StringBuilder sb = new StringBuilder();
        sequence.m_13731_((index, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }
}
