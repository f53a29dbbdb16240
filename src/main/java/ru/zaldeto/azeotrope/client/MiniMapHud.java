package ru.zaldeto.azeotrope.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import ru.zaldeto.azeotrope.client.atlas.CaveView;
import ru.zaldeto.azeotrope.client.atlas.ClientWaypoints;
import ru.zaldeto.azeotrope.client.atlas.MapDraw;
import ru.zaldeto.azeotrope.client.atlas.MapLayers;
import ru.zaldeto.azeotrope.client.atlas.MiniMap;
import ru.zaldeto.azeotrope.client.screen.WorldMapScreen;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The mini-map on the HUD, shown while an Ostwald tablet is carried. A square in the top-left or
 * top-right corner, drawn after the rest of the GUI with nothing cancelled.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class MiniMapHud {
    private static final int MARGIN = 6;
    private static final int BG = 0xFF08100B;
    private static final int TEXT = 0xFF9BE8B4;
    private static final int AMBER = 0xFFE0A34B;

    private static boolean tablet;
    /** Module flags are refreshed every ten ticks, not every frame. */
    private static boolean colourModule;
    private static int faunaColour = -1;
    /** Whether the player counts as under cover, which switches the map to the cave view. */
    private static boolean underground;
    /** Two agreeing checks in a row before the flag flips, so a jittery reading does not toggle the view. */
    private static boolean pendingUnderground;
    private static int pendingCount;
    private static int ticks;
    private static boolean effectsShifted;

    private static boolean georadar;

    private static final double FAUNA_R = 50.0;
    private static final double FAUNA_DY = 10.0;

    private MiniMapHud() {
    }

    public static boolean colourModule() {
        return colourModule;
    }

    /** Georadar module: allows the cave view. */
    public static boolean georadar() {
        return georadar;
    }

    /**
     * Fauna module: the RGB colour for mob dots, or -1 with no module.
     */
    public static int faunaColour() {
        return faunaColour;
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            tablet = false;
            underground = false;
            pendingCount = 0;
            return;
        }
        // Inventory scans and the cover check run on every tenth tick only.
        if ((++ticks % 10) != 0) {
            return;
        }
        boolean has = false;
        boolean colour = false;
        boolean radar = false;
        int fauna = -1;
        Inventory inv = mc.player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(AzItems.OSTWALD_TABLET.get())) {
                has = true;
                colour |= OstwaldTabletItem.colourMap(s);
                radar |= OstwaldTabletItem.georadar(s);
                Integer f = OstwaldTabletItem.fauna(s);
                // The first tablet in slot order that has a fauna colour wins, and the alpha bits
                // are stripped.
                if (f != null && fauna < 0) {
                    fauna = f & 0xFFFFFF;
                }
            }
        }
        // Creative carries every module.
        if (OstwaldTabletItem.creative(mc.player)) {
            has = true;
            colour = true;
            radar = true;
            if (fauna < 0) {
                fauna = 0xE04B4B;
            }
        }
        tablet = has;
        colourModule = colour;
        georadar = radar;
        faunaColour = fauna;
        // With checks every ten ticks, a change needs two equal readings in a row, about 20 ticks,
        // before the cave view switches.
        boolean raw = covered(mc.level, mc.player);
        if (raw == pendingUnderground) {
            pendingCount++;
        } else {
            pendingUnderground = raw;
            pendingCount = 1;
        }
        if (pendingCount >= 2) {
            underground = raw;
        }
    }

    /**
     * True when the surface is more than a block above the head, sky light there is below 10, and at
     * least three solid non-leaf blocks lie above the head (checked up to 40 blocks or the surface).
     */
    private static boolean covered(ClientLevel level, Player player) {
        BlockPos head = BlockPos.containing(player.getX(), player.getEyeY(), player.getZ());
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, head.getX(), head.getZ());
        // Open sky above the head, or a bright sky light, cuts the search short.
        if (top <= head.getY() + 1 || level.getBrightness(LightLayer.SKY, head) >= 10) {
            return false;
        }
        // Leaves and blocks without collision do not count as a roof.
        int solid = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // The scan stops at 40 blocks, at the surface, or once three roof blocks are found.
        for (int y = head.getY() + 1; y < Math.min(top, head.getY() + 40) && solid < 3; y++) {
            BlockState s = level.getBlockState(pos.set(head.getX(), y, head.getZ()));
            if (s.blocksMotion() && !s.is(BlockTags.LEAVES)) {
                solid++;
            }
        }
        return solid >= 3;
    }

    private static boolean visible(Minecraft mc) {
        if (!tablet || mc.player == null || mc.level == null) {
            return false;
        }
        if (mc.options.hideGui || mc.getDebugOverlay().showDebugScreen()) {
            return false;
        }
        // Any open screen hides the map, except chat.
        if (mc.screen != null && !(mc.screen instanceof ChatScreen)) {
            return false;
        }
        return MiniMapSettings.enabled();
    }

    /**
     * Vanilla's status effect icons sit in the top-right corner; while the map is there, they are
     * moved left by the map's width. A translation, so their own layout stays untouched.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLayerPre(RenderGuiLayerEvent.Pre event) {
        // Lowest priority, so a cancel by any other listener is seen here and no unbalanced push
        // happens.
        if (!event.getName().equals(VanillaGuiLayers.EFFECTS) || event.isCanceled()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (visible(mc) && MiniMapSettings.right()) {
            event.getGuiGraphics().pose().pushPose();
            // A shift of the map width plus its margin and two extra pixels.
            event.getGuiGraphics().pose().translate(-(MiniMapSettings.sizePx() + MARGIN + 2), 0F, 0F);
            effectsShifted = true;
        }
    }

    @SubscribeEvent
    public static void onLayerPost(RenderGuiLayerEvent.Post event) {
        // Pops only when this class pushed, so the pose stack stays balanced.
        if (effectsShifted && event.getName().equals(VanillaGuiLayers.EFFECTS)) {
            event.getGuiGraphics().pose().popPose();
            effectsShifted = false;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!visible(mc)) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        // The argument makes frozen ticks count, so positions still interpolate.
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(true);

        int size = MiniMapSettings.sizePx();
        int x0 = MiniMapSettings.right() ? g.guiWidth() - size - MARGIN : MARGIN;
        int y0 = MARGIN;

        boolean colour = colourModule && MiniMapSettings.colour();
        boolean cave = underground && georadar && MiniMapSettings.caves();
        boolean rotate = MiniMapSettings.rotate();

        Vec3 p = mc.player.getPosition(partial);
        // Rotate mode: the world turns against your heading and the player arrow stays pointing up.
        float yaw = mc.player.getViewYRot(partial);
        // Pixels per block: the map's pixel size over the block span it shows.
        float k = (float) size / BoxRadar.span();
        float mid = size / 2F;
        float cxs = x0 + mid;
        float cys = y0 + mid;

        // The heading is offset by 180 degrees so that the player's facing points up.
        float angle = rotate ? -(yaw + 180F) : 0F;

        g.fill(x0, y0, x0 + size, y0 + size, BG);
        g.enableScissor(x0, y0, x0 + size, y0 + size);

        ResourceLocation tex;
        int left;
        int top;
        int side;
        if (cave) {
            CaveView.step(colour);
            tex = CaveView.texture();
            left = CaveView.left();
            top = CaveView.top();
            // The edge length of each texture in blocks, drawn one texel per block before the
            // scale by k.
            side = 464;
        } else {
            MiniMap.step(colour);
            tex = MiniMap.texture();
            left = MiniMap.left();
            top = MiniMap.top();
            side = 528;
        }

        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(cxs, cys, 0F);
        if (rotate) {
            // Terrain and markers both turn about the player.
            pose.mulPose(Axis.ZP.rotationDegrees(angle));
        }
        if (tex != null) {
            RenderSystem.enableBlend();
            pose.pushPose();
            // The texture's top-left corner at its world position, relative to the player.
            pose.translate((float) ((left - p.x) * k), (float) ((top - p.z) * k), 0F);
            pose.scale(k, k, 1F);
            g.blit(tex, 0, 0, 0F, 0F, side, side, side, side);
            pose.popPose();
            RenderSystem.disableBlend();
        }

        // Markers up to 0.75 of the map size from the centre are still drawn, so corners stay
        // covered while rotated; the scissor clips the rest.
        double reach = size * 0.75;
        // The area disc is 28 blocks in radius but never smaller than 3 pixels.
        float r = Math.max(3F, 28F * k);
        boolean areas = WorldMapScreen.showsAreas();
        boolean marks = WorldMapScreen.showsMarks();
        boolean temps = WorldMapScreen.showsTemps();

        for (MapLayers.Area a : areas ? MapLayers.areas() : List.<MapLayers.Area>of()) {
            double dx = (a.x() + 0.5 - p.x) * k;
            double dz = (a.z() + 0.5 - p.z) * k;
            if (Math.abs(dx) > reach + r || Math.abs(dz) > reach + r) {
                continue;
            }
            at(g, dx, dz, angle);
            MapDraw.disc(g, 0.0, 0.0, r, 0x30E0A34B, AMBER);
            // Pops the pose that at() pushed.
            pose.popPose();
        }

        for (WaypointsPayload.Waypoint w : ClientWaypoints.here()) {
            if (marks && !WaypointsPayload.hidden(w.colour())) {
                mark(g, w, p, k, reach, angle, WaypointsPayload.argb(w.colour()), true);
            }
        }
        for (ClientWaypoints.Temp t : ClientWaypoints.temps()) {
            if (temps && !ClientWaypoints.tempHidden(t.id())) {
                int c = WaypointsPayload.argb(t.mark().colour());
                mark(g, t.mark(), p, k, reach, angle, c, false);
            }
        }

        ClientWaypoints.Death death = marks ? ClientWaypoints.deathHere() : null;
        if (death != null) {
            double dx = (death.x() + 0.5 - p.x) * k;
            double dz = (death.z() + 0.5 - p.z) * k;
            if (Math.abs(dx) <= reach + 5 && Math.abs(dz) <= reach + 5) {
                at(g, dx, dz, angle);
                MapDraw.skull(g, 0, 0, 0xFF06100A);
                pose.popPose();
            }
        }

        if (faunaColour >= 0 && MiniMapSettings.fauna()) {
            fauna(g, mc, p, k, reach, angle, partial);
        }

        pose.popPose();

        if (!colour) {
            // Scanlines over the monochrome map.
            for (int row = y0 + 1; row < y0 + size; row += 2) {
                g.fill(x0, row, x0 + size, row + 1, 0x22000000);
            }
        }

        g.disableScissor();

        // With rotation on, the arrow is fixed upward; otherwise it turns with the heading.
        MapDraw.cursor(g, cxs, cys, rotate ? 180F : yaw);

        Component north = Component.translatable("azeotrope.minimap.north");
        double rad = Math.toRadians(angle);
        double nx = Math.sin(rad);
        double ny = -Math.cos(rad);
        // The north label is pushed along its direction until it meets a square inset 5 pixels
        // from the edge; straight up, that is mid minus 5.
        double reachN = (mid - 5.0) / Math.max(Math.abs(nx), Math.abs(ny));
        int lx = (int) Math.round(cxs + nx * reachN);
        int ly = (int) Math.round(cys + ny * reachN);
        g.drawString(mc.font, north, lx - mc.font.width(north) / 2, ly - 4, TEXT, true);

        if (MiniMapSettings.coords()) {
            BlockPos at = mc.player.blockPosition();
            Component line = Component.translatable("azeotrope.minimap.coords", at.getX(), at.getY(), at.getZ());
            if (cave) {
                line = Component.translatable("azeotrope.minimap.cave").append(" \u00b7 ").append(line);
            }
            int w = mc.font.width(line);
            // A line wider than the map is shrunk to the map's width.
            float f = w > size ? (float) size / w : 1F;
            pose.pushPose();
            pose.translate(cxs, y0 + size + 3, 0F);
            pose.scale(f, f, 1F);
            g.drawString(mc.font, line, -w / 2, 0, TEXT, true);
            pose.popPose();
        }
    }

    /**
     * Pushes a pose at the given offset, turned back upright against the map rotation; the caller pops it.
     */
    private static void at(GuiGraphics g, double dx, double dz, float angle) {
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate((float) dx, (float) dz, 0F);
        if (angle != 0F) {
            pose.mulPose(Axis.ZP.rotationDegrees(-angle));
        }
    }

    /**
     * Blips for living mobs (not players or armour stands) within FAUNA_R blocks horizontally and
     * FAUNA_DY blocks vertically.
     */
    private static void fauna(GuiGraphics g, Minecraft mc, Vec3 p, float k, double reach, float angle, float partial) {
        AABB box = new AABB(p.x - FAUNA_R, p.y - FAUNA_DY, p.z - FAUNA_R,
                p.x + FAUNA_R, p.y + FAUNA_DY + 2, p.z + FAUNA_R);
        int colour = 0xFF000000 | faunaColour;
        for (Entity e : mc.level.getEntities(mc.player, box, e -> e instanceof LivingEntity
                && !(e instanceof Player) && !(e instanceof ArmorStand) && e.isAlive() && !e.isInvisible())) {
            Vec3 at = e.getPosition(partial);
            double dx = at.x - p.x;
            double dz = at.z - p.z;
            // The box is a square; keep only the circle inside it.
            if (dx * dx + dz * dz > FAUNA_R * FAUNA_R) {
                continue;
            }
            if (Math.abs(at.y - p.y) > FAUNA_DY) {
                continue;
            }
            dx *= k;
            dz *= k;
            // Off the square on either axis: not drawn.
            if (Math.abs(dx) > reach + 3 || Math.abs(dz) > reach + 3) {
                continue;
            }
            at(g, dx, dz, angle);
            MapDraw.blip(g, colour);
            // The caller pops each pose that at() pushed.
            g.pose().popPose();
        }
    }

    private static void mark(GuiGraphics g, WaypointsPayload.Waypoint w, Vec3 p, float k, double reach,
            float angle, int colour, boolean filled) {
        double dx = (w.x() + 0.5 - p.x) * k;
        double dz = (w.z() + 0.5 - p.z) * k;
        if (Math.abs(dx) > reach + 5 || Math.abs(dz) > reach + 5) {
            return;
        }
        at(g, dx, dz, angle);
        MapDraw.mark(g, 0, 0, WaypointsPayload.shape(w.colour()), colour, 0xFF06100A, filled);
        g.pose().popPose();
    }
}
