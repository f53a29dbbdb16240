// Stand-in for NeoForge's PacketDistributor: only the members that azeotrope calls.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
