// Stand-in for Minecraft's ClientTooltipComponent: only the members that azeotrope calls.
package net.minecraft.client.gui.screens.inventory.tooltip;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * One block of a drawn tooltip with its own size: a text line, or what the factory registered for a data
 * component's class makes (RegisterClientTooltipComponentFactoriesEvent fills the table).
 */
public interface ClientTooltipComponent {
    int getHeight();

    int getWidth(Font font);

    default void renderImage(Font font, int x, int y, GuiGraphics graphics) {
    }

    /** A text line: 10 high, as wide as the text. */
    static ClientTooltipComponent create(FormattedCharSequence text) {
        return new ClientTooltipComponent() {
            @Override
            public int getHeight() {
                return 10;
            }

            @Override
            public int getWidth(Font font) {
                return font.width(text);
            }
        };
    }

    /** The registered factory's component for the data; a class with no factory is an error, as in the host. */
    static ClientTooltipComponent create(TooltipComponent data) {
        Function<TooltipComponent, ClientTooltipComponent> factory = Factories.TABLE.get(data.getClass());
        if (factory == null) throw new IllegalArgumentException("Unknown TooltipComponent " + data);
        return factory.apply(data);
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
