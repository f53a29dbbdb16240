// Stand-in for NeoForge's LivingDamageEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingDamageEvent {
    public static class Post {
    }
}
