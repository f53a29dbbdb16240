// Stand-in for Minecraft's EntityDataAccessor: only the members that azeotrope calls.
package net.minecraft.network.syncher;

/** The key of one synced entity value: its id within the entity's class chain and its kind. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
