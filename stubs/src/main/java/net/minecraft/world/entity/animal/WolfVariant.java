// Stand-in for Minecraft's WolfVariant: only the members that azeotrope calls.
package net.minecraft.world.entity.animal;

import net.minecraft.resources.ResourceLocation;

/** A wolf's look: its wild, tame and angry textures. */
public record WolfVariant(ResourceLocation wildTexture, ResourceLocation tameTexture, ResourceLocation angryTexture) {
}
