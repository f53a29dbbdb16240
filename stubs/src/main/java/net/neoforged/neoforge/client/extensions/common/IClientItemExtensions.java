// Stand-in for NeoForge's IClientItemExtensions: only the members that azeotrope calls.
package net.neoforged.neoforge.client.extensions.common;

public interface IClientItemExtensions {
}
