// Stand-in for NeoForge's EventBusSubscriber: only the members that azeotrope calls.
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
}
