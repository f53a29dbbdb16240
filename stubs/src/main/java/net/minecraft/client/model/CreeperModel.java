// Stand-in for Minecraft's CreeperModel: only the members that azeotrope calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** Shaped like a quadruped: head, body and four legs under the same names. */
public class CreeperModel<T extends Entity> extends QuadrupedModel<T> {
    public CreeperModel(ModelPart root) {
        super(root);
    }
}
