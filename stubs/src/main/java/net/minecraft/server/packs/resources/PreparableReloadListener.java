// Stand-in for Minecraft's PreparableReloadListener: only the members that azeotrope calls.
package net.minecraft.server.packs.resources;

/** Something that (re)reads pack files; the stand-in reloads at once, on the calling thread. */
public interface PreparableReloadListener {
    /**
     * The game's runs asynchronously, returning a CompletableFuture.
     */
    void reload(ResourceManager manager);
}
