/*
 * Renders the carbon suit worn by a living entity. render first passes each of the four slots
 * through part, which draws the body geometry and a pulsing glow layer, and then calls glow for
 * the emissive passes. A piece is drawn only when its slot holds the matching carbon item. Every
 * bone is posed through jointOf from the parent model's matching part, inside a push and pop so
 * one bone's transform never reaches the next. pulse turns the level's game time into a shared
 * grey tint, so all glowing parts swell together.
 */
package ru.zaldeto.azeotrope.client.armor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredItem;

import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.item.CarbonPaint;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Draws the worn carbon suit pieces on the parent model's bones, followed by
 * their glowing parts and, in night mode, the helmet visor.
 */
public class CarbonSuitLayer<T extends LivingEntity, M extends HumanoidModel<T>> extends RenderLayer<T, M> {
    /** How strongly the glowing layers carry the pulse. */
    private static final double GLOW_STRENGTH = 0.85;
    /** Colour of the night-mode visor. */
    private static final int VISOR_GLOW = 0xFF3CE08A;

    /**
     * Length of one pulse cycle in game ticks. pulse maps the current tick within this cycle to a
     * brightness.
     */
    private static final long PERIOD = 100;
    /**
     * Lowest brightness fraction of the pulse, reached at the start and end of each cycle.
     */
    private static final double DIM = 0.66;

    public CarbonSuitLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    @Override
    public void render(
            PoseStack pose,
            MultiBufferSource buffer,
            int light,
            T entity,
            float limbSwing,
            float limbSwingAmount,
            float partialTick,
            float age,
            float yaw,
            float pitch) {
        // Each slot is checked on its own, so any mix of carbon pieces renders. The emissive
        // passes in glow run only after all four body passes.
        part(pose, buffer, light, entity, EquipmentSlot.HEAD, AzItems.CARBON_HELMET, CarbonSuitGeometry.Piece.HELMET);
        part(pose, buffer, light, entity, EquipmentSlot.CHEST, AzItems.CARBON_CHESTPLATE, CarbonSuitGeometry.Piece.CHEST);
        part(pose, buffer, light, entity, EquipmentSlot.LEGS, AzItems.CARBON_LEGGINGS, CarbonSuitGeometry.Piece.LEGS);
        part(pose, buffer, light, entity, EquipmentSlot.FEET, AzItems.CARBON_BOOTS, CarbonSuitGeometry.Piece.BOOTS);
        glow(pose, buffer, entity);
    }

    private void glow(PoseStack pose, MultiBufferSource buffer, T entity) {
        // The visor glows only with a charged helmet in night mode.
        boolean visor = entity.getItemBySlot(EquipmentSlot.HEAD).is(AzItems.CARBON_HELMET.get())
                && CarbonArmorItem.nightMode(entity.getItemBySlot(EquipmentSlot.HEAD))
                && CarbonArmorItem.charge(entity.getItemBySlot(EquipmentSlot.HEAD)) > 0;
        // Glowing parts are drawn at full-bright however dark it is.
        int bright = LightTexture.FULL_BRIGHT;
        // The pulse is scaled by GLOW_STRENGTH. At the peak 255 becomes 216 (0xFFD8D8D8), and at
        // the trough 168 becomes 142.
        int weak = scale(pulse(), GLOW_STRENGTH);

        // Each row is slot, item, piece, in that order. The casts below rely on these positions,
        // and a value of another type at any index would throw ClassCastException.
        Object[][] rows = {
                {EquipmentSlot.HEAD, AzItems.CARBON_HELMET, CarbonSuitGeometry.Piece.HELMET},
                {EquipmentSlot.CHEST, AzItems.CARBON_CHESTPLATE, CarbonSuitGeometry.Piece.CHEST},
                {EquipmentSlot.LEGS, AzItems.CARBON_LEGGINGS, CarbonSuitGeometry.Piece.LEGS},
                {EquipmentSlot.FEET, AzItems.CARBON_BOOTS, CarbonSuitGeometry.Piece.BOOTS}};
        for (Object[] row : rows) {
            @SuppressWarnings("unchecked")
            DeferredItem<? extends Item> item = (DeferredItem<? extends Item>) row[1];
            ItemStack worn = entity.getItemBySlot((EquipmentSlot) row[0]);
            // An empty slot or any other item skips the row.
            if (!worn.is(item.get())) {
                continue;
            }
            CarbonSuitGeometry.Piece piece = (CarbonSuitGeometry.Piece) row[2];
            CarbonPaint paint = CarbonPaint.of(worn);

            // Paint with its own glow texture is projected again, full-bright.
            if (paint.glowTexture() != null) {
                // Paint with its own glow texture is projected onto the body faces again under an
                // eyes render type, which ignores scene light, tinted with the weakened pulse.
                VertexConsumer ember = buffer.getBuffer(RenderType.eyes(paint.glowTexture()));
                for (var bone : CarbonSuitGeometry.Bone.values()) {
                    ModelPart joint = jointOf(bone);
                    // Bones the piece has no geometry on are skipped.
                    if (joint == null || !CarbonSuitGeometry.any(piece, bone)) {
                        continue;
                    }
                    pose.pushPose();
                    joint.translateAndRotate(pose);
                    CarbonPaintMesh.draw(piece, bone, pose.last(), ember, bright, OverlayTexture.NO_OVERLAY, weak);
                    pose.popPose();
                }
            }

            // The eyes buffer is fetched lazily, only once something needs it.
            VertexConsumer eyes = null;
            for (var bone : CarbonSuitGeometry.Bone.values()) {
                // grid is true when the piece has glow faces on this bone. screen is true only for
                // the helmet's head bone, and only when the visor condition holds.
                boolean grid = CarbonSuitGeometry.faceCount(piece, bone, CarbonSuitGeometry.Layer.GLOW) > 0;
                boolean screen = visor && piece == CarbonSuitGeometry.Piece.HELMET && bone == CarbonSuitGeometry.Bone.HEAD;
                if (!grid && !screen) {
                    continue;
                }
                ModelPart joint = jointOf(bone);
                if (joint == null) {
                    continue;
                }
                // The buffer is fetched at most once per piece, and only when some bone actually
                // draws into it.
                if (eyes == null) {
                    eyes = buffer.getBuffer(RenderType.eyes(CarbonPaint.of(worn).texture()));
                }
                pose.pushPose();
                joint.translateAndRotate(pose);
                if (grid) {
                    CarbonSuitGeometry.draw(piece, bone, CarbonSuitGeometry.Layer.GLOW, pose.last(), eyes,
                            bright, OverlayTexture.NO_OVERLAY, weak);
                }
                if (screen) {
                    CarbonSuitGeometry.drawVisor(pose.last(), eyes, bright, OverlayTexture.NO_OVERLAY, VISOR_GLOW);
                }
                pose.popPose();
            }
        }
    }

    /** Scales a colour's channels by {@code k}; the result is opaque. */
    private static int scale(int argb, double k) {
        // Channels are truncated after scaling. k should stay within 0 to 1, because a channel
        // above 255 would spill into the channel beside it.
        int r = (int) (((argb >> 16) & 0xFF) * k);
        int g = (int) (((argb >> 8) & 0xFF) * k);
        int b = (int) ((argb & 0xFF) * k);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private void part(
            PoseStack pose,
            MultiBufferSource buffer,
            int light,
            T entity,
            EquipmentSlot slot,
            DeferredItem<? extends Item> item,
            CarbonSuitGeometry.Piece piece) {
        ItemStack worn = entity.getItemBySlot(slot);
        // Returns without drawing unless the slot holds exactly this carbon item.
        if (!worn.is(item.get())) {
            return;
        }
        CarbonPaint paint = CarbonPaint.of(worn);
        VertexConsumer out = buffer.getBuffer(RenderType.entityCutoutNoCull(paint.texture()));
        // The tint is computed once per piece, so every bone of that piece shares the same pulse
        // value in a frame.
        int seam = pulse();

        for (var bone : CarbonSuitGeometry.Bone.values()) {
            if (!CarbonSuitGeometry.any(piece, bone)) {
                continue;
            }
            ModelPart joint = jointOf(bone);
            if (joint == null) {
                continue;
            }
            pose.pushPose();
            joint.translateAndRotate(pose);
            // Projected paint is mapped onto the sheet by face normal. Other paints use the UVs
            // stored in the geometry, drawn untinted.
            if (paint.projected()) {
                CarbonPaintMesh.draw(piece, bone, pose.last(), out, light, OverlayTexture.NO_OVERLAY);
            } else {
                CarbonSuitGeometry.draw(piece, bone, CarbonSuitGeometry.Layer.BODY, pose.last(),
                        out, light, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
            }
            // The glowing layer pulses at full-bright.
            CarbonSuitGeometry.draw(piece, bone, CarbonSuitGeometry.Layer.GLOW, pose.last(),
                    out, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, seam);
            pose.popPose();
        }
    }

    /**
     * A grey that swells from {@link #DIM} to full white and back once every
     * {@link #PERIOD} game ticks; white when there is no level.
     */
    private static int pulse() {
        // With no level there is no game time, so the pulse falls back to plain white.
        var level = Minecraft.getInstance().level;
        if (level == null) {
            return 0xFFFFFFFF;
        }
        // t runs from 0 to 0.99 across the cycle, so sin(t·π) climbs from 0 to 1 at mid-cycle and
        // falls back.
        double t = (level.getGameTime() % PERIOD) / (double) PERIOD;
        double wave = Math.sin(t * Math.PI);
        // The fourth power keeps the pulse near its dim level for most of the cycle and brightens
        // it sharply around the middle. For example, t=0.25 gives wave≈0.707, wave⁴=0.25, k=0.745,
        // v=190.
        double k = 0.66 + (1.0 - DIM) * Math.pow(wave, 4);
        int v = (int) Math.round(255 * k);
        return 0xFF000000 | v << 16 | v << 8 | v;
    }

    /**
     * The switch covers every Bone, and callers still skip a bone whose part comes back null.
     */
    private ModelPart jointOf(CarbonSuitGeometry.Bone bone) {
        M m = getParentModel();
        return switch (bone) {
            case HEAD -> m.head;
            case BODY -> m.body;
            case ARM_R -> m.rightArm;
            case ARM_L -> m.leftArm;
            case LEG_R -> m.rightLeg;
            case LEG_L -> m.leftLeg;
        };
    }

}
