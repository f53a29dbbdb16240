// Stand-in for Minecraft's ClientTooltipComponent: only the members that azeotrope calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * One block of a drawn tooltip with its own size. {@link #create} finds the factory registered for the
 * data component's class (RegisterClientTooltipComponentFactoriesEvent fills the table).
 */
public interface ClientTooltipComponent {
    int getHeight();

    int getWidth(Font font);

    default void renderImage(Font font, int x, int y, GuiGraphics graphics) {
    }

    /** The table of factories by data class (filled when the registering event is posted). */
    final class Factories {
        static final Map<Class<?>, Function<TooltipComponent, ClientTooltipComponent>> TABLE = new ConcurrentHashMap<>();

        private Factories() {
        }

        @SuppressWarnings("unchecked")
        public static <T extends TooltipComponent> void put(Class<T> type, Function<? super T, ? extends ClientTooltipComponent> factory) {
            TABLE.put(type, data -> factory.apply((T) data));
        }
    }
}
