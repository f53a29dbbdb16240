// Stand-in for NeoForge's IClientFluidTypeExtensions: only the members that azeotrope calls.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;

/** A fluid type's client look: textures and tint. */
public interface IClientFluidTypeExtensions {
    IClientFluidTypeExtensions DEFAULT = new IClientFluidTypeExtensions() {
    };

    /** The extensions the fluid's type hands out from its initializeClient (DEFAULT when it hands none). */
    static IClientFluidTypeExtensions of(FluidType type) {
        return Cache.BY_TYPE.computeIfAbsent(type, t -> {
            IClientFluidTypeExtensions[] found = {DEFAULT};
            t.initializeClient(ext -> found[0] = ext);
            return found[0];
        });
    }

    static IClientFluidTypeExtensions of(Fluid fluid) {
        return of(fluid.getFluidType());
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    default int getTintColor(FluidStack stack) {
        return getTintColor();
    }

    default ResourceLocation getStillTexture() {
        return ResourceLocation.withDefaultNamespace("block/water_still");
    }

    default ResourceLocation getStillTexture(FluidStack stack) {
        return getStillTexture();
    }

    default ResourceLocation getFlowingTexture() {
        return ResourceLocation.withDefaultNamespace("block/water_flow");
    }

    final class Cache {
        private static final Map<FluidType, IClientFluidTypeExtensions> BY_TYPE = new ConcurrentHashMap<>();

        private Cache() {
        }
    }
}
