/*
 * Intercepts the client's attack key: when the local player holds the vortex cannon in the main
 * hand, the attack is cancelled without a hand swing and an empty CannonBlastPayload is sent, so
 * the blast is requested from the server rather than done here.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.CannonBlastPayload;
import ru.zaldeto.azeotrope.registry.AzItems;

@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class CannonTrigger {
    private CannonTrigger() {
    }

    /**
     * Fires the vortex cannon on the attack key instead of swinging: the attack is
     * cancelled and a blast request goes to the server.
     */
    @SubscribeEvent
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack presses are handled; use and pick-block triggers pass through untouched.
        if (!event.isAttack()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // With no local player there is nothing to check, so the event is left as it is.
        if (mc.player == null) {
            return;
        }
        ItemStack main = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
        // Only the main hand counts; a cannon in the off hand leaves the normal attack in place.
        if (!main.is(AzItems.VORTEX_CANNON.get())) {
            return;
        }
        // Both calls are needed: cancelling stops the attack, and clearing the swing keeps the arm
        // from animating.
        event.setSwingHand(false);
        event.setCanceled(true);
        // The payload has no fields, so each triggered attack event sends one bare request.
        PacketDistributor.sendToServer(new CannonBlastPayload());
    }
}
