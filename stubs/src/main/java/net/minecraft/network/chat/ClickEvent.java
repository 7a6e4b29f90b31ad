// Stand-in for Minecraft's net.minecraft.network.chat.ClickEvent (1.20.1), written for this project: what clicking a
// piece of chat does.
package net.minecraft.network.chat;

import java.util.Objects;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action m_130622_() {
        return action;
    }

    /** getValue */
    public String m_130623_() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent c && c.action == action && Objects.equals(c.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{action=" + action + ", value='" + value + "'}";
    }

    /**
     * Unlike the game's enum, these constants carry no serialized name or allowed-from-server
     * flag.
     */
    public enum Action {
        OPEN_URL,
        OPEN_FILE,
        RUN_COMMAND,
        SUGGEST_COMMAND,
        CHANGE_PAGE,
        COPY_TO_CLIPBOARD
    }
}
