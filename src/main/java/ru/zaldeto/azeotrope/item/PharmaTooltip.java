package ru.zaldeto.azeotrope.item;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.Nullable;

/**
 * Tooltip block for pharmaceuticals: effect, duration and the optional onset,
 * organ and hint lines.
 */
public record PharmaTooltip(int colour, Component effect, Component duration, @Nullable Component onset,
        @Nullable Component organ, @Nullable Component hint, boolean white)
        implements TooltipComponent {

    /** Same as the full constructor with {@code white} set to {@code false}. */
    public PharmaTooltip(int colour, Component effect, Component duration,
                         @Nullable Component onset, @Nullable Component organ,
                         @Nullable Component hint) {
        this(colour, effect, duration, onset, organ, hint, false);
    }

    public static boolean shiftDown() {
        // The environment check comes first, so the client-only helper is never reached on a
        // dedicated server.
        return FMLEnvironment.dist.isClient() && ClientShift.down();
    }

    /** Formats ticks as minutes:seconds. */
    public static String clock(int ticks) {
        // Negative ticks count as zero and any partial second is dropped; 1,250 ticks is 62
        // seconds, shown as 1:02.
        int sec = Math.max(0, ticks) / 20;
        // Seconds are padded to two digits; minutes are not padded and can exceed 59.
        return (sec / 60) + ":" + (sec % 60 < 10 ? "0" : "") + (sec % 60);
    }

    @Nullable
    public Component onset() {
        return onset;
    }

    @Nullable
    public Component organ() {
        return organ;
    }

    @Nullable
    public Component hint() {
        return hint;
    }

    /** Клиент: опрос Shift — единственный client-только вызов. */
    private static final class ClientShift {
        /**
         * Keeping the Screen call inside this nested class means the class is only loaded on the
         * client, and only when the check above allows it.
         */
        static boolean down() {
            return Screen.hasShiftDown();
        }
    }
}
