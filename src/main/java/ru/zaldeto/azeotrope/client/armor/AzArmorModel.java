/*
 * A humanoid model whose static factories build layer definitions: the four suit pieces come from
 * HazmatGeometry and the bare skeleton from GasMaskGeometry. The constructor only passes the baked
 * root part on to HumanoidModel.
 */
package ru.zaldeto.azeotrope.client.armor;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.LivingEntity;

/** The base model the armour layer definitions are built for. */
public class AzArmorModel extends HumanoidModel<LivingEntity> {
    public AzArmorModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition respirator() {
        return HazmatGeometry.respirator();
    }

    public static LayerDefinition jacket() {
        return HazmatGeometry.jacket();
    }

    public static LayerDefinition trousers() {
        return HazmatGeometry.trousers();
    }

    public static LayerDefinition boots() {
        return HazmatGeometry.boots();
    }

    /** The bare skeleton on a 128x128 sheet. */
    public static LayerDefinition bare() {
        // The 128 by 128 size sets the texture dimensions that the skeleton's UVs are scaled
        // against.
        return LayerDefinition.create(GasMaskGeometry.skeleton(), 128, 128);
    }
}
