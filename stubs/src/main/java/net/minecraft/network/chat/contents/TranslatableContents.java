// Stand-in for Minecraft's TranslatableContents: only the members that azeotrope calls.
package net.minecraft.network.chat.contents;

public class TranslatableContents {
}
