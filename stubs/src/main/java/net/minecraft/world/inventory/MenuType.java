// Stand-in for Minecraft's MenuType: only the members that azeotrope calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** A registered kind of menu, with the constructor the client uses to open it. */
public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }

    /** The supplier this type was made with (NeoForge's factories read their extra data through it). */
    public MenuSupplier<T> constructor() {
        return constructor;
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
