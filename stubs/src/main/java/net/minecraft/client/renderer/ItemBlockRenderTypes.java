// Stand-in for Minecraft's ItemBlockRenderTypes: only the members that azeotrope calls.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** Which render type a fluid is drawn with; set by the mod, solid when nothing was set. */
public class ItemBlockRenderTypes {
    private static final Map<Fluid, RenderType> FLUIDS = new ConcurrentHashMap<>();

    public static void setRenderLayer(Fluid fluid, RenderType type) {
        FLUIDS.put(fluid, type);
    }

    public static RenderType getRenderLayer(FluidState state) {
        RenderType type = FLUIDS.get(state.getType());
        return type != null ? type : RenderType.solid();
    }
}
