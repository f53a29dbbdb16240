// Stand-in for NeoForge's CalculatePlayerTurnEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted when the mouse turns the player: the sensitivity may be changed. */
public class CalculatePlayerTurnEvent extends Event {
    private double mouseSensitivity;

    public CalculatePlayerTurnEvent(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }

    public double getMouseSensitivity() {
        return mouseSensitivity;
    }

    public void setMouseSensitivity(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }
}
