// Stand-in for Minecraft's ModelManager: only the members that azeotrope calls.
package net.minecraft.client.resources.model;

public class ModelManager {
}
