/*
 * Adds a charge strip to the slot icon of each registered item implementing Chargeable. At
 * decoration registration, it walks the item registry and attaches one shared decorator. On each
 * slot draw, that decorator paints a black 2-pixel column near the slot's right edge and a 1-pixel
 * fill rising from the bottom in proportion to stored charge over capacity.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;

import ru.zaldeto.azeotrope.item.Chargeable;

/** The charge strip: a slim vertical bar on the item's right edge, filled in the item's bar colour. */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class ChargeStripe implements IItemDecorator {
    private static final int MARGIN = 1;
    private static final int HEIGHT = 14;
    /** Strip x offset within the slot. */
    private static final int COLUMN = 14;
    private static final ChargeStripe INSTANCE = new ChargeStripe();

    @SubscribeEvent
    public static void onRegister(RegisterItemDecorationsEvent event) {
        // Runs once at registration, so only items already in the registry at that point get the
        // decorator.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof Chargeable) {
                event.register(item, INSTANCE);
            }
        }
    }

    @Override
    public boolean render(GuiGraphics g, Font font, ItemStack stack, int x, int y) {
        // Zero or negative capacity draws nothing, which also keeps the division below from
        // dividing by zero.
        if (!(stack.getItem() instanceof Chargeable cell) || cell.chargeCapacity(stack) <= 0) {
            return false;
        }
        // Clamped to 0..1 so overfull or negative charge stays inside the strip; e.g. 300 of 1000
        // gives 0.3, and 14×0.3 = 4.2 rounds to 4 filled pixels.
        double share = Math.max(0, Math.min(1, (double) cell.chargeOf(stack)
                / cell.chargeCapacity(stack)));
        int filled = (int) Math.round(HEIGHT * share);
        int left = x + COLUMN;
        int top = y + MARGIN;
        int bottom = top + HEIGHT;
        g.fill(RenderType.guiOverlay(), left, top, left + 2, bottom, 0xFF000000);
        if (filled > 0) {
            g.fill(RenderType.guiOverlay(), left, bottom - filled, left + 1, bottom,
                    0xFF000000 | stack.getItem().getBarColor(stack));
        }
        // Returning false reports that the render state was left unchanged.
        return false;
    }
}
