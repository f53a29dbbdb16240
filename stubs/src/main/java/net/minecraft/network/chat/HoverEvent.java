// Stand-in for Minecraft's HoverEvent: only the members that azeotrope calls.
package net.minecraft.network.chat;

import java.util.Objects;

/** What hovering over a piece of chat text shows (kept, never shown by the stand-in). */
public class HoverEvent {
    public static final class Action<T> {
        /**
         * Minecraft also has SHOW_ITEM and SHOW_ENTITY.
         */
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HoverEvent e && e.action == action && e.value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "HoverEvent{" + action + ", " + value + "}";
    }
}
