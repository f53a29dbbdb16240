package ru.zaldeto.azeotrope.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.block.MarkPower;
import ru.zaldeto.azeotrope.client.MiniMapSettings;
import ru.zaldeto.azeotrope.client.atlas.ClientBlueprints;
import ru.zaldeto.azeotrope.client.atlas.ClientWaypoints;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.Waypoints;

/** The world map through its entry point (the M key), its toolbar, waypoint panel and blueprint drawing. */
class WorldMapScreenTest {
    private static Launcher game;
    private static Minecraft mc;

    @BeforeAll
    static void start() {
        game = Launcher.start(true);
        mc = game.minecraft();
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    private static float ui() {
        // Scale from map UI units to GUI pixels; if mapUiHalves(2) returned 4, one unit would be
        // one pixel.
        return MiniMapSettings.mapUiHalves(2) / 4F;
    }

    /** Clicks the toolbar button after the buttons with these label keys (map UI units to GUI pixels). */
    private static void toolbar(int button, String... before) {
        // Buttons start 4 units from the left; each earlier one adds its label width, 8 of padding
        // and a 3 gap. Labels 20 and 30 wide put the third button at 4 + 31 + 41 = 76.
        int x = 4;
        for (String key : before) {
            x += mc.font.width(Component.translatable("azeotrope.worldmap." + key)) + 8 + 3;
        }
        // The click lands 2 units inside the button's left edge, 6 units down.
        click((x + 2) * ui(), 6 * ui(), button);
    }

    private static void click(double x, double y, int button) {
        mc.mouseClicked(x, y, button);
        mc.mouseReleased(x, y, button);
        // A frame is drawn after each click, so the screen reflects the click before the next
        // step.
        mc.renderFrame();
    }

    @Test
    void mKeyOpensTheMapWithATabletAndItsControlsChangeWhatItShows() {
        // Without a tablet the M key opens nothing and says so.
        mc.keyPressed(GLFW.GLFW_KEY_M, 0, 0);
        game.tick(1);
        assertNull(mc.screen);
        // The last chat line reads as the bare translation key.
        assertEquals("azeotrope.worldmap.need_tablet", mc.player.chatLog.getLast().getString());
        mc.player.getInventory().add(new ItemStack(AzItems.OSTWALD_TABLET.get()));
        mc.keyPressed(GLFW.GLFW_KEY_M, 0, 0);
        game.tick(1);
        WorldMapScreen map = assertInstanceOf(WorldMapScreen.class, mc.screen);
        mc.renderFrame();

        // Layer switches: areas, marks, beacons (all -> live -> none).
        toolbar(0);
        assertFalse(WorldMapScreen.showsAreas());
        toolbar(0, "areas");
        assertFalse(WorldMapScreen.showsMarks());
        toolbar(0, "areas", "marks");
        assertFalse(WorldMapScreen.showsTemps());
        toolbar(0, "areas", "marks", "temps");
        assertFalse(WorldMapScreen.showsBeacon(MarkPower.DEAD.ordinal()));
        assertTrue(WorldMapScreen.showsBeacon(MarkPower.RESERVE.ordinal()));
        // A second click on the beacons button hides the reserve beacons too, which leaves none
        // shown.
        toolbar(0, "areas", "marks", "temps");
        assertFalse(WorldMapScreen.showsBeacon(MarkPower.RESERVE.ordinal()));

        // A waypoint made on the client comes back from the server; its row's first action hides it there.
        ClientWaypoints.add(10, 20, 3, "Camp");
        assertEquals(1, ClientWaypoints.here().size());
        mc.renderFrame();
        float u = ui();
        // The panel is 132 units wide and 4 from the right edge; with a width of 480 and u = 1,
        // panelX is 344.
        int panelX = (int) (map.width / u) - 132 - 4;
        // The first row's first action sits 132 - 4 - 20 + 3 = 111 units into the panel and 14 + 8
        // + 12 + 3 + 4 = 41 units down.
        click((panelX + 132 - 4 - 20 + 3) * u, (14 + 8 + 12 + 3 + 4) * u, 0);
        assertTrue(WaypointsPayload.hidden(ClientWaypoints.here().getFirst().colour()));

        // Drawing: two clicks on the map make a stroke, right click ends it, save sends the blueprint.
        int before = ClientBlueprints.entries().size();
        // The labels follow what each button now shows, so the beacons button reads "beacons.none"
        // and the draw button comes after it.
        toolbar(0, "areas", "marks", "temps", "beacons.none");
        click(100, 100, 0);
        click(140, 120, 0);
        click(140, 120, 1);
        // The button after "draw" saves the stroke as a blueprint.
        toolbar(0, "areas", "marks", "temps", "beacons.none", "draw");
        assertEquals(before + 1, ClientBlueprints.entries().size());

        // With the marks shown again, a right click on empty ground sets a waypoint on that block in the
        // server's store, and a right click on that waypoint deletes it there.
        toolbar(0, "areas");
        // The map is centred on the player, one GUI pixel per block, so a click at 150 is 150 -
        // width / 2 blocks off; with a width of 400 that is player x - 50.
        int wx = (int) Math.floor(mc.player.getX() + 150 - map.width / 2.0);
        int wz = (int) Math.floor(mc.player.getZ() + 150 - map.height / 2.0);
        int stored = Waypoints.of(game.player()).size();
        click(150, 150, 1);
        List<WaypointsPayload.Waypoint> marks = Waypoints.of(game.player());
        assertEquals(stored + 1, marks.size());
        assertEquals(List.of(wx, wz), List.of(marks.getLast().x(), marks.getLast().z()));
        // A second right click on the same point hits the waypoint just made, which deletes it.
        click(150, 150, 1);
        assertEquals(stored, Waypoints.of(game.player()).size());
        assertTrue(Waypoints.of(game.player()).stream().noneMatch(w -> w.x() == wx && w.z() == wz));

        mc.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(mc.screen);
    }
}
