/*
 * Renders a rotatable 3D preview of one armour piece worn by an invisible armour stand, inside the
 * box `x`, `y`, `w`, `h` set by the caller. The owning screen forwards input in order: `press`
 * starts a drag only inside the box, `drag` turns yaw and pitch, and `release` ends the drag.
 * While no drag is active, each `render` turns yaw by 0.25 degrees. The stand is created lazily
 * and replaced when the client level changes. Each render equips only the slot of the given piece.
 */
package ru.zaldeto.azeotrope.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

final class PaintPreview {

    private static final int BG = 0xFF0A1A12;
    private static final int RIM = 0xFF1B4A31;
    private static final int RIM_HOT = 0xFF2FBF71;
    /**
     * Height in blocks that fills the box height; `h` = 85 gives 100 px per block.
     */
    private static final float VIEW = 0.85F;

    private ArmorStand stand;
    private float yaw = 155.0F;
    private float pitch = 12.0F;
    private boolean dragging;

    int x;
    int y;
    int w;
    int h;

    boolean contains(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    boolean press(double mx, double my) {
        dragging = contains(mx, my);
        return dragging;
    }

    void release() {
        dragging = false;
    }

    boolean drag(double dx, double dy) {
        if (!dragging) {
            return false;
        }
        yaw += (float) dx * 1.6F;
        // Pitch stays within -40 to 60 degrees, and dragging upward, a negative dy, raises it.
        pitch = Math.max(-40.0F, Math.min(60.0F, pitch - (float) dy * 1.2F));
        return true;
    }

    void render(GuiGraphics g, ItemStack piece, double mx, double my) {
        boolean hot = dragging || contains(mx, my);
        g.fill(x, y, x + w, y + h, BG);
        g.renderOutline(x, y, w, h, hot ? RIM_HOT : RIM);

        Minecraft mc = Minecraft.getInstance();
        // For an empty stack, a non-armour item or a missing level, only the frame is drawn.
        if (piece.isEmpty() || !(piece.getItem() instanceof ArmorItem armor) || mc.level == null) {
            return;
        }
        if (stand == null || stand.level() != mc.level) {
            stand = new ArmorStand(EntityType.ARMOR_STAND, mc.level);
            stand.setInvisible(true);
            stand.setYRot(0.0F);
            stand.yBodyRot = 0.0F;
            stand.yBodyRotO = 0.0F;
            stand.yHeadRotO = 0.0F;
            stand.yHeadRot = 0.0F;
        }
        EquipmentSlot slot = armor.getEquipmentSlot();
        for (EquipmentSlot s : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            // The other slots are cleared so a previously previewed piece does not stay on the
            // stand, and the piece goes in as a copy of the caller's stack.
            stand.setItemSlot(s, s == slot ? piece.copy() : ItemStack.EMPTY);
        }
        if (!dragging) {
            yaw += 0.25F;
        }
        // Height on the stand to centre the view on, per armour slot
        float f = switch (slot) {
            case HEAD -> 1.72F;
            case CHEST -> 1.18F;
            case LEGS -> 0.62F;
            default -> 0.16F;
        };
        // The box is centred at z 150 with depth flipped, then rotated by Z π, pitch and yaw, and
        // finally shifted down by `f` so the slot's height sits at the centre.
        float scale = h / VIEW;
        g.enableScissor(x + 1, y + 1, x + w - 1, y + h - 1);
        g.pose().pushPose();
        g.pose().translate(x + w / 2.0F, y + h / 2.0F, 150.0F);
        g.pose().mulPose(new Matrix4f().scaling(scale, scale, -scale));
        g.pose().mulPose(new Quaternionf().rotateZ((float) Math.PI)
                .rotateX(pitch * ((float) Math.PI / 180F))
                .rotateY(yaw * ((float) Math.PI / 180F)));
        g.pose().translate(0.0F, -f, 0.0F);
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        Lighting.setupForEntityInInventory();
        dispatcher.setRenderShadow(false);
        // The stand is drawn with full-bright packed light and no shadow. Flushing before popping
        // the pose and scissor makes the buffered geometry draw clipped to the box, and shadow and
        // item lighting are restored afterwards.
        RenderSystem.runAsFancy(() -> dispatcher.render(stand, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F,
                g.pose(), g.bufferSource(), 0xF000F0));
        g.flush();
        dispatcher.setRenderShadow(true);
        g.pose().popPose();
        g.disableScissor();
        Lighting.setupFor3DItems();
    }
}
