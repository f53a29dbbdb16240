// Stand-in for Minecraft's MutableComponent: only the members that azeotrope calls.
package net.minecraft.network.chat;

public class MutableComponent {
}
