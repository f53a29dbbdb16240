// Stand-in for NeoForge's IClientFluidTypeExtensions: only the members that azeotrope calls.
package net.neoforged.neoforge.client.extensions.common;

public class IClientFluidTypeExtensions {
}
