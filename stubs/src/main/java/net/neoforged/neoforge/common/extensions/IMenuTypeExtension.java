// Stand-in for NeoForge's IMenuTypeExtension: only the members that azeotrope calls.
package net.neoforged.neoforge.common.extensions;

public class IMenuTypeExtension {
}
