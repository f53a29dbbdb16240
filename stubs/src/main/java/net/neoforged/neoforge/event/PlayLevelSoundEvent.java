// Stand-in for NeoForge's PlayLevelSoundEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.event;

public class PlayLevelSoundEvent {
    public static class AtPosition {
    }
}
