// Stand-in for Minecraft's MenuScreens: only the members that azeotrope calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;
import org.jetbrains.annotations.Nullable;

/** The screen factory of each menu type; opening a menu on the client makes its screen from here. */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
        }
    }

    /**
     * Glue: shows a menu the client already holds (made from the menu type's client factory): the local
     * player's open menu becomes it and the screen registered for its type opens. Null when no screen is
     * registered for the type.
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <M extends AbstractContainerMenu> Screen open(MenuType<?> type, M menu, Component title) {
        ScreenConstructor<M, ?> factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
        if (factory == null) return null;
        Minecraft mc = Minecraft.getInstance();
        Inventory inventory = mc.player != null ? mc.player.getInventory() : null;
        Screen screen = factory.create(menu, inventory, title);
        if (mc.player != null) mc.player.containerMenu = menu;
        mc.setScreen(screen);
        return screen;
    }

    /**
     * Glue: what the client does with the server's open-screen packet for its player: the menu type's
     * factory reads the extra data into the client's menu, whose screen opens. Nothing when this client
     * does not play as that player.
     */
    public static void openFromServer(UUID playerId, MenuType<?> type, int containerId, Component title,
                                      RegistryFriendlyByteBuf data) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.getUUID().equals(playerId)) return;
        AbstractContainerMenu menu = type.constructor() instanceof IContainerFactory<?> factory
                ? factory.create(containerId, mc.player.getInventory(), data)
                : type.create(containerId, mc.player.getInventory());
        open(type, menu, title);
    }

    /** Makes a menu's screen. (U is bounded by Screen alone so that implicit lambdas infer.) */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
