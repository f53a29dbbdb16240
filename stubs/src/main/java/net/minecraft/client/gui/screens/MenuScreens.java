// Stand-in for Minecraft's MenuScreens: only the members that azeotrope calls.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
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

    /** Makes a menu's screen. (U is bounded by Screen alone so that implicit lambdas infer.) */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
