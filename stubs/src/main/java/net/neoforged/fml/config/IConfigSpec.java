// Stand-in for FML's IConfigSpec: a config spec that a ModConfig holds.
package net.neoforged.fml.config;

public interface IConfigSpec {
    // Sets the value at a dotted path ("energy.pumpRate") from its text; false when no such value.
    boolean load(String path, String text);

    // Glue: ModConfig.load tells the spec which file it was read from, so that a save can write it back.
    default void bindFile(java.nio.file.Path file) {
    }
}
