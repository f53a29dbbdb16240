// Stand-in for NeoForge's ModList: only the members that azeotrope calls.
package net.neoforged.fml;

public class ModList {
}
