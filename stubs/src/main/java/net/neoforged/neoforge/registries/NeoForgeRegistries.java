// Stand-in for NeoForge's NeoForgeRegistries: only the members that azeotrope calls.
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries {
    public static class Keys {
    }
}
