// Stand-in for Minecraft's Stats: only the members that azeotrope calls.
package net.minecraft.stats;

public class Stats {
}
