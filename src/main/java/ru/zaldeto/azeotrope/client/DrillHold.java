package ru.zaldeto.azeotrope.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/** Supplies the drill's custom item renderer, drawn from its mesh file. */
public final class DrillHold implements IClientItemExtensions {

    /** Stateless; the renderer comes from DrillRenderer.get() on each call. */
    public static final DrillHold INSTANCE = new DrillHold();

    /**
     * Private, so the shared INSTANCE is the only one.
     */
    private DrillHold() {}

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // The renderer is fetched again on every call, never held here.
        return DrillRenderer.get();
    }
}
