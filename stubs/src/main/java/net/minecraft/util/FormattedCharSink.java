// Stand-in for Minecraft's net.minecraft.util.FormattedCharSink (1.20.1), written for this project: receives styled
// code points one at a time.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept(index, style, codePoint): false stops the walk */
    boolean m_6411_(int index, Style style, int codePoint);
}
