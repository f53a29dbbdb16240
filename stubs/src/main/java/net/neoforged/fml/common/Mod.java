// Stand-in for NeoForge's Mod: only the members that azeotrope calls.
package net.neoforged.fml.common;

public @interface Mod {
}
