package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import ru.zaldeto.azeotrope.item.NobelPrizeItem;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * Plays the medal sound once when a Nobel prize medal lands on the cursor.
 *
 * <p>Detected client-side from the carried stack of the open container menu.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class MedalSound {
    /**
     * The previous tick's state; the sound plays only on a false-to-true edge, so holding the
     * medal does not repeat it.
     */
    private static boolean carried;

    private MedalSound() {
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            // Reset with no player, so the first medal pickup after rejoining still plays.
            carried = false;
            return;
        }
        ItemStack onCursor = mc.player.containerMenu.getCarried();
        boolean now = onCursor.getItem() instanceof NobelPrizeItem;
        if (now && !carried) {
            mc.getSoundManager().play(SimpleSoundInstance.forUI(AzSounds.MEDAL_TAKE.get(), 1.0F, 0.9F));
        }
        carried = now;
    }
}
