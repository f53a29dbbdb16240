// Stand-in for NeoForge's NeoForge: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

public class NeoForge {
}
