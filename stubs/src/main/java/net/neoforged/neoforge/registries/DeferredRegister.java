// Stand-in for NeoForge's DeferredRegister: only the members that azeotrope calls.
package net.neoforged.neoforge.registries;

public class DeferredRegister<T> {
    public static class Blocks {
    }
    public static class Items {
    }
}
