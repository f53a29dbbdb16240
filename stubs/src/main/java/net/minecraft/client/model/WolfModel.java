// Stand-in for Minecraft's WolfModel: only the members that azeotrope calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Wolf;

/** A wolf's head, body and four legs (the stand-in's plain mesh). */
public class WolfModel<T extends Wolf> extends QuadrupedModel<T> {
    public WolfModel(ModelPart root) {
        super(root);
    }
}
