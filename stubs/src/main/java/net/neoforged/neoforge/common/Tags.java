// Stand-in for NeoForge's Tags: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

public class Tags {
    public static class Blocks {
    }
    public static class Items {
    }
}
