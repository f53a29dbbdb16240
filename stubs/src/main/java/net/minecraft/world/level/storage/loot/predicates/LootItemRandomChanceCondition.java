// Stand-in for Minecraft's LootItemRandomChanceCondition: only the members that azeotrope calls.
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemRandomChanceCondition {
}
