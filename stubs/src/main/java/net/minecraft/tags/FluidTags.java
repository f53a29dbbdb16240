// Stand-in for Minecraft's FluidTags: only the members that azeotrope calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** Tag keys of the fluid registry that azeotrope names; contents come from data/(ns)/tags/fluid/. */
public final class FluidTags {
    public static final TagKey<Fluid> WATER = bind("water");
    public static final TagKey<Fluid> LAVA = bind("lava");

    private FluidTags() {
    }

    private static TagKey<Fluid> bind(String name) {
        return TagKey.create(Registries.FLUID, ResourceLocation.withDefaultNamespace(name));
    }
}
