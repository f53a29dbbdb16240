// Stand-in for Minecraft's HierarchicalModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class HierarchicalModel<T> {
}
