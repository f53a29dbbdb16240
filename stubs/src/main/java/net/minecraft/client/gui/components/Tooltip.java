// Stand-in for Minecraft's Tooltip: only the members that azeotrope calls.
package net.minecraft.client.gui.components;


import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

/** A widget's hover text, wrapped to the tooltip width when asked for its lines. */
public class Tooltip {
    private final Component message;
    @Nullable
    private final Component narration;

    private Tooltip(Component message, @Nullable Component narration) {
        this.message = message;
        this.narration = narration;
    }

    public static Tooltip create(Component message) {
        return new Tooltip(message, message);
    }
}
