// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants (1.20.1), written for this project: key
// identities (type + code) with display names; no window input is read.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    private InputConstants() {
    }

    public static Key m_84827_(int keyCode, int scanCode) {
        return keyCode == -1 ? Type.SCANCODE.m_84895_(scanCode) : Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type {
        KEYSYM("key.keyboard"), SCANCODE("scancode"), MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key m_84895_(int code) {
            // Names are always prefix.code here, e.g. key.keyboard.65, and the unknown key is
            // key.keyboard.-1; Minecraft pre-registers named keys such as key.keyboard.unknown and
            // numbers mouse buttons from 1.
            return keys.computeIfAbsent(code, c -> new Key(this.prefix + "." + c, this, c));
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public Type m_84868_() {
            return type;
        }

        public int m_84873_() {
            return value;
        }

        public String m_84874_() {
            return name;
        }

        /** The key's label: the character for printable keyboard keys, else its name. */
        public Component m_84875_() {
            if (type == Type.KEYSYM && value >= 32 && value <= 96) {
                return Component.m_237113_(String.valueOf((char) value));
            }
            if (type == Type.MOUSE) {
                return Component.m_237113_("Button " + (value + 1));
            }
            return Component.m_237113_(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
