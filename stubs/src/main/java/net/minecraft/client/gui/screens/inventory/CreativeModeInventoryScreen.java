// Stand-in for Minecraft's CreativeModeInventoryScreen: only the members that azeotrope calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** The creative inventory; the code only tests a screen against this type. */
public abstract class CreativeModeInventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    private CreativeModeInventoryScreen() {
        // Minecraft's creative screen is built from a player; this one cannot be built at all.
        super(null, null, null);
    }
}
