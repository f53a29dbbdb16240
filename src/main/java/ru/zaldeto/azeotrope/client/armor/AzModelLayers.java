/*
 * Holds constant model layer locations. Each one pairs a mod-namespaced id with a layer name, and
 * models are registered and baked under these keys.
 */
package ru.zaldeto.azeotrope.client.armor;

import net.minecraft.client.model.geom.ModelLayerLocation;

import ru.zaldeto.azeotrope.Azeotrope;

public final class AzModelLayers {
    public static final ModelLayerLocation RESPIRATOR = new ModelLayerLocation(Azeotrope.id("hazmat"), "respirator");
    public static final ModelLayerLocation MANGANESE_SLUG =
            new ModelLayerLocation(Azeotrope.id("manganese_slug"), "main");
    public static final ModelLayerLocation CEILING_TURRET =
            new ModelLayerLocation(Azeotrope.id("ceiling_turret"), "main");
    public static final ModelLayerLocation GAS_MASK = new ModelLayerLocation(Azeotrope.id("gas_mask"), "main");

    /**
     * Five locations share the hazmat id: respirator, bare, jacket, trousers and boots. Only their
     * second component tells them apart, so every layer name under that id must stay distinct.
     */
    public static final ModelLayerLocation BARE = new ModelLayerLocation(Azeotrope.id("hazmat"), "bare");
    public static final ModelLayerLocation JACKET = new ModelLayerLocation(Azeotrope.id("hazmat"), "jacket");
    public static final ModelLayerLocation TROUSERS = new ModelLayerLocation(Azeotrope.id("hazmat"), "trousers");
    public static final ModelLayerLocation BOOTS = new ModelLayerLocation(Azeotrope.id("hazmat"), "boots");

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private AzModelLayers() {}
}
