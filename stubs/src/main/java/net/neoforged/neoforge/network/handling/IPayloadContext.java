// Stand-in for NeoForge's IPayloadContext: only the members that azeotrope calls.
package net.neoforged.neoforge.network.handling;

public class IPayloadContext {
}
