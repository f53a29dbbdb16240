// Stand-in for Minecraft's Language: only the members that azeotrope calls.
package net.minecraft.locale;

public class Language {
}
