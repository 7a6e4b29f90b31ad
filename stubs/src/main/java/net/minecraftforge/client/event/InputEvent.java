// Stand-in for Forge's net.minecraftforge.client.event.InputEvent (47.x), written for this project: raw input events posted
// by the client host (key presses, mouse buttons, scrolling; scrolling and button presses can be cancelled).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's InputEvent also has InteractionKeyMappingTriggered, posted when the attack, use or
 * pick-block key fires; this stub has no such event, so nothing here can stand for it.
 */
public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    public static class Key extends InputEvent {
        private final int key;
        private final int scanCode;
        private final int action;
        private final int modifiers;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.scanCode = scanCode;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getKey() { return key; }
        public int getScanCode() { return scanCode; }
        public int getAction() { return action; }
        public int getModifiers() { return modifiers; }
    }

    public static class MouseButton extends InputEvent {
        private final int button;
        private final int action;
        private final int modifiers;

        protected MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
            this.modifiers = modifiers;
        }

        public int getButton() { return button; }
        public int getAction() { return action; }
        public int getModifiers() { return modifiers; }

        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) {
                super(button, action, modifiers);
            }
        }

        public static class Post extends MouseButton {
            public Post(int button, int action, int modifiers) {
                super(button, action, modifiers);
            }
        }
    }

    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;
        private final double mouseX;
        private final double mouseY;
        private final boolean leftDown;
        private final boolean middleDown;
        private final boolean rightDown;

        public MouseScrollingEvent(double scrollDelta, boolean leftDown, boolean middleDown, boolean rightDown,
                                   double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
            this.leftDown = leftDown;
            this.middleDown = middleDown;
            this.rightDown = rightDown;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getScrollDelta() { return scrollDelta; }
        public boolean isLeftDown() { return leftDown; }
        public boolean isRightDown() { return rightDown; }
        public boolean isMiddleDown() { return middleDown; }
        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
    }
}
