// Stand-in for NeoForge's Dist: only the members that azeotrope calls.
package net.neoforged.api.distmarker;

public class Dist {
}
