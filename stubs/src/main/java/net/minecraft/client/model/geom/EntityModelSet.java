// Stand-in for Minecraft's EntityModelSet: only the members that azeotrope calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * The layer definitions known to the client, baked on request. Starts with the vanilla layers; the mod's
 * layers are added through {@link #register} when its layer-definition event runs.
 */
public class EntityModelSet {
    /**
     * Filled at construction; Minecraft's fills it on resource reload.
     */
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>(LayerDefinitions.createRoots());

    /** Glue for the layer-definition event: adds or replaces the definition of a layer. */
    public void register(ModelLayerLocation layer, LayerDefinition definition) {
        roots.put(layer, definition);
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) throw new IllegalArgumentException("No model for layer " + layer);
        return definition.bakeRoot();
    }
}
