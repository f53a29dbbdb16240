// Stand-in for NeoForge's IItemDecorator: only the members that azeotrope calls.
package net.neoforged.neoforge.client;

public interface IItemDecorator {
}
