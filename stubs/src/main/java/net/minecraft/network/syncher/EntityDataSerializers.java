// Stand-in for Minecraft's EntityDataSerializers: only the members that azeotrope calls.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
}
