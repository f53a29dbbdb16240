// Stand-in for NeoForge's VanillaGuiLayers: only the members that azeotrope calls.
package net.neoforged.neoforge.client.gui;

public class VanillaGuiLayers {
}
