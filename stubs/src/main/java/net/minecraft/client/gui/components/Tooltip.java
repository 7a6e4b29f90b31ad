// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip (1.20.1), written for this project: the text
// shown when hovering a widget.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component message;
    private final Component narration;

    private Tooltip(Component message, Component narration) {
        this.message = message;
        this.narration = narration;
    }

    public static Tooltip m_257563_(Component message, Component narration) {
        return new Tooltip(message, narration);
    }

    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message, message);
    }

    /** The tooltip's text. */
    public Component message() {
        return message;
    }

    public Component narration() {
        return narration;
    }
}
