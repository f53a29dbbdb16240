/*
 * Hands the energy sword's item rendering to EnergySwordRenderer.get() through one shared,
 * stateless IClientItemExtensions instance.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/** Supplies the energy sword's custom item renderer. */
public final class EnergySwordHold implements IClientItemExtensions {

    /**
     * The private constructor makes this the only instance.
     */
    public static final EnergySwordHold INSTANCE = new EnergySwordHold();

    private EnergySwordHold() {}

    @Override
    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return EnergySwordRenderer.get();
    }
}
