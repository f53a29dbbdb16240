// Stand-in for Minecraft's ZombieModel: only the members that azeotrope calls.
package net.minecraft.client.model;

public class ZombieModel {
}
