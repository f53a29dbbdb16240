// Stand-in for Minecraft's EntityDataSerializer: only the members that azeotrope calls.
package net.minecraft.network.syncher;

/** The kind of a synced entity value (a type token; the stand-in does not send entity data). */
public interface EntityDataSerializer<T> {
}
