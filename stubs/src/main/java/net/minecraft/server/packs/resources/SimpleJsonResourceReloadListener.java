// Stand-in for Minecraft's SimpleJsonResourceReloadListener: only the members that azeotrope calls.
package net.minecraft.server.packs.resources;

public class SimpleJsonResourceReloadListener {
}
