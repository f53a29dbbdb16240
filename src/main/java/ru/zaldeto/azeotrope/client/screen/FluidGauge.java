/*
 * Draws a tank as a bar tinted with the fluid's colour and filled from the bottom in proportion to
 * its amount, and builds the hover lines for the same box. Both take the same x, y, w and h, so
 * the drawn box and the hit test line up.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/** A fluid tank drawn as its tinted level with a light top edge; the
 *  frame around it is optional. */
public final class FluidGauge {
    public static void render(GuiGraphics g, int x, int y, int w, int h, FluidTank tank) {
        render(g, x, y, w, h, tank, true);
    }

    public static void render(GuiGraphics g, int x, int y, int w, int h, FluidTank tank, boolean frame) {
        if (frame) {
            // One-pixel grey rim around a near-black interior.
            g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF373737);
            g.fill(x, y, x + w, y + h, 0xFF101010);
        }
        FluidStack stack = tank.getFluid();
        // Empty tanks, or tanks with a capacity of zero or less, show only the frame, which also
        // avoids a division by zero.
        if (stack.isEmpty() || tank.getCapacity() <= 0) return;
        // Any fluid shows at least one pixel: h 50 with 1000 of 16000 gives 3.
        int level = Math.max(1, h * stack.getAmount() / tank.getCapacity());
        int argb = 0xFF000000
                | IClientFluidTypeExtensions.of(stack.getFluid()).getTintColor() & 0xFFFFFF;
        g.fill(x, y + h - level, x + w, y + h, argb);
        // A translucent white line marks the top of the level.
        g.fill(x, y + h - level, x + w, y + h - level + 1, 0x66FFFFFF);
    }

    /** Tooltip lines while hovering the gauge box; empty outside it. */
    public static java.util.List<Component> lines(int mouseX, int mouseY,
            int x, int y, int w, int h, FluidTank tank) {
        // Half-open bounds, matching the drawn box.
        if (mouseX < x || mouseX >= x + w || mouseY < y || mouseY >= y + h) return java.util.List.of();
        FluidStack stack = tank.getFluid();
        // An empty tank reports only its capacity.
        Component level = stack.isEmpty()
                ? Component.translatable("azeotrope.gui.tank_empty", tank.getCapacity())
                : Component.translatable("azeotrope.gui.tank_full",
                        stack.getHoverName(), stack.getAmount(), tank.getCapacity());
        return java.util.List.of(level, Component.translatable(
                "azeotrope.gui.tank_pour").withStyle(ChatFormatting.DARK_GRAY));
    }

    private FluidGauge() {}
}
