// Stand-in for Minecraft's LootTable: only the members that azeotrope calls.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
