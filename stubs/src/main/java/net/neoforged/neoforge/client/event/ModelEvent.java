// Stand-in for NeoForge's ModelEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

public class ModelEvent {
    public static class ModifyBakingResult {
    }
    public static class RegisterAdditional {
    }
}
