// Stand-in for NeoForge's CropGrowEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.level.block;

public class CropGrowEvent {
    public static class Pre {
    }
}
