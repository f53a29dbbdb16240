/*
 * Client-only setup for paint: it links the paint table menu type to its screen, and gives the
 * four carbon armour pieces an item property whose value is the stack's paint, so item models can
 * switch on it.
 */
package ru.zaldeto.azeotrope.client;

import java.util.List;

import net.minecraft.client.renderer.item.ItemProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.client.screen.PaintTableScreen;
import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.item.CarbonPaint;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzPaint;

@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class PaintClient {

    private PaintClient() {
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(AzPaint.PAINT_TABLE_MENU.get(),
                (menu, inventory, title) -> new PaintTableScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registration to the main thread, since setup events may run in
        // parallel.
        event.enqueueWork(() -> {
            for (CarbonArmorItem item : List.of(
                    AzItems.CARBON_HELMET.get(),
                    AzItems.CARBON_CHESTPLATE.get(),
                    AzItems.CARBON_LEGGINGS.get(),
                    AzItems.CARBON_BOOTS.get())) {
                ItemProperties.register(item, Azeotrope.id("paint"),
                        (stack, level, entity, seed) -> CarbonPaint.of(stack).ordinal());
            }
        });
    }
}
