// Stand-in for FML's IConfigSpec: a config spec that a ModConfig holds.
package net.neoforged.fml.config;

public interface IConfigSpec {
    // Sets the value at a dotted path ("energy.pumpRate") from its text; false when no such value.
    boolean load(String path, String text);
}
