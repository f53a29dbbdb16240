// Stand-in for NeoForge's VanillaGuiLayers: only the members that azeotrope calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/** The names of the vanilla HUD layers, in the order they are drawn. */
public final class VanillaGuiLayers {
    public static final ResourceLocation CROSSHAIR = ResourceLocation.withDefaultNamespace("crosshair");
    public static final ResourceLocation HOTBAR = ResourceLocation.withDefaultNamespace("hotbar");
    public static final ResourceLocation EFFECTS = ResourceLocation.withDefaultNamespace("effects");
    public static final ResourceLocation CHAT = ResourceLocation.withDefaultNamespace("chat");

    private VanillaGuiLayers() {
    }
}
