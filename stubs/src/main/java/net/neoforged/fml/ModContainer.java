// Stand-in for NeoForge's ModContainer: only the members that azeotrope calls.
package net.neoforged.fml;

public class ModContainer {
}
