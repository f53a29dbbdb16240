// Stand-in for NeoForge's GlStateBackup: only the members that azeotrope calls.
package net.neoforged.neoforge.client;

/** Holds GL state saved by RenderSystem.backupGlState; there is no GL state to hold here. */
public class GlStateBackup {
}
