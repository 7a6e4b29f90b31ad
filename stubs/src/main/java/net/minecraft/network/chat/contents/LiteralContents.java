// Stand-in for Minecraft's net.minecraft.network.chat.contents.LiteralContents (1.20.1), written for this project:
// fixed text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public class LiteralContents implements ComponentContents {
    private final String text;

    public LiteralContents(String text) {
        this.text = text;
    }

    /** text() */
    public String m_237373_() {
        return text;
    }

    @Override
    public String text() {
        return text;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LiteralContents l && l.text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return "literal{" + text + "}";
    }
}
