/*
 * Lets the player hold right-click with a charger on the cursor over a chargeable slot, in any
 * container screen except the creative one. onPress records the slot index and container id in
 * static state and swallows the click. Each client tick, onTick rechecks the screen, button, slot,
 * charger and target; if any check fails it clears the state, and once 20 ticks have passed it
 * sends a ChargePumpPayload every second tick while charge can flow. onRender draws a rising fill
 * during the first 20 ticks and a pulsing outline afterwards.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.item.ChargerItem;
import ru.zaldeto.azeotrope.network.ChargePumpPayload;

/**
 * Hold-to-charge: holding the right mouse button with a carried charger over a
 * chargeable slot fills a progress overlay on that slot, then pumps charge every
 * other tick while the button stays held.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class ChargerHold {
    /** Translucent blue fill over the slot, bottom-up. */
    private static final int FILL = 0x6041A6E0;
    /** Outline colour. */
    private static final int RIM = 0xFF41A6E0;

    /**
     * -1 means idle; a value of 0 or more is a menu slot index, checked against containerId so it
     * only applies to the screen it was taken from.
     */
    private static int slot = -1;
    private static int containerId;
    /**
     * Client ticks since the press; 20 of them make up the fill-up phase.
     */
    private static int ticks;

    private ChargerHold() {
    }

    @SubscribeEvent
    public static void onPress(ScreenEvent.MouseButtonPressed.Pre event) {
        // Not in the creative inventory.
        if (event.getButton() != 1
                || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                || screen instanceof CreativeModeInventoryScreen) {
            return;
        }
        Slot hovered = screen.getSlotUnderMouse();
        if (hovered != null
                && screen.getMenu().getCarried().getItem() instanceof ChargerItem
                && ChargerItem.target(hovered.getItem())) {
            slot = hovered.index;
            containerId = screen.getMenu().containerId;
            ticks = 0;
            // Keep vanilla from handling the click.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRelease(ScreenEvent.MouseButtonReleased.Pre event) {
        // The release is cancelled only while a hold is active, so ordinary right-click releases
        // still reach the screen.
        if (event.getButton() == 1 && slot >= 0) {
            slot = -1;
            event.setCanceled(true);
        }
    }

    /** Pumps charge while the button stays held over the same slot. */
    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        if (slot < 0) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Closing or switching screens ends the hold; the button is polled through GLFW each tick,
        // independent of the screen's mouse events.
        if (!(mc.screen instanceof AbstractContainerScreen<?> screen)
                || screen.getMenu().containerId != containerId
                || GLFW.glfwGetMouseButton(mc.getWindow().getWindow(), 1) != GLFW.GLFW_PRESS) {
            slot = -1;
            return;
        }
        Slot hovered = screen.getSlotUnderMouse();
        ItemStack carried = screen.getMenu().getCarried();
        // Moving off the slot or losing the charger ends the hold; a new press is needed, and it
        // restarts ticks from 0.
        if (hovered == null || hovered.index != slot
                || !(carried.getItem() instanceof ChargerItem charger)
                || !ChargerItem.target(hovered.getItem())) {
            slot = -1;
            return;
        }
        ticks++;
        // Only pump while the charger has charge and the target has room.
        ItemStack target = hovered.getItem();
        Chargeable sink = (Chargeable) target.getItem();
        // ticks keeps counting even when nothing can flow, so the outline still pulses while no
        // payload is sent.
        boolean flows = charger.chargeOf(carried) > 0
                && sink.chargeOf(target) < sink.chargeCapacity(target);
        // The first pump is at tick 20, then 22, 24 and so on, because ticks − 20 must be even.
        if (flows && ticks >= 20
                && (ticks - 20) % 2 == 0) {
            PacketDistributor.sendToServer(new ChargePumpPayload(containerId, slot));
        }
    }

    /** Draws the hold progress over the held slot. */
    @SubscribeEvent
    public static void onRender(ScreenEvent.Render.Post event) {
        if (slot < 0 || !(event.getScreen() instanceof AbstractContainerScreen<?> screen)
                || screen.getMenu().containerId != containerId
                || slot >= screen.getMenu().slots.size()) {
            return;
        }
        Slot s = screen.getMenu().getSlot(slot);
        int x = screen.getGuiLeft() + s.x;
        int y = screen.getGuiTop() + s.y;
        GuiGraphics g = event.getGuiGraphics();
        g.pose().pushPose();
        // Raising z by 300 puts the overlay in front of the item drawn in the slot.
        g.pose().translate(0, 0, 300);
        if (ticks < 20) {
            // The partial tick smooths the rise between ticks; e.g. ticks 10 at partial 0.5 gives
            // round(16×10.5/20) = round(8.4) = 8 pixels from the bottom, and the min caps it at
            // 16.
            int h = Math.round(16f * (ticks + event.getPartialTick()) / 20f);
            h = Math.min(16, h);
            g.fill(x, y + 16 - h, x + 16, y + 16, FILL);
        } else {
            // Fill complete and still held: pulse the outline.
            float t = (ticks + event.getPartialTick()) * 0.35f;
            // Alpha swings between 96 and 255 as sin runs from −1 to 1; at 0.35 radians per tick,
            // one pulse takes about 18 ticks.
            int alpha = 96 + (int) (159 * (0.5f + 0.5f * (float) Math.sin(t)));
            // An 18×18 outline one pixel outside the 16×16 slot, with alpha shifted into the top
            // byte of the colour.
            g.renderOutline(x - 1, y - 1, 18, 18, (alpha << 24) | 0x41a6e0);
        }
        g.pose().popPose();
    }
}
