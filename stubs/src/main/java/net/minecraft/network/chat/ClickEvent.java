// Stand-in for Minecraft's ClickEvent: only the members that azeotrope calls.
package net.minecraft.network.chat;

import java.util.Objects;

/** What clicking a piece of chat text does (kept, never performed by the stand-in). */
public class ClickEvent {
    public enum Action {
        /**
         * Minecraft's enum has more actions, such as OPEN_URL.
         */
        RUN_COMMAND
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClickEvent e && e.action == action && e.value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, value);
    }

    @Override
    public String toString() {
        return "ClickEvent{" + action + ", " + value + "}";
    }
}
