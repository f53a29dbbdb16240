/*
 * Keeps a view centre in world blocks and a zoom index, and converts between block coordinates and
 * GUI pixels in both directions, so drawing and clicks use the same mapping. Each frame draws the
 * atlas regions, the optional cave texture, layers, blueprints and marks in GUI pixels, then draws
 * the toolbar, panel and footer inside a pose scaled by the UI factor. Input is first converted to
 * UI units to test the chrome; only what falls outside it is converted to a block and acted on.
 * The layer switches are static so other map views can read them through the static getters, while
 * pan, zoom, tab, picked waypoint and unsaved strokes live only on this instance. A watch message
 * is sent when the screen is added and when it is removed.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.MarkPower;
import ru.zaldeto.azeotrope.client.MiniMapHud;
import ru.zaldeto.azeotrope.client.MiniMapSettings;
import ru.zaldeto.azeotrope.client.atlas.AtlasTextures;
import ru.zaldeto.azeotrope.client.atlas.CaveView;
import ru.zaldeto.azeotrope.client.atlas.ClientBlueprints;
import ru.zaldeto.azeotrope.client.atlas.ClientWaypoints;
import ru.zaldeto.azeotrope.client.atlas.MapDraw;
import ru.zaldeto.azeotrope.client.atlas.MapLayers;
import ru.zaldeto.azeotrope.client.atlas.MapRulers;
import ru.zaldeto.azeotrope.client.atlas.SiteIcons;
import ru.zaldeto.azeotrope.network.MapBlueprintsPayload;
import ru.zaldeto.azeotrope.network.MapPlayersPayload;
import ru.zaldeto.azeotrope.network.MapTeleportPayload;
import ru.zaldeto.azeotrope.network.MapWatchPayload;
import ru.zaldeto.azeotrope.network.WaypointsPayload;

/**
 * The world map: the atlas of the ground the player has explored, with the layers the tablet has
 * gathered (signal areas, beacons, sites), the waypoints, shared marks and other players, and the
 * blueprints drawn over it. Drag to pan, scroll to zoom. The side panel lists the waypoints or the
 * blueprints; the toolbar switches layers. The toolbar, panel and footer are drawn at the map's
 * own UI scale ({@link MiniMapSettings#mapUiHalves}), the map itself in GUI pixels.
 */
public class WorldMapScreen extends Screen {

    /** Blocks per atlas region texture. */
    private static final int REGION = AtlasTextures.SIZE;
    /** GUI pixels per block. */
    private static final float[] ZOOMS = {0.25F, 0.5F, 1F, 2F, 4F, 8F};
    /**
     * Used for signal area rims, incoming blueprints and reserve beacons.
     */
    private static final int AMBER = 0xFFE0A34B;
    /**
     * Colour of the player's own blueprints; player blips use the same value.
     */
    private static final int OWN_PLAN = 0xFF6FD3FF;
    /**
     * Ink ring of waypoint glyphs and the death skull.
     */
    private static final int DARK = 0xFF06100A;

    /**
     * Layer sizes are in UI units, not GUI pixels, because the chrome is drawn inside the pose
     * scaled by ui().
     */
    private static final int BAR_H = 14;
    private static final int PANEL_W = 132;
    private static final int ROW_H = 12;
    private static final int FOOT_H = 12;

    // Layer switches outlive the screen: the minimap and the tablet map follow them too.
    private static boolean areas = true;
    private static boolean marks = true;
    private static boolean temps = true;
    /** 0 shows every beacon, 1 all but dead ones, 2 none. */
    private static int beaconMode;
    /**
     * Has no effect without the georadar; cavesShown() checks both.
     */
    private static boolean caves;

    /**
     * Handed to setScreen by onClose, so the map returns to whatever opened it.
     */
    @Nullable
    private final Screen parent;
    /** Whether the tablet that opened the map has the colour module. */
    private final boolean colour;

    /**
     * World coordinates at the middle of the screen; doubles so dragging can pan by fractions of a
     * block.
     */
    private double centreX;
    private double centreZ;
    /**
     * Set once the view has been centred on the player, so a later init, after a resize or on
     * return from a child screen, keeps the pan.
     */
    private boolean placed;
    /**
     * Index into ZOOMS; 2 starts at one GUI pixel per block.
     */
    private int zoom = 2;
    /**
     * Set only when a left click on the open map falls through to panning.
     */
    private boolean dragging;
    /** Frame number for AtlasTextures' per-frame build budget. */
    private long frame;

    /**
     * False shows the waypoint tab, true the blueprint tab.
     */
    private boolean planTab;
    /**
     * Index of the first row shown in the panel; clamped to the row count each time the panel is
     * drawn.
     */
    private int scroll;
    /** The own waypoint last picked in the panel: a click on a player's blip shares it with that player. */
    @Nullable
    private WaypointsPayload.Waypoint picked;

    /** Blueprint drawing: the strokes done, and the one under way. */
    private boolean drawing;
    /**
     * Finished strokes wait here until saved; the draw toggle clears only the stroke under way, so
     * these stay on screen in white until saveDrawing empties them.
     */
    private final List<MapBlueprintsPayload.Stroke> strokes = new ArrayList<>();
    private final List<MapBlueprintsPayload.Point> stroke = new ArrayList<>();

    /**
     * Position and width are in UI units; on picks the lit look and ink colour.
     */
    private record Button(int x, int y, int w, Component label, boolean on, Runnable action) {}

    /**
     * A one-glyph button, 10 UI units wide, at a row's right edge.
     */
    private record Action(String glyph, Runnable run) {}

    /**
     * A null focus makes a click on the label do nothing.
     */
    private record Row(Component label, int colour, @Nullable Runnable focus, List<Action> actions) {}

    public WorldMapScreen(@Nullable Screen parent, boolean colour) {
        super(Component.translatable("azeotrope.worldmap.title"));
        this.parent = parent;
        this.colour = colour;
    }

    public static boolean showsAreas() {
        return areas;
    }

    public static boolean showsMarks() {
        return marks;
    }

    public static boolean showsTemps() {
        return temps;
    }

    /** Whether beacons of a {@link MarkPower} ordinal are shown. */
    public static boolean showsBeacon(int power) {
        // && binds tighter than ||: mode 0 shows every power, mode 1 shows all but DEAD, and mode
        // 2 matches neither side and hides all.
        return beaconMode == 0 || beaconMode == 1 && power != MarkPower.DEAD.ordinal();
    }

    // ---- lifecycle -----------------------------------------------------------------------

    @Override
    protected void init() {
        // Centred on the player once; coming back from the photo screen keeps the view.
        if (!placed && minecraft != null && minecraft.player != null) {
            // init runs again on each resize, but the placed flag limits this to the first one.
            centreX = minecraft.player.getX();
            centreZ = minecraft.player.getZ();
            placed = true;
        }
    }

    /**
     * Paired with removed(), so the reports run only while this screen is on display.
     */
    @Override
    public void added() {
        // While the map is open the server reports where the other tablet holders are.
        PacketDistributor.sendToServer(new MapWatchPayload(true));
    }

    @Override
    public void removed() {
        PacketDistributor.sendToServer(new MapWatchPayload(false));
    }

    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }

    /**
     * The game keeps running behind the map.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // ---- geometry ------------------------------------------------------------------------

    private float scale() {
        // GUI pixels per block at the current zoom.
        return ZOOMS[zoom];
    }

    private float sx(double worldX) {
        // World to screen: with width 400, centreX 100 and scale 2, block x 110 lands at 200 + 10
        // × 2 = 220.
        return (float) (width / 2.0 + (worldX - centreX) * scale());
    }

    private float sy(double worldZ) {
        return (float) (height / 2.0 + (worldZ - centreZ) * scale());
    }

    private double worldX(double mouseX) {
        // The inverse of sx: pixel 220 under the same view gives 100 + 20 / 2 = 110.
        return centreX + (mouseX - width / 2.0) / scale();
    }

    private double worldZ(double mouseY) {
        return centreZ + (mouseY - height / 2.0) / scale();
    }

    /** The factor from UI units to GUI pixels: half-steps of the real pixel size over the GUI scale. */
    private float ui() {
        // The GUI scale is rounded and held at least 1, which keeps the divisor non-zero; if
        // mapUiHalves gave 6 at scale 3, the factor would be 6 / 6 = 1 and UI units would equal
        // GUI pixels.
        int gui = minecraft == null ? 1 : Math.max(1, (int) Math.round(minecraft.getWindow().getGuiScale()));
        return MiniMapSettings.mapUiHalves(gui) / (2F * gui);
    }

    private int uiWidth() {
        // Screen width in UI units, so layout inside the scaled pose reaches the right edge.
        return (int) (width / ui());
    }

    private int uiHeight() {
        return (int) (height / ui());
    }

    private boolean inColour() {
        // The module may come from the opening tablet or from the minimap, and the colour setting
        // must also be on.
        return (colour || MiniMapHud.colourModule()) && MiniMapSettings.colour();
    }

    private boolean cavesShown() {
        return caves && MiniMapHud.georadar();
    }

    private int panelX() {
        // Right-aligned with a four-unit margin.
        return uiWidth() - PANEL_W - 4;
    }

    private boolean overPanel(double ux, double uy) {
        // The same box drawPanel fills: from just under the toolbar to four units above the
        // footer.
        return ux >= panelX() && ux < panelX() + PANEL_W && uy >= BAR_H + 8 && uy < uiHeight() - FOOT_H - 4;
    }

    private boolean overChrome(double ux, double uy) {
        // The toolbar strip, the footer strip with its two-unit band above, and the panel; clicks
        // and tooltips here never reach the map.
        return uy < BAR_H + 6 || uy >= uiHeight() - FOOT_H - 2 || overPanel(ux, uy);
    }

    // ---- controls ------------------------------------------------------------------------

    /** The toolbar, rebuilt on each frame and click so labels follow the state. */
    private List<Button> toolbar() {
        // The one-element array is a mutable x cursor that add() moves right past each button.
        List<Button> out = new ArrayList<>();
        int[] x = {4};
        add(out, x, text("areas"), areas, () -> areas = !areas);
        add(out, x, text("marks"), marks, () -> marks = !marks);
        add(out, x, text("temps"), temps, () -> temps = !temps);
        // The label follows the three beacon modes; the button shows lit until the mode reaches
        // none.
        add(out, x, text("beacons." + (beaconMode == 0 ? "all" : beaconMode == 1 ? "live" : "none")),
                beaconMode < 2, () -> beaconMode = (beaconMode + 1) % 3);
        // Buttons whose module is missing are left out, and the buttons after them shift left.
        if (MiniMapHud.georadar()) {
            add(out, x, text("caves"), caves, () -> caves = !caves);
        }
        if (colour || MiniMapHud.colourModule()) {
            add(out, x, text("colour"), AtlasTextures.colour(), MiniMapSettings::toggleColour);
        }
        add(out, x, text("draw"), drawing, () -> {
            drawing = !drawing;
            stroke.clear();
        });
        if (drawing) {
            add(out, x, text("save"), false, this::saveDrawing);
        }
        add(out, x, text("centre"), false, () -> {
            if (minecraft != null && minecraft.player != null) {
                centreX = minecraft.player.getX();
                centreZ = minecraft.player.getZ();
            }
        });
        // These change the map's UI scale by one half-step, which resizes the toolbar, panel and
        // footer, not the map.
        add(out, x, Component.literal("−"), false, () -> uiStep(-1));
        add(out, x, Component.literal("+"), false, () -> uiStep(1));
        return out;
    }

    private void add(List<Button> out, int[] x, Component label, boolean on, Runnable action) {
        // Width is the label plus 8 units of padding; a 30-unit label makes a 38-unit button and
        // moves the next one 41 units along.
        int w = font.width(label) + 8;
        out.add(new Button(x[0], 4, w, label, on, action));
        x[0] += w + 3;
    }

    private void uiStep(int delta) {
        // Reads the half-steps stored for the current GUI scale and writes back one more or one
        // less.
        int gui = minecraft == null ? 1 : Math.max(1, (int) Math.round(minecraft.getWindow().getGuiScale()));
        MiniMapSettings.setMapUiHalves(MiniMapSettings.mapUiHalves(gui) + delta);
    }

    /** The panel's rows: waypoints and shared marks, or blueprints. */
    private List<Row> rows() {
        // Rebuilt on each draw and each click from the same data, so a clicked index points to the
        // row that was drawn there.
        List<Row> out = new ArrayList<>();
        if (!planTab) {
            for (WaypointsPayload.Waypoint w : ClientWaypoints.here()) {
                boolean hidden = WaypointsPayload.hidden(w.colour());
                // Hidden waypoints stay listed, muted, with a hollow circle that toggles them back
                // on.
                out.add(new Row(Component.literal(w.name()), hidden ? TerminalWindow.MUTED : WaypointsPayload.argb(w.colour()),
                        () -> {
                            focus(w.x(), w.z());
                            // Focusing a waypoint also picks it, so a later left click on a
                            // player's blip shares it.
                            picked = w;
                        },
                        List.of(new Action(hidden ? "○" : "●", () -> ClientWaypoints.toggle(w)),
                                new Action("▣", () -> {
                                    // The photo screen gets this map as its parent, and init keeps
                                    // the view on return.
                                    if (minecraft != null) minecraft.setScreen(new WaypointPhotoScreen(this, w, true));
                                }))));
            }
            // Shared marks can be shown, hidden or dismissed, but are never picked for sharing.
            for (ClientWaypoints.Temp t : ClientWaypoints.temps()) {
                boolean hidden = ClientWaypoints.tempHidden(t.id());
                out.add(new Row(Component.translatable("azeotrope.worldmap.from", t.mark().name(), t.from()),
                        hidden ? TerminalWindow.MUTED : WaypointsPayload.argb(t.mark().colour()),
                        () -> focus(t.mark().x(), t.mark().z()),
                        List.of(new Action(hidden ? "○" : "●", () -> ClientWaypoints.toggleTemp(t.id())),
                                new Action("✕", () -> ClientWaypoints.removeTemp(t.id())))));
            }
        } else {
            // Always first on the blueprint tab; its label click runs the import instead of
            // focusing.
            out.add(new Row(text("import"), TerminalWindow.GREEN, this::importRulers, List.of()));
            String dim = ClientBlueprints.dimension();
            for (MapBlueprintsPayload.Entry e : ClientBlueprints.entries()) {
                // Blueprints of other dimensions are neither listed nor drawn.
                if (!e.dimension().equals(dim)) continue;
                List<Action> actions = new ArrayList<>();
                // Only incoming blueprints get an accept tick, placed before the remove cross.
                if (e.incoming()) {
                    actions.add(new Action("✓", () -> ClientBlueprints.edit(MapBlueprintsPayload.Edit.ACCEPT, e, "")));
                }
                actions.add(new Action("✕", () -> ClientBlueprints.edit(MapBlueprintsPayload.Edit.REMOVE, e, "")));
                // The row focuses on the first point of the first stroke; with no strokes there is
                // nowhere to go and the focus stays null.
                MapBlueprintsPayload.Point first = e.drawing().strokes().isEmpty() ? null
                        : e.drawing().strokes().getFirst().points().getFirst();
                out.add(new Row(Component.literal(e.drawing().name()), e.incoming() ? AMBER : OWN_PLAN,
                        first == null ? null : () -> focus(first.x(), first.z()), actions));
            }
        }
        return out;
    }

    private void focus(int x, int z) {
        // Adding 0.5 centres on the middle of the block rather than its corner.
        centreX = x + 0.5;
        centreZ = z + 0.5;
    }

    private void importRulers() {
        // The rulers file sits in the folder of the world and dimension on screen.
        if (minecraft == null || minecraft.player == null || minecraft.level == null) return;
        // Each drawing read from the rulers file becomes an imported blueprint.
        for (MapBlueprintsPayload.Entry entry : MapRulers.drawings(minecraft)) {
            ClientBlueprints.importDrawing(entry);
        }
    }

    /** Ends the stroke under way; one of fewer than two points is dropped. */
    private void finishStroke() {
        // A stroke is kept only with at least two points, while fewer than STROKE_LIMIT strokes
        // are held, and if it passes valid(); otherwise it is dropped.
        if (stroke.size() >= 2 && strokes.size() < MapBlueprintsPayload.STROKE_LIMIT) {
            MapBlueprintsPayload.Stroke done = new MapBlueprintsPayload.Stroke(stroke, false);
            if (done.valid()) strokes.add(done);
        }
        stroke.clear();
    }

    private void saveDrawing() {
        finishStroke();
        if (!strokes.isEmpty()) {
            // Named after the count of own blueprints: with three own, the new one is numbered 4,
            // then cut to NAME_LIMIT characters.
            long own = ClientBlueprints.entries().stream().filter(e -> !e.incoming()).count();
            String name = Component.translatable("azeotrope.worldmap.blueprint.new", own + 1).getString();
            name = name.substring(0, Math.min(name.length(), MapBlueprintsPayload.NAME_LIMIT));
            MapBlueprintsPayload.Drawing plan = new MapBlueprintsPayload.Drawing(name, strokes);
            if (plan.valid()) {
                ClientBlueprints.save(MapBlueprintsPayload.Edit.NEW_ID, plan);
            }
        }
        // Strokes are cleared and drawing mode ends even when nothing was saved because the plan
        // was empty or invalid.
        strokes.clear();
        drawing = false;
    }

    // ---- drawing -------------------------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // An opaque near-black fill over the whole screen, so the world does not show through
        // where the atlas has no texture.
        g.fill(0, 0, width, height, 0xFF050B08);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Everything on the map is drawn in GUI pixels before the UI scale is pushed.
        List<Component> tip = drawMap(g, mouseX, mouseY);

        float u = ui();
        // Mouse position in UI units, matching the coordinates of the scaled chrome.
        int ux = (int) (mouseX / u);
        int uy = (int) (mouseY / u);
        g.pose().pushPose();
        g.pose().scale(u, u, 1F);
        drawToolbar(g, ux, uy);
        drawPanel(g, ux, uy);
        // The footer gets the raw mouse because worldX and worldZ take GUI pixels.
        drawFooter(g, mouseX, mouseY);
        g.pose().popPose();

        // Drawn after popPose, in GUI pixels, and only over the open map.
        if (tip != null && !overChrome(ux, uy)) {
            g.renderComponentTooltip(font, tip, mouseX, mouseY);
        }
    }

    /** Draws the map and its layers; returns the tooltip for what is under the mouse, if anything. */
    @Nullable
    private List<Component> drawMap(GuiGraphics g, int mouseX, int mouseY) {
        float k = scale();
        // Advances once per drawn frame; AtlasTextures uses it for its per-frame build budget, and
        // a region whose texture is not ready comes back null and is skipped this frame.
        frame++;
        AtlasTextures.setColour(inColour());
        // floorDiv rounds toward negative infinity, so block -1 falls in region -1, not region 0
        // as plain division would give; the loops then cover every region touching the screen.
        int rx0 = Math.floorDiv((int) Math.floor(worldX(0)), REGION);
        int rx1 = Math.floorDiv((int) Math.floor(worldX(width)), REGION);
        int rz0 = Math.floorDiv((int) Math.floor(worldZ(0)), REGION);
        int rz1 = Math.floorDiv((int) Math.floor(worldZ(height)), REGION);
        for (int rz = rz0; rz <= rz1; rz++) {
            for (int rx = rx0; rx <= rx1; rx++) {
                ResourceLocation tex = AtlasTextures.get(rx, rz, frame);
                if (tex != null) blitWorld(g, tex, rx * REGION, rz * REGION, REGION);
            }
        }
        if (cavesShown()) {
            // The cave view is stepped only while it is shown.
            CaveView.step(inColour());
            ResourceLocation cave = CaveView.texture();
            if (cave != null) blitWorld(g, cave, CaveView.left(), CaveView.top(), CaveView.SIDE);
        }

        if (areas) {
            for (MapLayers.Area a : MapLayers.areas()) {
                // The radius is 28 blocks in pixels with a 3-pixel floor: 56 pixels at 2 pixels
                // per block; the fill is a faint, mostly transparent amber.
                MapDraw.disc(g, sx(a.x() + 0.5), sy(a.z() + 0.5), Math.max(3F, 28F * k), 0x30E0A34B, AMBER);
            }
        }

        String dim = ClientBlueprints.dimension();
        for (MapBlueprintsPayload.Entry e : ClientBlueprints.entries()) {
            if (!e.dimension().equals(dim)) continue;
            for (MapBlueprintsPayload.Stroke s : e.drawing().strokes()) {
                polyline(g, s.points(), s.closed(), e.incoming() ? AMBER : OWN_PLAN);
            }
        }
        // Unsaved strokes and the stroke under way are drawn in white on top of the saved
        // blueprints.
        for (MapBlueprintsPayload.Stroke s : strokes) polyline(g, s.points(), s.closed(), 0xFFFFFFFF);
        polyline(g, stroke, false, 0xFFFFFFFF);

        // The first hot item claims the tooltip: sites are checked before waypoints and waypoints
        // before shared marks, while beacons and players never offer one.
        List<Component> tip = null;
        for (MapLayers.Beacon b : MapLayers.beacons()) {
            if (!showsBeacon(b.power())) continue;
            g.pose().pushPose();
            g.pose().translate(sx(b.x() + 0.5), sy(b.z() + 0.5), 0F);
            // Dead beacons are grey, reserve ones amber, all others green.
            MapDraw.blip(g, b.power() == MarkPower.DEAD.ordinal() ? 0xFF6E6D6D
                    : b.power() == MarkPower.RESERVE.ordinal() ? AMBER : 0xFF9BE8B4);
            g.pose().popPose();
        }
        for (MapLayers.Site s : MapLayers.sites()) {
            int x = Math.round(sx(s.x() + 0.5));
            int y = Math.round(sy(s.z() + 0.5));
            boolean hot = tip == null && near(mouseX, mouseY, x, y);
            SiteIcons.draw(g, s.icon(), x, y, hot);
            // The second line points to the right-click removal handled in mouseClicked.
            if (hot) tip = List.of(Component.translatable("azeotrope.worldmap.site", s.icon()), text("site.remove"));
        }
        if (marks) {
            for (WaypointsPayload.Waypoint w : ClientWaypoints.here()) {
                if (WaypointsPayload.hidden(w.colour())) continue;
                int x = Math.round(sx(w.x() + 0.5));
                int y = Math.round(sy(w.z() + 0.5));
                boolean hot = tip == null && near(mouseX, mouseY, x, y);
                MapDraw.mark(g, x, y, WaypointsPayload.shape(w.colour()),
                        hot ? 0xFFFFFFFF : WaypointsPayload.argb(w.colour()), DARK, true);
                if (hot) tip = List.of(Component.literal(w.name()), coords(w.x(), w.z()));
            }
            // The death skull follows the marks switch but has no tooltip.
            ClientWaypoints.Death death = ClientWaypoints.deathHere();
            if (death != null) {
                MapDraw.skull(g, Math.round(sx(death.x() + 0.5)), Math.round(sy(death.z() + 0.5)), DARK);
            }
        }
        if (temps) {
            for (ClientWaypoints.Temp t : ClientWaypoints.temps()) {
                if (ClientWaypoints.tempHidden(t.id())) continue;
                int x = Math.round(sx(t.mark().x() + 0.5));
                int y = Math.round(sy(t.mark().z() + 0.5));
                boolean hot = tip == null && near(mouseX, mouseY, x, y);
                // Shared marks are drawn hollow, with their colour on the ring.
                MapDraw.mark(g, x, y, WaypointsPayload.shape(t.mark().colour()),
                        WaypointsPayload.argb(t.mark().colour()), DARK, false);
                if (hot) tip = List.of(Component.translatable("azeotrope.worldmap.from", t.mark().name(), t.from()),
                        coords(t.mark().x(), t.mark().z()));
            }
        }
        for (MapPlayersPayload.Seen p : ClientWaypoints.players()) {
            float x = sx(p.x() + 0.5);
            float y = sy(p.z() + 0.5);
            g.pose().pushPose();
            g.pose().translate(x, y, 0F);
            MapDraw.blip(g, 0xFF6FD3FF);
            g.pose().popPose();
            // The name sits 4 pixels below the blip.
            g.drawCenteredString(font, p.name(), Math.round(x), Math.round(y) + 4, 0xFFCDFAE1);
        }
        if (minecraft != null && minecraft.player != null) {
            // Placed at the player's exact position, not a block centre, and turned by the
            // player's yaw.
            MapDraw.cursor(g, sx(minecraft.player.getX()), sy(minecraft.player.getZ()), minecraft.player.getYRot());
        }
        return tip;
    }

    /** A texture laid on the world, one texel per block, with its top-left corner at (left, top). */
    private void blitWorld(GuiGraphics g, ResourceLocation tex, int left, int top, int side) {
        g.pose().pushPose();
        // The texture's corner is placed in screen space, then the scale makes one texel cover one
        // block.
        g.pose().translate(sx(left), sy(top), 0F);
        g.pose().scale(scale(), scale(), 1F);
        g.blit(tex, 0, 0, 0F, 0F, side, side, side, side);
        g.pose().popPose();
    }

    private void polyline(GuiGraphics g, List<MapBlueprintsPayload.Point> points, boolean closed, int colour) {
        // n points give n − 1 segments, plus a closing one when closed with more than two points;
        // a single point draws nothing.
        for (int i = 1; i < points.size(); i++) segment(g, points.get(i - 1), points.get(i), colour);
        if (closed && points.size() > 2) segment(g, points.getLast(), points.getFirst(), colour);
    }

    /** A one-pixel line between block centres, skipped when it misses the screen. */
    private void segment(GuiGraphics g, MapBlueprintsPayload.Point a, MapBlueprintsPayload.Point b, int colour) {
        float x0 = sx(a.x() + 0.5), y0 = sy(a.z() + 0.5);
        float x1 = sx(b.x() + 0.5), y1 = sy(b.z() + 0.5);
        // Only a segment whose bounding box lies wholly off screen is skipped; one crossing the
        // screen is drawn in full.
        if (Math.max(x0, x1) < 0 || Math.min(x0, x1) > width || Math.max(y0, y1) < 0 || Math.min(y0, y1) > height) {
            return;
        }
        float dx = x1 - x0;
        float dy = y1 - y0;
        // One dot per pixel of the longer axis; the cap keeps a far-reaching line cheap.
        int steps = (int) Math.min(4096, Math.max(Math.abs(dx), Math.abs(dy)));
        for (int i = 0; i <= steps; i++) {
            float t = steps == 0 ? 0 : (float) i / steps;
            int x = Math.round(x0 + dx * t);
            int y = Math.round(y0 + dy * t);
            g.fill(x, y, x + 1, y + 1, colour);
        }
    }

    private void drawToolbar(GuiGraphics g, int ux, int uy) {
        // A strip BAR_H + 6 tall, the same height overChrome treats as toolbar.
        g.fill(0, 0, uiWidth(), BAR_H + 6, 0xE00D1C15);
        g.hLine(0, uiWidth(), BAR_H + 6, TerminalWindow.EDGE);
        for (Button b : toolbar()) {
            boolean hot = inside(ux, uy, b.x(), b.y(), b.w(), BAR_H);
            TerminalWindow.panel(g, b.x(), b.y(), b.w(), BAR_H, b.on() ? TerminalWindow.ACTIVE : TerminalWindow.RECESS,
                    hot ? TerminalWindow.GREEN : TerminalWindow.EDGE);
            g.drawString(font, b.label(), b.x() + 4, b.y() + 3, b.on() ? TerminalWindow.INK : TerminalWindow.MUTED, false);
        }
        Component name = title;
        // The screen title sits at the right end of the toolbar.
        g.drawString(font, name, uiWidth() - font.width(name) - 6, 7, TerminalWindow.GREEN, false);
    }

    private void drawPanel(GuiGraphics g, int ux, int uy) {
        int x = panelX();
        int y = BAR_H + 8;
        // Panel height runs down to four units above the footer, matching overPanel.
        int h = uiHeight() - FOOT_H - 4 - y;
        TerminalWindow.panel(g, x, y, PANEL_W, h, 0xE0071009, TerminalWindow.EDGE);
        // Two tabs across the top.
        Component marksTab = Component.translatable("azeotrope.worldmap.tab.marks",
                ClientWaypoints.count(), WaypointsPayload.LIMIT);
        Component plansTab = text("tab.blueprints");
        int half = PANEL_W / 2;
        // The active tab's half of the tab strip is lit.
        g.fill(x + (planTab ? half : 0) + 1, y + 1, x + (planTab ? PANEL_W : half) - 1, y + ROW_H + 1, TerminalWindow.ACTIVE);
        g.drawString(font, marksTab, x + 4, y + 3, planTab ? TerminalWindow.MUTED : TerminalWindow.INK, false);
        g.drawString(font, plansTab, x + half + 4, y + 3, planTab ? TerminalWindow.INK : TerminalWindow.MUTED, false);

        List<Row> rows = rows();
        // Rows that fit below the tab strip: a panel 200 units tall gives (200 − 16) / 12 = 15.
        int visible = Math.max(0, (h - ROW_H - 4) / ROW_H);
        // Keeps the last page full: 20 rows with 15 visible allow a scroll of 0 to 5; fewer rows
        // than fit force 0.
        scroll = Math.clamp(scroll, 0, Math.max(0, rows.size() - visible));
        for (int i = 0; i < visible && scroll + i < rows.size(); i++) {
            Row row = rows.get(scroll + i);
            int ry = y + ROW_H + 3 + i * ROW_H;
            if (inside(ux, uy, x, ry, PANEL_W, ROW_H)) g.fill(x + 1, ry, x + PANEL_W - 1, ry + ROW_H, 0xFF10281C);
            // The label is cut to leave 10 units for each action glyph.
            int actionsW = row.actions().size() * 10;
            g.drawString(font, font.plainSubstrByWidth(row.label().getString(), PANEL_W - 10 - actionsW),
                    x + 4, ry + 2, row.colour(), false);
            for (int a = 0; a < row.actions().size(); a++) {
                // Actions are right-aligned: with two, the first starts at PANEL_W − 24 and the
                // second at PANEL_W − 14; clickPanel uses the same formula so hits match.
                int ax = x + PANEL_W - 4 - (row.actions().size() - a) * 10;
                boolean hot = inside(ux, uy, ax, ry, 10, ROW_H);
                g.drawString(font, row.actions().get(a).glyph(), ax + 1, ry + 2,
                        hot ? 0xFFFFFFFF : TerminalWindow.GREEN, false);
            }
        }
        TerminalWindow.scroll(g, x + PANEL_W - 3, y + ROW_H + 3, visible * ROW_H, visible, rows.size(), scroll);
    }

    private void drawFooter(GuiGraphics g, int mouseX, int mouseY) {
        int y = uiHeight() - FOOT_H;
        g.fill(0, y - 2, uiWidth(), uiHeight(), 0xE00D1C15);
        List<Component> parts = new ArrayList<>();
        // floor keeps negative coordinates on the right block.
        parts.add(coords((int) Math.floor(worldX(mouseX)), (int) Math.floor(worldZ(mouseY))));
        parts.add(Component.translatable("azeotrope.worldmap.zoom", ZOOMS[zoom]));
        if (cavesShown()) parts.add(Component.translatable("azeotrope.worldmap.layer", CaveView.layer()));
        // The teleport hint appears only outside drawing mode and only in creative, the case where
        // a ctrl-click teleports.
        if (drawing) parts.add(text("draw.hint"));
        else if (minecraft != null && minecraft.player != null && minecraft.player.isCreative()) {
            parts.add(text("teleport.hint"));
        }
        int x = 4;
        for (Component part : parts) {
            g.drawString(font, part, x, y, TerminalWindow.MUTED, false);
            x += font.width(part) + 12;
        }
    }

    private static Component text(String key) {
        return Component.translatable("azeotrope.worldmap." + key);
    }

    private static Component coords(int x, int z) {
        return Component.translatable("azeotrope.worldmap.coords", x, z);
    }

    private static boolean near(int mouseX, int mouseY, int x, int y) {
        // An 11 × 11 pixel square around the mark.
        return Math.abs(mouseX - x) <= 5 && Math.abs(mouseY - y) <= 5;
    }

    private static boolean inside(double px, double py, int x, int y, int w, int h) {
        // Half-open on the right and bottom edges, so adjacent buttons and rows never both claim a
        // point.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    // ---- input ---------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        float u = ui();
        double ux = mouseX / u;
        // Chrome is hit-tested in UI units, the map below in GUI pixels.
        double uy = mouseY / u;
        if (button == 0) {
            for (Button b : toolbar()) {
                if (inside(ux, uy, b.x(), b.y(), b.w(), BAR_H)) {
                    b.action().run();
                    return true;
                }
            }
            // clickPanel returns true on every path, so any left click over the panel ends here.
            if (overPanel(ux, uy) && clickPanel(ux, uy)) return true;
        }
        // Other buttons over the chrome are swallowed so they do not reach the map.
        if (overChrome(ux, uy)) return true;

        int wx = (int) Math.floor(worldX(mouseX));
        int wz = (int) Math.floor(worldZ(mouseY));
        if (button == 0) {
            // In creative, ctrl with a left click asks the server to teleport to that block, ahead
            // of every other map action.
            if (hasControlDown() && minecraft != null && minecraft.player != null && minecraft.player.isCreative()) {
                PacketDistributor.sendToServer(new MapTeleportPayload(wx, wz));
                return true;
            }
            // picked is not cleared after sharing, so later clicks on blips share the same
            // waypoint again.
            if (!drawing && picked != null) {
                for (MapPlayersPayload.Seen p : ClientWaypoints.players()) {
                    if (near((int) mouseX, (int) mouseY, Math.round(sx(p.x() + 0.5)), Math.round(sy(p.z() + 0.5)))) {
                        ClientWaypoints.share(p.name(), picked.x(), picked.z(), picked.colour(), picked.name(), picked.photos());
                        return true;
                    }
                }
            }
            if (drawing) {
                MapBlueprintsPayload.Point p = new MapBlueprintsPayload.Point(wx, wz);
                // A point equal to the last one is skipped, and points stop being added at
                // POINT_LIMIT.
                if ((stroke.isEmpty() || !stroke.getLast().equals(p)) && stroke.size() < MapBlueprintsPayload.POINT_LIMIT) {
                    stroke.add(p);
                }
                return true;
            }
            // A left click on bare map, outside drawing mode, starts a pan.
            dragging = true;
            return true;
        }
        // A right click tries, in order: end the stroke, strike a site, delete an own waypoint,
        // keep a received mark, set a new waypoint.
        if (button == 1) {
            if (drawing) {
                finishStroke();
                return true;
            }
            // A site found by mistake, or one no longer wanted, is struck off with a right click.
            for (MapLayers.Site s : List.copyOf(MapLayers.sites())) {
                // The loop runs over a copy, so removeSite may change the sites list without
                // disturbing it.
                if (near((int) mouseX, (int) mouseY, Math.round(sx(s.x() + 0.5)), Math.round(sy(s.z() + 0.5)))) {
                    MapLayers.removeSite(s);
                    return true;
                }
            }
            // On an own waypoint a right click deletes it; on a mark shared with the player it keeps it;
            // elsewhere it sets a new waypoint on that block.
            for (WaypointsPayload.Waypoint w : ClientWaypoints.here()) {
                // Only waypoints drawn on the map can be right-clicked.
                if (!marks || WaypointsPayload.hidden(w.colour())) continue;
                if (near((int) mouseX, (int) mouseY, Math.round(sx(w.x() + 0.5)), Math.round(sy(w.z() + 0.5)))) {
                    ClientWaypoints.remove(w);
                    return true;
                }
            }
            for (ClientWaypoints.Temp t : ClientWaypoints.temps()) {
                if (!temps || ClientWaypoints.tempHidden(t.id())) continue;
                WaypointsPayload.Waypoint m = t.mark();
                // Only received marks are kept: each becomes an own waypoint in the shared style
                // and leaves the list of shared marks.
                if (!t.outgoing() && near((int) mouseX, (int) mouseY, Math.round(sx(m.x() + 0.5)), Math.round(sy(m.z() + 0.5)))) {
                    ClientWaypoints.add(m.x(), m.z(), WaypointsPayload.sharedStyle(m.colour(), true, true), m.name(), m.photos());
                    ClientWaypoints.removeTemp(t.id());
                    return true;
                }
            }
            // At LIMIT nothing is added, but the click is still consumed.
            if (ClientWaypoints.count() < WaypointsPayload.LIMIT) {
                String name = Component.translatable("azeotrope.worldmap.mark.new", ClientWaypoints.count() + 1).getString();
                // The new waypoint's number and style both come from the current count, and its
                // name is cut to NAME_MAX.
                ClientWaypoints.add(wx, wz, WaypointsPayload.newStyle(ClientWaypoints.count()),
                        name.substring(0, Math.min(name.length(), WaypointsPayload.NAME_MAX)));
            }
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean clickPanel(double ux, double uy) {
        int x = panelX();
        int y = BAR_H + 8;
        // The top ROW_H + 1 units are the tab strip: the left half picks waypoints, the right half
        // blueprints, and switching tabs resets the scroll.
        if (uy < y + ROW_H + 1) {
            boolean plans = ux >= x + PANEL_W / 2;
            if (plans != planTab) {
                planTab = plans;
                scroll = 0;
            }
            return true;
        }
        List<Row> rows = rows();
        // With uy 25 units below the first row's top, 25 / 12 gives row 2 plus scroll; the cast
        // truncates toward zero, so the two units just above the first row count as row 0.
        int i = (int) ((uy - (y + ROW_H + 3)) / ROW_H) + scroll;
        if (i < 0 || i >= rows.size()) return true;
        Row row = rows.get(i);
        for (int a = 0; a < row.actions().size(); a++) {
            int ax = x + PANEL_W - 4 - (row.actions().size() - a) * 10;
            if (ux >= ax && ux < ax + 10) {
                // The first run() is the record accessor returning the Runnable, and the second
                // call runs it.
                row.actions().get(a).run().run();
                return true;
            }
        }
        // A click on the label itself, outside the actions, focuses the row.
        if (row.focus() != null) row.focus().run();
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == 0) {
            // Drag is in GUI pixels, so dividing by the scale gives blocks: 8 pixels at 4 pixels
            // per block pans 2 blocks, against the drag so the ground follows the mouse.
            centreX -= dragX / scale();
            centreZ -= dragY / scale();
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (dragging && button == 0) {
            dragging = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        float u = ui();
        if (overPanel(mouseX / u, mouseY / u)) {
            // One row per wheel notch; drawPanel clamps the result.
            scroll += scrollY > 0 ? -1 : 1;
            return true;
        }
        // A purely horizontal scroll does not zoom.
        if (scrollY == 0) return false;
        // The block under the mouse stays under it while the scale changes.
        double wx = worldX(mouseX);
        double wz = worldZ(mouseY);
        // Clamped at both ends, so scrolling past the last zoom leaves it.
        zoom = Math.clamp(zoom + (scrollY > 0 ? 1 : -1), 0, ZOOMS.length - 1);
        // Solving sx(wx) = mouseX for the centre: with the mouse 100 pixels right of centre over
        // block 50, going to 2 pixels per block sets centreX to 50 − 100 / 2 = 0.
        centreX = wx - (mouseX - width / 2.0) / scale();
        centreZ = wz - (mouseY - height / 2.0) / scale();
        return true;
    }
}
