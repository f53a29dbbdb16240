// Stand-in for Minecraft's ModelLayers: only the members that azeotrope calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation ZOMBIE = main("zombie");
    public static final ModelLayerLocation SKELETON = main("skeleton");
    public static final ModelLayerLocation SPIDER = main("spider");
    public static final ModelLayerLocation CREEPER = main("creeper");
    public static final ModelLayerLocation COW = main("cow");
    public static final ModelLayerLocation PIG = main("pig");
    public static final ModelLayerLocation SHEEP = main("sheep");
    public static final ModelLayerLocation CHICKEN = main("chicken");
    public static final ModelLayerLocation WOLF = main("wolf");
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    public static final ModelLayerLocation PLAYER_INNER_ARMOR = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "inner_armor");
    public static final ModelLayerLocation PLAYER_OUTER_ARMOR = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("player"), "outer_armor");

    /**
     * Unlike Minecraft's helper, this one adds the location to no set of known layers and does not
     * check for duplicates.
     */
    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), "main");
    }
}
