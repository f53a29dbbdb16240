// Stand-in for NeoForge's FMLEnvironment: only the members that azeotrope calls.
package net.neoforged.fml.loading;

public class FMLEnvironment {
}
