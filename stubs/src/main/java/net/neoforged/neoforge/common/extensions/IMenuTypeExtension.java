// Stand-in for NeoForge's IMenuTypeExtension: only the members that azeotrope calls.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension {
    // A menu type whose client side is built from the extra data the server wrote when opening it;
    // the factory is the type's constructor() (an IContainerFactory).
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }
}
