// Stand-in for Minecraft's LootPool: only the members that azeotrope calls.
package net.minecraft.world.level.storage.loot;

public class LootPool {
}
