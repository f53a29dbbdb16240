package ru.zaldeto.azeotrope.client.screen;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.entity.RoboDogAnim;
import ru.zaldeto.azeotrope.entity.Showcase;
import ru.zaldeto.azeotrope.item.CarbonPaint;
import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.story.RoboDog;

/**
 * Spinning 3D widgets for the book: entities, block scenes, worn armour sets and items. Each widget
 * can be dragged to turn and scrolled to zoom, and when it has variants, paged with the arrows of
 * its strip.
 */
final class BookShowcase {
    /** The panel's own ground. */
    private static final int BG = 0xFF0A1A12;
    private static final int RIM = 0xFF1B4A31;
    private static final int RIM_HOT = 0xFF2FBF71;
    static final int HEIGHT = 120;
    private static final ResourceLocation ROBO_DOG = Azeotrope.id("robo_dog");

    private static final java.util.Map<ResourceLocation, net.minecraft.world.entity.Entity> CACHE = new java.util.HashMap<>();
    /** Yaw and pitch per widget, in degrees. */
    private static final java.util.Map<ResourceLocation, float[]> ANGLES = new java.util.HashMap<>();
    /** Measured once per entity: center and size, since measuring costs a full entity render. */
    private static final java.util.Map<ResourceLocation, float[]> BOUNDS = new java.util.HashMap<>();
    /** Wall-clock origin for the widgets' animation ticks. */
    private static final long EPOCH = net.minecraft.Util.getMillis();
    /** The widget being dragged; it stops spinning on its own while held. */
    private static ResourceLocation dragging;
    static final int SCENE_HEIGHT = 180;
    /** Height of the variant strip at the bottom of a widget. */
    private static final int STRIP = 14;
    /** Width of a strip arrow's hit area, before its padding. */
    private static final int ARROW = 12;

    private BookShowcase() {
    }

    /** Where a widget was drawn, in screen space: the picking target for {@link #grab} and {@link #press}. */
    record Spot(ResourceLocation id, int x, int y, int w, int h, int variants, int frame, int layers) {
        /** A layer-less spot: every widget but a scene's, and the frame is the whole box. */
        Spot(ResourceLocation id, int x, int y, int w, int h, int variants) {
            // Without layers the frame spans the whole box, so press never treats any part of it
            // as a legend.
            this(id, x, y, w, h, variants, h, 0);
        }

        boolean contains(double mx, double my) {
            // A half-open box, so widgets placed edge to edge never both claim the same pixel.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * @param id what to show: an entity type id, or {@link #ROBO_DOG}
     */
    static Spot render(GuiGraphics g, ResourceLocation id, int x, int y, int w, double mx, double my) {
        Spot spot = new Spot(id, x, y, w, HEIGHT, 0);
        int rim = id.equals(dragging) || spot.contains(mx, my) ? RIM_HOT : RIM;
        g.fill(x, y, x + w, y + HEIGHT, BG);
        g.renderOutline(x, y, w, HEIGHT, rim);

        net.minecraft.world.entity.Entity entity = entity(id);
        // The frame is still drawn, but a null spot means the widget takes no picking or clicks.
        if (entity == null) return null;

        long ms = net.minecraft.Util.getMillis() - EPOCH;
        // Animation time runs at 20 ticks per second from EPOCH, and the remainder becomes the
        // partial tick. For example, 1234 ms gives tick 24 and partial 0.68.
        entity.tickCount = (int) (ms / 50);
        float partial = (ms % 50) / 50f;

        // Starts at a three-quarter turn and keeps spinning unless held.
        float[] a = ANGLES.computeIfAbsent(id, k -> new float[]{145f, 20f});
        // Spins 0.15 degrees per frame, so the speed follows the frame rate.
        if (!id.equals(dragging)) a[0] += 0.15f;
        RoboDogAnim.showcaseFrame();

        net.minecraft.client.renderer.entity.EntityRenderDispatcher dispatcher =
                net.minecraft.client.Minecraft.getInstance().getEntityRenderDispatcher();
        // Measured only the first time per id, using whatever pose the entity has on that frame.
        float[] b = BOUNDS.computeIfAbsent(id, k -> measure(dispatcher, entity, partial));

        // The model turns about the middle of its measured geometry, not its box, so the orbit
        // stays inside the panel.
        float scale = Math.min(w, HEIGHT) * 0.72f / b[3] * zoom(id);
        g.enableScissor(x + 1, y + 1, x + w - 1, y + HEIGHT - 1);
        g.pose().pushPose();
        g.pose().translate(x + w / 2f, y + HEIGHT / 2f, 150);
        // The negative z scale flips depth for the GUI, where larger z is nearer the viewer.
        g.pose().mulPose(new org.joml.Matrix4f().scaling(scale, scale, -scale));
        // Turning half a turn about Z stands the model upright, because GUI y grows downward while
        // model y grows upward.
        g.pose().mulPose(new org.joml.Quaternionf()
                .rotateZ((float) Math.PI)
                .rotateX(a[1] * Mth.DEG_TO_RAD)
                .rotateY(a[0] * Mth.DEG_TO_RAD));
        // Moves the measured center of the geometry to the origin, so the yaw and pitch above turn
        // the model about its visual middle.
        g.pose().translate(-b[0], -b[1], -b[2]);
        Lighting.setupForEntityInInventory();
        dispatcher.setRenderShadow(false);
        com.mojang.blaze3d.systems.RenderSystem.runAsFancy(() -> dispatcher.render(entity, 0, 0, 0, 0f, partial,
                g.pose(), g.bufferSource(), LightTexture.FULL_BRIGHT));
        g.flush();
        dispatcher.setRenderShadow(true);
        g.pose().popPose();
        g.disableScissor();
        Lighting.setupFor3DItems();
        return spot;
    }

    /**
     * The pose's center and size, found by rendering it once into nowhere and collecting where it
     * put each vertex.
     */
    private static float[] measure(net.minecraft.client.renderer.entity.EntityRenderDispatcher dispatcher,
                                   net.minecraft.world.entity.Entity entity, float partial) {
        float[] lo = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] hi = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        com.mojang.blaze3d.vertex.VertexConsumer probe = new com.mojang.blaze3d.vertex.VertexConsumer() {
            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer addVertex(float x, float y, float z) {
                lo[0] = Math.min(lo[0], x);
                lo[1] = Math.min(lo[1], y);
                lo[2] = Math.min(lo[2], z);
                hi[0] = Math.max(hi[0], x);
                hi[1] = Math.max(hi[1], y);
                hi[2] = Math.max(hi[2], z);
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setColor(int r, int g, int b, int a) {
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
        var mc = net.minecraft.client.Minecraft.getInstance();
        // Probe with the GUI hidden, restoring the option afterwards.
        boolean hide = mc.options.hideGui;
        mc.options.hideGui = true;
        try {
            dispatcher.setRenderShadow(false);
            // Every render type is routed to the probe with an identity pose, so the collected
            // extents are in the entity's own model space.
            dispatcher.render(entity, 0, 0, 0, 0f, partial, new com.mojang.blaze3d.vertex.PoseStack(),
                    type -> probe, LightTexture.FULL_BRIGHT);
        } catch (RuntimeException ignored) {
            // A failed render takes the fallback below.
            lo[0] = Float.MAX_VALUE;
        } finally {
            mc.options.hideGui = hide;
            dispatcher.setRenderShadow(true);
        }
        // If no vertex arrived, lo stays above hi. Forcing lo[0] in the catch block sends a failed
        // render down this same path.
        if (lo[0] > hi[0]) {
            // Nothing collected: fall back to the entity's bounding box.
            float h = entity.getBbHeight();
            // Width times 1.4 roughly covers the box's horizontal diagonal, so the fallback still
            // fits at any yaw.
            return new float[]{0, h / 2f, 0, Math.max(h, entity.getBbWidth() * 1.4f)};
        }
        float dx = hi[0] - lo[0], dy = hi[1] - lo[1], dz = hi[2] - lo[2];
        // The size is the larger of the height and the horizontal diagonal, so the model fits at
        // every yaw. For example, dx 3, dz 4 and dy 2 give a size of 5.
        float size = Math.max(dy, (float) Math.sqrt(dx * dx + dz * dz));
        return new float[]{(lo[0] + hi[0]) / 2f, (lo[1] + hi[1]) / 2f, (lo[2] + hi[2]) / 2f, size};
    }

    /** The chosen variant per widget, stepped by the strip's arrows. */
    private static final java.util.Map<ResourceLocation, Integer> VARIANT = new java.util.HashMap<>();
    /** Height of the layer button. */
    private static final int LAYER_H = 11;
    /** Between the stage and the legend, and between legend cells; and the height of a legend row. */
    private static final int LEGEND_GAP = 4, LEGEND_ROW = 18;

    /**
     * A scene widget: a spinning block scene with variant arrows under it. A schematic scene also
     * gets a layer button in its top corner, block picking with a tooltip, and a legend of its parts
     * under the stage.
     */
    static Spot renderScene(GuiGraphics g, String scene, int x, int y, int w, double mx, double my) {
        ResourceLocation key = Azeotrope.id("scene/" + scene);
        int h = SCENE_HEIGHT;
        List<BookScene.Variant> variants = BookScene.variants(scene);
        int n = variants == null ? 0 : variants.size();
        // Variant counters are stepped without bound. floorMod wraps them into range, including
        // negatives: with 3 variants, -1 becomes 2.
        int index = n == 0 ? 0 : Math.floorMod(VARIANT.getOrDefault(key, 0), n);
        BookScene.Variant v = n == 0 ? null : variants.get(index);
        boolean schematic = v != null && v.schematic();
        int[] layers = schematic ? BookScene.layers(v) : new int[0];
        List<BookScene.Part> parts = schematic ? BookScene.parts(v) : List.of();
        List<int[]> cells = legend(parts, x, y + h + LEGEND_GAP, w);
        // The hit area reaches down over the legend rows.
        int total = cells.isEmpty() ? h : cells.get(cells.size() - 1)[1] + LEGEND_ROW - y;
        Spot spot = new Spot(key, x, y, w, total, n, h, layers.length);
        boolean hot = key.equals(dragging) || spot.contains(mx, my);
        g.fill(x, y, x + w, y + h, BG);
        g.renderOutline(x, y, w, h, hot ? RIM_HOT : RIM);
        if (n == 0) return null;

        // A schematic starts with a steeper tilt of 35 degrees so its layers are visible from
        // above.
        float[] a = ANGLES.computeIfAbsent(key, k -> new float[]{-35f, schematic ? 35f : 20f});
        // A schematic holds still while hovered, so its blocks can be picked.
        if (!key.equals(dragging) && (!schematic || !hot)) a[0] += 0.15f;
        Vector3f size = BookScene.size(v);
        // The horizontal extent is weighted by 1.6 because the footprint's diagonal sweeps wider
        // than its side as it turns.
        float span = Math.max(size.y(), Math.max(size.x(), size.z()) * 1.6f);
        float scale = (h - STRIP) * 0.85f / span * zoom(key);

        // A hovered legend cell shows only that part.
        int shownPart = -1;
        for (int i = 0; i < cells.size(); i++) {
            int[] c = cells.get(i);
            if (mx >= c[0] && mx < c[0] + c[2] && my >= c[1] && my < c[1] + LEGEND_ROW) shownPart = i;
        }
        // The layer value cycles through layers.length + 1 states, where 0 shows every layer and k
        // shows the k-th layer in layers.
        int layer = Math.floorMod(LAYER.getOrDefault(key, 0), layers.length + 1);
        BookScene.Variant shown = v;
        // A hovered legend part wins over the chosen layer; only one filter is applied at a time.
        if (shownPart >= 0) {
            Set<BlockPos> keep = new HashSet<>(parts.get(shownPart).where());
            shown = BookScene.only(v, keep::contains);
        } else if (layer > 0) {
            int ly = layers[layer - 1];
            shown = BookScene.only(v, pos -> pos.getY() == ly);
        }

        int bx = 0;
        int bw = 0;
        boolean overLayer = false;
        // The layer button appears only when there are at least two layers to choose between.
        if (layers.length > 1) {
            Component label = layerLabel(layer, layers.length);
            bw = Minecraft.getInstance().font.width(label) + 6;
            bx = x + w - 3 - bw;
            overLayer = mx >= bx && mx < bx + bw && my >= y + 3 && my < y + 3 + LAYER_H;
        }
        g.enableScissor(x + 1, y + 1, x + w - 1, y + h - STRIP);
        g.pose().pushPose();
        g.pose().translate(x + w / 2f, y + (h - STRIP) / 2f, 150);
        g.pose().mulPose(new Matrix4f().scaling(scale, scale, -scale));
        g.pose().mulPose(new Quaternionf()
                .rotateZ((float) Math.PI)
                .rotateX(a[1] * Mth.DEG_TO_RAD)
                .rotateY(a[0] * Mth.DEG_TO_RAD));
        g.pose().translate(-size.x() / 2f, -size.y() / 2f, -size.z() / 2f);
        Collection<BlockPos> lit = List.of();
        // While a legend part is hovered, every block of that part is outlined and the tooltip
        // names the part.
        if (shownPart >= 0) {
            lit = shown.blocks().keySet();
            tip = List.of(parts.get(shownPart).icon().getHoverName());
        } else if (schematic && !overLayer && dragging == null && mx > x && mx < x + w - 1 && my > y
                && my < y + h - STRIP) {
            // Cast a ray from the cursor into the scene to find the block under it.
            Matrix4f inv = new Matrix4f(g.pose().last().pose()).invert();
            Vector3f origin = inv.transformPosition(new Vector3f((float) mx, (float) my, 0f));
            Vector3f dir = inv.transformDirection(new Vector3f(0f, 0f, 1f));
            BlockPos picked = BookScene.pick(shown, origin, dir);
            if (picked != null) {
                lit = List.of(picked);
                tip = BookScene.label(shown.blocks().get(picked));
            }
        }
        BookScene.render(g.pose(), g.bufferSource(), shown);
        if (!lit.isEmpty()) {
            VertexConsumer lines = g.bufferSource().getBuffer(RenderType.lines());
            for (BlockPos pos : lit) {
                LevelRenderer.renderLineBox(g.pose(), lines, new AABB(pos).inflate(0.02), 0.8f, 0.98f, 0.88f, 1f);
            }
        }
        // Lines are rasterised at flush, so the width is set before the flush and reset to 1 right
        // after it. It scales with the GUI scale so outlines stay visible.
        RenderSystem.lineWidth(Math.max(2f, (float) Minecraft.getInstance().getWindow().getGuiScale()));
        g.flush();
        RenderSystem.lineWidth(1f);
        g.pose().popPose();
        g.disableScissor();
        if (layers.length > 1) {
            g.pose().pushPose();
            // Drawn at z 400 so the button sits above the model, which was drawn around z 150.
            g.pose().translate(0, 0, 400);
            g.fill(bx, y + 3, bx + bw, y + 3 + LAYER_H, overLayer ? 0xFF1E4A32 : 0xFF0E2217);
            g.renderOutline(bx, y + 3, bw, LAYER_H, overLayer ? RIM_HOT : RIM);
            g.drawString(Minecraft.getInstance().font, layerLabel(layer, layers.length), bx + 3, y + 5,
                    overLayer ? 0xFFCDFAE1 : 0xFF9BE8B4, false);
            g.pose().popPose();
        }
        // v is non-null here because n == 0 returned earlier.
        strip(g, x, y, w, h, n, Component.translatable(v.caption()), mx, my);
        drawLegend(g, parts, cells, shownPart);
        return spot;
    }

    /** The chosen layer per scene; 0 shows every layer. */
    private static final java.util.Map<ResourceLocation, Integer> LAYER = new java.util.HashMap<>();

    /** The hover tooltip the scene widget wants, if any. Rendered by {@link #renderTip}. */
    private static List<Component> tip;
    /** One mannequin shared by every wear widget, rebuilt when the level changes. */
    private static RemotePlayer mannequin;
    static final int ITEM_HEIGHT = 150;

    static void clearTip() {
        tip = null;
    }

    /** Render the widget's hover tooltip over everything else on the page. No-op when none is pending. */
    static boolean renderTip(GuiGraphics g, double mx, double my) {
        if (tip == null) return false;
        g.renderComponentTooltip(net.minecraft.client.Minecraft.getInstance().font, tip, (int) mx, (int) my);
        return true;
    }

    /** The layer button's label: all layers at 0, otherwise the layer and the count. */
    private static Component layerLabel(int layer, int count) {
        return layer == 0 ? Component.translatable("azeotrope.book.scene.layers")
                : Component.translatable("azeotrope.book.scene.layer", layer, count);
    }

    /** Legend cells as {x, y, width}, filled row by row. */
    private static java.util.List<int[]> legend(java.util.List<BookScene.Part> parts, int x, int y, int w) {
        var font = net.minecraft.client.Minecraft.getInstance().font;
        java.util.List<int[]> out = new java.util.ArrayList<>();
        int cx = x, cy = y;
        for (var part : parts) {
            // A cell is a 16-pixel icon plus 2 pixels of spacing, then the "×count" text and 4
            // more pixels.
            int cw = 18 + font.width("\u00d7" + part.where().size()) + 4;
            // A cell wraps only when it is not first on its row, so a cell wider than the panel
            // still gets a row of its own instead of looping.
            if (cx > x && cx + cw > x + w) {
                cx = x;
                cy += LEGEND_ROW;
            }
            out.add(new int[]{cx, cy, cw});
            cx += cw + LEGEND_GAP;
        }
        return out;
    }

    private static void drawLegend(GuiGraphics g, java.util.List<BookScene.Part> parts, java.util.List<int[]> cells, int hot) {
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        for (int i = 0; i < cells.size(); i++) {
            int[] c = cells.get(i);
            BookScene.Part part = parts.get(i);
            if (i == hot) g.fill(c[0] - 1, c[1] - 1, c[0] + c[2], c[1] + LEGEND_ROW - 1, 0xFF1E4A32);
            g.renderItem(part.icon(), c[0], c[1]);
            g.drawString(font, "\u00d7" + part.where().size(), c[0] + 18, c[1] + 5, i == hot ? 0xFFCDFAE1 : 0xFF9BE8B4, false);
        }
    }

    /**
     * The variant bar under a widget: a rule, the ‹ › arrows, the active variant's caption. Drawn only
     * when there is a choice to make.
     */
    private static void strip(GuiGraphics g, int x, int y, int w, int h, int n, Component caption, double mx, double my) {
        if (n <= 1) return;
        g.pose().pushPose();
        g.pose().translate(0, 0, 400);
        net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
        int sy = y + h - STRIP;
        g.hLine(x + 1, x + w - 2, sy, RIM);
        // Each arrow's hit area is ARROW plus 6 pixels wide. press uses the same bounds.
        boolean overL = mx >= x && mx < x + ARROW + 6 && my >= sy && my < y + h;
        boolean overR = mx >= x + w - ARROW - 6 && mx < x + w && my >= sy && my < y + h;
        g.drawString(font, "\u25c0", x + 5, sy + 3, overL ? 0xFFCDFAE1 : 0xFF4E7A5E, false);
        g.drawString(font, "\u25b6", x + w - 5 - font.width("\u25b6"), sy + 3, overR ? 0xFFCDFAE1 : 0xFF4E7A5E, false);
        g.drawString(font, caption, x + (w - font.width(caption)) / 2, sy + 3, 0xFF9BE8B4, false);
        g.pose().popPose();
    }

    /**
     * A wear widget: a mannequin with the player's profile wearing one item set, spinning. With paints
     * given, the variants are the first set in each paint; otherwise they are the sets.
     */
    static Spot renderWear(GuiGraphics g, java.util.List<java.util.List<net.minecraft.resources.ResourceLocation>> sets,
                           java.util.List<String> paints, int x, int y, int w, double mx, double my) {
        // Paint variants dye ONE set, so they spin one kit; otherwise each variant is a different kit.
        boolean painted = !paints.isEmpty() && !sets.isEmpty();
        int n = painted ? paints.size() : sets.size();
        ResourceLocation key = Azeotrope.id("wear/"
                + (!sets.isEmpty() && !sets.get(0).isEmpty() ? sets.get(0).get(0).getPath() : "none")
                + (painted ? "/painted" : ""));
        // Wear panels are 1.5 times HEIGHT, 180 pixels, to fit a standing body.
        int h = HEIGHT * 3 / 2;
        Spot spot = new Spot(key, x, y, w, h, n);
        int rim = key.equals(dragging) || spot.contains(mx, my) ? RIM_HOT : RIM;
        g.fill(x, y, x + w, y + h, BG);
        g.renderOutline(x, y, w, h, rim);
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (n == 0 || mc.level == null || mc.player == null) return null;

        // The mannequin is bound to a level, so it is rebuilt with the player's profile whenever
        // the level changes.
        if (mannequin == null || mannequin.level() != mc.level) {
            mannequin = new net.minecraft.client.player.RemotePlayer(mc.level, mc.player.getGameProfile());
            mannequin.setYRot(0);
            mannequin.yBodyRotO = 0;
            mannequin.yBodyRot = 0;
            mannequin.yHeadRotO = 0;
            mannequin.yHeadRot = 0;
        }
        int variant = Math.floorMod(VARIANT.getOrDefault(key, 0), n);
        // Painted widgets always dress set 0 and vary only the paint. Otherwise the variant picks
        // the set.
        java.util.List<net.minecraft.resources.ResourceLocation> set = sets.get(painted ? 0 : variant);
        var paint = painted ? CarbonPaint.byId(paints.get(variant)) : null;
        ItemStack named = ItemStack.EMPTY;
        // The mannequin is shared, so clear what the previous kit put on it.
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            mannequin.setItemSlot(slot, ItemStack.EMPTY);
        }
        for (net.minecraft.resources.ResourceLocation id : set) {
            var item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(id);
            // Ids not found in the item registry are skipped, so a set can render partly filled.
            if (item.isEmpty()) continue;
            ItemStack s = new ItemStack(item.get());
            // Paint is applied only to pieces that accept it; the other pieces are shown plain.
            if (paint != null && CarbonPaint.paintable(s)) paint.apply(s);
            var slot = mannequin.getEquipmentSlotForItem(s);
            mannequin.setItemSlot(slot, s);
            // The caption names the first piece, or the chest piece when there is one.
            if (named.isEmpty() || slot == net.minecraft.world.entity.EquipmentSlot.CHEST) named = s;
        }

        long ms = net.minecraft.Util.getMillis() - EPOCH;
        mannequin.tickCount = (int) (ms / 50);
        float partial = (ms % 50) / 50f;
        float[] a = ANGLES.computeIfAbsent(key, k -> new float[]{145f, 10f});
        if (!key.equals(dragging)) a[0] += 0.15f;

        float scale = (h - STRIP) * 0.8f / mannequin.getBbHeight() * zoom(key);
        g.enableScissor(x + 1, y + 1, x + w - 1, y + h - STRIP);
        g.pose().pushPose();
        g.pose().translate(x + w / 2f, y + (h - STRIP) / 2f, 150);
        g.pose().mulPose(new org.joml.Matrix4f().scaling(scale, scale, -scale));
        g.pose().mulPose(new org.joml.Quaternionf()
                .rotateZ((float) Math.PI)
                .rotateX(a[1] * Mth.DEG_TO_RAD)
                .rotateY(a[0] * Mth.DEG_TO_RAD));
        // Center the body in the panel.
        float ground = mannequin.getBbHeight() / 2f;
        g.pose().translate(0, -ground, 0);
        Lighting.setupForEntityInInventory();
        var dispatcher = mc.getEntityRenderDispatcher();
        dispatcher.setRenderShadow(false);
        boolean hide = mc.options.hideGui;
        mc.options.hideGui = true;
        try {
            // FULL_BRIGHT: lit the same wherever the player happens to stand.
            com.mojang.blaze3d.systems.RenderSystem.runAsFancy(() -> dispatcher.render(mannequin, 0, 0, 0, 0f, partial,
                    g.pose(), g.bufferSource(), LightTexture.FULL_BRIGHT));
            // The flush stays inside the try so hideGui is still set while the buffered geometry
            // is actually drawn.
            g.flush();
        } finally {
            mc.options.hideGui = hide;
        }
        // Shadows are restored only after a normal return, since this call sits outside the
        // finally.
        dispatcher.setRenderShadow(true);
        g.pose().popPose();
        g.disableScissor();
        Lighting.setupFor3DItems();

        strip(g, x, y, w, h, n, paint != null ? paint.title() : named.getHoverName(), mx, my);
        return spot;
    }

    /** Measured item bounds per widget: center and size. */
    private static final java.util.Map<ResourceLocation, float[]> ITEM_BOUNDS = new java.util.HashMap<>();

    /**
     * An item widget: the item floats spinning in a board. A chargeable item has two variants, empty
     * and fully charged, paged with the strip.
     */
    static Spot renderItem(GuiGraphics g, ResourceLocation id, int x, int y, int w, double mx, double my) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        var item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getOptional(id);
        java.util.List<ItemStack> stacks = new java.util.ArrayList<>();
        if (item.isPresent()) {
            stacks.add(new ItemStack(item.get()));
            // A chargeable item is also shown at full charge.
            if (item.get() instanceof Chargeable battery) {
                ItemStack full = new ItemStack(item.get());
                battery.setChargeOn(full, battery.chargeCapacity(full));
                stacks.add(full);
            }
        }
        int n = stacks.size();
        ResourceLocation key = Azeotrope.id("item/" + id.getNamespace() + "/" + id.getPath());
        int h = ITEM_HEIGHT;
        // The strip band is reserved only when there are two variants to page between.
        int band = n > 1 ? STRIP : 0;
        Spot spot = new Spot(key, x, y, w, h, n);
        int rim = key.equals(dragging) || spot.contains(mx, my) ? RIM_HOT : RIM;
        g.fill(x, y, x + w, y + h, BG);
        g.renderOutline(x, y, w, h, rim);
        if (n == 0 || mc.level == null) return null;

        int variant = Math.floorMod(VARIANT.getOrDefault(key, 0), n);
        ItemStack stack = stacks.get(variant);

        // Tilted 22° so the top faces the viewer.
        float[] a = ANGLES.computeIfAbsent(key, k -> new float[]{35f, 22f});
        if (!key.equals(dragging)) a[0] += 0.15f;

        // The item's own footprint, measured once, so long, flat and tall models all fit the board.
        float[] b = ITEM_BOUNDS.computeIfAbsent(key, k -> measureItem(mc, stack));
        float scale = Math.min(w, h - band) * 0.82f / b[3] * zoom(key);
        g.enableScissor(x + 1, y + 1, x + w - 1, y + h - band);
        g.pose().pushPose();
        g.pose().translate(x + w / 2f, y + (h - band) / 2f, 150);
        // Items flip only y, unlike entities, since the item renderer already emits GUI-facing
        // depth.
        g.pose().mulPose(new org.joml.Matrix4f().scaling(scale, -scale, scale));
        g.pose().mulPose(new org.joml.Quaternionf().rotateX(a[1] * Mth.DEG_TO_RAD)
                .rotateY(a[0] * Mth.DEG_TO_RAD));
        // Its middle is in front of the camera, or it spins off into the frame edge.
        g.pose().translate(-b[0], -b[1], -b[2]);
        Lighting.setupFor3DItems();
        mc.getItemRenderer().renderStatic(stack, net.minecraft.world.item.ItemDisplayContext.NONE,
                LightTexture.FULL_BRIGHT, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY,
                g.pose(), g.bufferSource(), mc.level, 0);
        g.flush();
        g.pose().popPose();
        g.disableScissor();
        var caption = n > 1
                ? Component.translatable(variant == 0 ? "azeotrope.book.showcase.empty" : "azeotrope.book.showcase.charged")
                : stack.getHoverName();
        strip(g, x, y, w, h, n, caption, mx, my);
        return spot;
    }

    /**
     * Where an item's geometry actually is, found by drawing it once into nowhere and collecting
     * every vertex the renderer emits.
     */
    private static float[] measureItem(net.minecraft.client.Minecraft mc, ItemStack stack) {
        float[] lo = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] hi = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        com.mojang.blaze3d.vertex.VertexConsumer probe = new com.mojang.blaze3d.vertex.VertexConsumer() {
            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer addVertex(float x, float y, float z) {
                lo[0] = Math.min(lo[0], x);
                lo[1] = Math.min(lo[1], y);
                lo[2] = Math.min(lo[2], z);
                hi[0] = Math.max(hi[0], x);
                hi[1] = Math.max(hi[1], y);
                hi[2] = Math.max(hi[2], z);
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setColor(int r, int g, int b, int a) {
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public com.mojang.blaze3d.vertex.VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
        try {
            mc.getItemRenderer().renderStatic(stack, net.minecraft.world.item.ItemDisplayContext.NONE,
                    LightTexture.FULL_BRIGHT, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY,
                    new com.mojang.blaze3d.vertex.PoseStack(), type -> probe, mc.level, 0);
        } catch (RuntimeException ignored) {
            lo[0] = Float.MAX_VALUE;
        }
        // With no vertices the item keeps its own origin and a unit size.
        if (lo[0] > hi[0]) return new float[]{0, 0, 0, 1};
        // The full diagonal, so the item fits the board at any turn.
        float dx = hi[0] - lo[0], dy = hi[1] - lo[1], dz = hi[2] - lo[2];
        // The full 3D diagonal bounds the item under any yaw and pitch.
        float size = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        return new float[]{(lo[0] + hi[0]) / 2f, (lo[1] + hi[1]) / 2f, (lo[2] + hi[2]) / 2f, size};
    }

    /**
     * A click on a widget: the layer button steps the layer, the strip's arrows step the variant, and
     * anywhere else on the stage grabs the model. Clicks on the legend below the stage do nothing.
     */
    static void press(Spot spot, double mx, double my) {
        // Clicks below the stage land on the legend and are ignored.
        if (my >= spot.y() + spot.frame()) return;
        // The layer button in the stage's top right corner.
        if (spot.layers() > 1 && my < spot.y() + 3 + LAYER_H && mx >= spot.x() + spot.w() / 2.0) {
            net.minecraft.client.gui.Font font = net.minecraft.client.Minecraft.getInstance().font;
            int layer = Math.floorMod(LAYER.getOrDefault(spot.id(), 0), spot.layers() + 1);
            int bw = font.width(layerLabel(layer, spot.layers())) + 6;
            if (mx >= spot.x() + spot.w() - 3 - bw && my >= spot.y() + 3) {
                // Counted without bound; the floorMod on read wraps it back to 0, meaning all
                // layers.
                LAYER.put(spot.id(), layer + 1);
                return;
            }
        }
        // The variant strip: ‹ / › step the variant, anywhere else grabs the model.
        if (spot.variants() > 1 && my >= spot.y() + spot.frame() - STRIP) {
            // Left and right zones mirror the arrow hit areas drawn by strip. The middle of the
            // strip falls through to grab.
            int step = mx < spot.x() + ARROW + 6 ? -1
                    : mx >= spot.x() + spot.w() - ARROW - 6 ? 1 : 0;
            if (step != 0) {
                // Stored unbounded; each render wraps it with floorMod.
                VARIANT.merge(spot.id(), step, Integer::sum);
                return;
            }
        }
        grab(spot);
    }

    /** Per-widget zoom on top of the fitted scale. */
    private static final java.util.Map<ResourceLocation, Float> ZOOM = new java.util.HashMap<>();

    private static float zoom(ResourceLocation id) {
        return ZOOM.getOrDefault(id, 1f);
    }

    /** Scroll-to-zoom. Per widget, so two widgets on one page can differ. */
    static void zoom(Spot spot, double steps) {
        // Each scroll step multiplies the zoom by 1.1, clamped to between 0.4 and 4. For example,
        // three steps up from 1 give 1.331.
        float z = zoom(spot.id()) * (float) Math.pow(1.1, steps);
        ZOOM.put(spot.id(), Math.max(0.4f, Math.min(4f, z)));
    }

    /** Take hold of the widget under the cursor. */
    static void grab(Spot spot) {
        dragging = spot.id();
    }

    /** Turn the grabbed widget by a drag delta. @return whether anything was held, so input stops falling through. */
    static boolean drag(double dx, double dy) {
        if (dragging == null) return false;
        // Angles exist only once the widget has rendered. The drag still counts as held, so input
        // does not fall through.
        float[] a = ANGLES.get(dragging);
        if (a != null) {
            a[0] += (float) dx * 1.5f;
            // Pitch is clamped to ±80 degrees so the model cannot tip over the top.
            a[1] = Math.max(-80f, Math.min(80f, a[1] - (float) dy * 1.5f));
        }
        return true;
    }

    static void release() {
        dragging = null;
    }

    private static net.minecraft.world.entity.Entity entity(ResourceLocation id) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null) return null;
        net.minecraft.world.entity.Entity cached = CACHE.get(id);
        // A cached entity is reused only while the level is unchanged; after a level switch it is
        // rebuilt against the new level.
        if (cached != null && cached.level() == mc.level) return cached;

        net.minecraft.world.entity.Entity e;
        if (id.equals(ROBO_DOG)) {
            // The robo-dog is a tamed wolf dressed by RoboDog and marked for the showcase animation.
            net.minecraft.world.entity.animal.Wolf made = net.minecraft.world.entity.EntityType.WOLF.create(mc.level);
            // create may yield null, in which case no robo-dog is shown.
            if (made == null) return null;
            RoboDog.body(mc.level, made);
            made.setTame(true, false);
            RoboDogAnim.markShowcase(made);
            e = made;
        } else {
            var type = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getOptional(id);
            if (type.isEmpty()) return null;
            e = type.get().create(mc.level);
        }
        if (e == null) return null;
        // Face forward; the widget's own rotation turns it.
        e.setYRot(0);
        e.setXRot(0);
        if (e instanceof net.minecraft.world.entity.LivingEntity living) {
            living.yBodyRotO = 0;
            living.yBodyRot = 0;
            living.yHeadRotO = 0;
            living.yHeadRot = 0;
        }
        // Entities implementing Showcase get their showcase setup before being cached.
        if (e instanceof Showcase s) s.showcase();
        CACHE.put(id, e);
        // A fresh entity instance may pose differently, so its measured bounds are dropped and
        // taken again on the next render.
        BOUNDS.remove(id);
        return e;
    }
}
