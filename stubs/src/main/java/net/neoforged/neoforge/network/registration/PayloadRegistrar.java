// Stand-in for NeoForge's PayloadRegistrar: only the members that azeotrope calls.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
