// Stand-in for NeoForge's InvWrapper: only the members that azeotrope calls.
package net.neoforged.neoforge.items.wrapper;

public class InvWrapper {
}
