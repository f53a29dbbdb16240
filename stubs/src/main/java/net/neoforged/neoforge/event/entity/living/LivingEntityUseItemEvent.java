// Stand-in for NeoForge's LivingEntityUseItemEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingEntityUseItemEvent {
    public static class Finish {
    }
}
