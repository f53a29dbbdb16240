// Stand-in for NeoForge's RenderTypeHelper: only the members that azeotrope calls.
package net.neoforged.neoforge.client;

public class RenderTypeHelper {
}
