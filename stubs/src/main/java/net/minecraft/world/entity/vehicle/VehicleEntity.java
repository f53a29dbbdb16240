// Stand-in for Minecraft's VehicleEntity: only the members that azeotrope calls.
package net.minecraft.world.entity.vehicle;

public class VehicleEntity {
}
