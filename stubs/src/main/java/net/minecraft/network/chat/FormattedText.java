// Stand-in for Minecraft's net.minecraft.network.chat.FormattedText (1.20.1), written for this project:
// text that can be read as a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    /** FormattedText.EMPTY */
    FormattedText f_130760_ = () -> "";

    /** getString: the plain text */
    String getString();

    /** of(text) */
    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
