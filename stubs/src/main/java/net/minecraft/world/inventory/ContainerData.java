// Stand-in for Minecraft's ContainerData: only the members that azeotrope calls.
package net.minecraft.world.inventory;

/** A fixed number of int fields a menu syncs to the client. */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
