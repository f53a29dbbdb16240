// Stand-in for Minecraft's SimpleJsonResourceReloadListener: only the members that azeotrope calls.
package net.minecraft.server.packs.resources;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

/** Reads every JSON file of one folder and hands them, parsed, to apply(). */
public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final ProfilerFiller NO_PROFILER = new ProfilerFiller() {
    };

    private final Gson gson;
    private final String directory;

    protected SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, String> e : manager.listJson(directory).entrySet()) {
            try {
                files.put(e.getKey(), gson.fromJson(e.getValue(), JsonElement.class));
            } catch (JsonParseException ex) {
                System.err.println("[stand-in] couldn't parse " + directory + " file " + e.getKey() + ": " + ex.getMessage());
            }
        }
        // apply always gets a profiler that records nothing here, whereas in the game apply
        // receives the profiler of the running reload.
        apply(files, manager, NO_PROFILER);
    }
}
