// Stand-in for Minecraft's net.minecraft.network.chat.HoverEvent (1.20.1), written for this project: what hovering a
// piece of chat shows.
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    /** getAction */
    public Action<?> m_130820_() {
        return action;
    }

    /** getValue(action) */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T m_130823_(Action<T> wanted) {
        return action == wanted ? (T) value : null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent h && h.action == action && Objects.equals(h.value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "HoverEvent{action=" + action + ", value='" + value + "'}";
    }

    /**
     * Only show_text is defined in this stub, while the game's Action also defines show_item and
     * show_entity.
     */
    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>("show_text");
        private final String name;

        private Action(String name) {
            this.name = name;
        }

        /** getName */
        public String m_130861_() {
            return name;
        }

        @Override
        public String toString() {
            return "<action " + name + ">";
        }
    }
}
