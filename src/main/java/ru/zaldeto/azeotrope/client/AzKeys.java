/*
 * Registers three client key bindings and turns their presses into actions on each client tick.
 * Night-vision and jetpack presses become a SuitKeyPayload sent to the server, with action code 0
 * or 1, and only when the matching armour slot holds a CarbonArmorItem. The map key opens
 * WorldMapScreen locally, but only if the inventory has a tablet or the player is in creative
 * mode. name(int) maps the same action codes back to the player's current key labels, so the
 * payload codes and the hint text must stay in step.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.client.screen.WorldMapScreen;
import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.network.SuitKeyPayload;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Мод управляет костюмом клавишами — они не часть ванильных биндингов. Свои кнопки */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class AzKeys {

    /**
     * One shared category key, so all three mappings appear under a single group in the controls
     * screen.
     */
    private static final String CATEGORY = "key.categories.azeotrope";

    public static final KeyMapping NIGHT = new KeyMapping("key.azeotrope.night",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_N, CATEGORY);
    public static final KeyMapping JET = new KeyMapping("key.azeotrope.jet",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, CATEGORY);

    public static final KeyMapping MAP = new KeyMapping("key.azeotrope.world_map",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_M, CATEGORY);

    private AzKeys() {
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Mappings must be registered in this event to receive input at all; consumeClick on an
        // unregistered mapping never reports a press.
        event.register(NIGHT);
        event.register(JET);
        event.register(MAP);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Returns before any click is consumed, so nothing is sent or opened while there is no
        // player or while any screen is shown.
        if (mc.player == null || mc.screen != null) return; // не в игре / открыт экран

        // The while loop drains every press queued since the last tick, so two quick presses send
        // two payloads.
        while (NIGHT.consumeClick()) {
            // действует только если шлем надет
            if (worn(mc, EquipmentSlot.HEAD)) {
                // Action code 0 is night vision; name() treats every code other than 1 as this
                // key.
                PacketDistributor.sendToServer(new SuitKeyPayload(0));
            }
        }
        while (MAP.consumeClick()) {
            openMap(mc);
        }
        while (JET.consumeClick()) {
            // джетпак — только с надетым нагрудником
            if (worn(mc, EquipmentSlot.CHEST)) {
                // Action code 1 is the jetpack, matching the JET branch in name().
                PacketDistributor.sendToServer(new SuitKeyPayload(1));
            }
        }
    }

    /** Откроет карту мира, только если в инвентаре есть планшет (или игрок в творческом режиме).
     *  Карта цветная, если её даёт хотя бы один планшет */
    private static void openMap(Minecraft mc) {
        // Every slot is scanned rather than stopping at the first tablet, because colour is ORed
        // over all tablets, so one colour-capable tablet is enough.
        boolean tablet = false;
        boolean colour = false;
        Inventory inv = mc.player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(AzItems.OSTWALD_TABLET.get())) {
                tablet = true;
                colour |= OstwaldTabletItem.colourMap(s);
            }
        }
        boolean creative = OstwaldTabletItem.creative(mc.player);
        // The last argument true shows the message in the action bar instead of chat.
        if (!tablet && !creative) {
            mc.player.displayClientMessage(Component.translatable("azeotrope.worldmap.need_tablet")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Creative mode always gets the colour map, even with only monochrome tablets or none at
        // all.
        colour |= creative;
        mc.setScreen(new WorldMapScreen(null, colour));
    }

    /** Игрок надел именно нашу броню в этот слот. */
    private static boolean worn(Minecraft mc, EquipmentSlot slot) {
        // Repeats the null-player check so this method does not depend on the caller's guard.
        return mc.player != null && mc.player.getItemBySlot(slot).getItem() instanceof CarbonArmorItem;
    }

    /** Имя клавиши (учитывая ремап игрока) — для подсказок */
    public static Component name(int action) {
        // For example, name(1) gives the jet key label and name(0) or any other value gives the
        // night key label, both reflecting any rebinding by the player.
        return (action == 1 ? JET : NIGHT).getTranslatedKeyMessage();
    }
}
