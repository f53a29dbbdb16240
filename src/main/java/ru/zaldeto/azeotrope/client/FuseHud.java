package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import ru.zaldeto.azeotrope.item.BavariumGrenadeItem;

/**
 * The grenade's fuse countdown, in seconds, drawn above the crosshair while a Bavarium grenade is being
 * held in use.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class FuseHud {

    private static final int CALM = 0xE8E4D8;
    private static final int LATE = 0xD64A3A;

    /**
     * Pixels above the centre, so the number doesn't cover the target.
     */
    private static final int ABOVE = 26;

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || !mc.player.isUsingItem()) return;

        ItemStack stack = mc.player.getUseItem();
        if (!(stack.getItem() instanceof BavariumGrenadeItem grenade)) return;

        // Ticks held so far: the full use duration minus the ticks left.
        int held = grenade.getUseDuration(stack, mc.player) - mc.player.getUseItemRemainingTicks();
        // The fuse is 80 ticks (4 seconds); clamped so it never shows below zero once held longer.
        int ticks = Math.max(0, 80 - held);

        GuiGraphics gg = event.getGuiGraphics();
        // Ticks to seconds, one decimal: 37 ticks shows "1.9".
        String text = "%.1f".formatted(ticks / 20.0F);
        int color = ticks <= 20 ? LATE : CALM;
        // For two ticks out of every four the colour switches, giving a flash five times a second.
        if (ticks <= 20 && ticks % 4 < 2) color = 0xFFE8E0; // flashes during the last second

        int x = gg.guiWidth() / 2 - mc.font.width(text) / 2;
        int y = gg.guiHeight() / 2 - ABOVE;
        gg.drawString(mc.font, text, x, y, color, true);
    }

    private FuseHud() {
    }
}
