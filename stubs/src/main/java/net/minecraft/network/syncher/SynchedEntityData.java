// Stand-in for Minecraft's SynchedEntityData: only the members that azeotrope calls.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {
    }
}
