// Stand-in for Minecraft's Abilities: only the members that azeotrope calls.
package net.minecraft.world.entity.player;

/** What a player may do, set by its game mode; instabuild is creative mode's "build without using up items". */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
}
