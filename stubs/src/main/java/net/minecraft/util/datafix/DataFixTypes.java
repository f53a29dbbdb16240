// Stand-in for Minecraft's DataFixTypes: the kinds of saved data the host upgrades; the stand-in upgrades nothing.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
