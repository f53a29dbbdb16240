package ru.zaldeto.azeotrope.client;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.Util;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import ru.zaldeto.azeotrope.item.PulsingName;

/**
 * Pulses the first line of every preparation's tooltip between white and the item's own colour.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class PreparationNamePulse {

    /** The length of one pulse, in milliseconds. */
    private static final long PERIOD = 2400;

    private PreparationNamePulse() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        if (!(event.getItemStack().getItem() instanceof PulsingName pulse)) return;
        List<Component> lines = event.getToolTip();
        if (lines.isEmpty()) return;

        /* A smooth 0→1→0 across one period, so the eye is drawn without being strobed. */
        float t = (Util.getMillis() % PERIOD) / (float) PERIOD;
        // Raised cosine: k is 0 at t = 0, 1 at t = 0.5 and 0 again at t = 1.
        float k = 0.5f - 0.5f * Mth.cos(t * Mth.TWO_PI);

        int colour = mix(0xFFFFFF, pulse.pulseColour(event.getItemStack()), k);
        // The line is copied before restyling so the item's own component is left unchanged.
        lines.set(0, lines.get(0).copy()
                .withStyle((UnaryOperator<Style>) s -> s.withColor(TextColor.fromRgb(colour))));
    }

    private static int mix(int a, int b, float k) {
        // Channels are blended on their own; at k = 0.5, white and 0x0000FF give 0x8080FF (128 is
        // rounded up from 127.5).
        int r = Math.round(((a >> 16) & 0xFF) * (1 - k) + ((b >> 16) & 0xFF) * k);
        int g = Math.round(((a >> 8) & 0xFF) * (1 - k) + ((b >> 8) & 0xFF) * k);
        int bl = Math.round((a & 0xFF) * (1 - k) + (b & 0xFF) * k);
        // No alpha bits are set; the value is used only as an RGB text colour.
        return (r << 16) | (g << 8) | bl;
    }
}
