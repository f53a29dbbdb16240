// Stand-in for NeoForge's PercentageAttribute: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

public class PercentageAttribute {
}
