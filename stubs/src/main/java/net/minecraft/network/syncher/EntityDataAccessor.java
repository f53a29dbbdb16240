// Stand-in for Minecraft's EntityDataAccessor: only the members that azeotrope calls.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
}
