/*
 * Renders the crust eater entity through GeckoLib, with its model, texture and animations taken
 * from the defaulted crust_eater resource paths and a 0.6-block shadow.
 */
package ru.zaldeto.azeotrope.client.geckolib;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.entity.CrustEaterEntity;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CrustEaterRenderer extends GeoEntityRenderer<CrustEaterEntity> {
    public CrustEaterRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new DefaultedEntityGeoModel<>(Azeotrope.id("crust_eater")));

        shadowRadius = 0.6f;
    }

    @Override
    protected float getDeathMaxRotation(CrustEaterEntity animatable) {
        // A zero angle keeps the body upright while it dies, in place of the usual sideways roll.
        return 0f;
    }
}
