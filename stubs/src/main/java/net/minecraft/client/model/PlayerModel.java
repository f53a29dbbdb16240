// Stand-in for Minecraft's PlayerModel: only the members that azeotrope calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The humanoid model of a player skin, with wide or slim arms. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public PlayerModel(ModelPart root, boolean slim) {
        // Ignores slim, unlike Minecraft.
        super(root);
    }
}
