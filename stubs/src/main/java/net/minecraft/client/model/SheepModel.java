// Stand-in for Minecraft's SheepModel: only the members that azeotrope calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Sheep;

public class SheepModel<T extends Sheep> extends QuadrupedModel<T> {
    public SheepModel(ModelPart root) {
        super(root);
    }
}
