// Stand-in for Minecraft's GameEvent: only the members that azeotrope calls.
package net.minecraft.world.level.gameevent;

public class GameEvent {
}
