package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import ru.zaldeto.azeotrope.world.Protection;

/**
 * Client-side memory of what the server last said a zone does to you. The HUD
 * reads this.
 */
public final class ZoneAir {
    private static int dose;
    private static int radiation;

    private ZoneAir() {}

    /**
     * Stores the server's latest values as given; no range is checked.
     */
    public static void update(int millisieverts, int radiationAu) {
        dose = millisieverts;
        radiation = radiationAu;
    }

    public static int dose() {
        return dose;
    }

    /** The un-shielded level. */
    public static int rawRadiation() {
        return radiation;
    }

    /** The worst un-shielded level; the same as {@link #rawRadiation()}. */
    public static int rawWorst() {
        return radiation;
    }

    /** The level left after the local player's protection. */
    public static int effective() {
        // With no local player there is no protection to apply, so zero is reported.
        LocalPlayer player = Minecraft.getInstance().player;
        return player == null ? 0 : Protection.effectiveRadiation(player, radiation);
    }
}
