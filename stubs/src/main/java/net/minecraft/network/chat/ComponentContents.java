// Stand-in for Minecraft's net.minecraft.network.chat.ComponentContents (1.20.1), written for this project:
// the own content of a component (literal text, a translation, or nothing).
package net.minecraft.network.chat;

public interface ComponentContents {
    /** EMPTY */
    ComponentContents f_237124_ = new ComponentContents() {
        @Override
        public String text() {
            return "";
        }

        @Override
        public String toString() {
            return "empty";
        }
    };

    /** Stand-in helper: the English text of this content alone (translations resolved, arguments filled in). */
    String text();
}
