// Stand-in for NeoForge's SoundActions: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

public class SoundActions {
}
