// Stand-in for NeoForge's GlStateBackup: only the members that azeotrope calls.
package net.neoforged.neoforge.client;

public class GlStateBackup {
}
