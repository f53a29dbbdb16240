package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.Launcher;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.AzConfig;

/** The config screen, opened as the mod list opens it: switches, number boxes, pages, reset and done. */
class AzConfigScreenTest {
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

    private static List<AbstractWidget> widgets() {
        // Every child of the screen must be an AbstractWidget, or the cast throws.
        return mc.screen.children().stream().map(AbstractWidget.class::cast).toList();
    }

    private static void click(AbstractWidget widget) {
        // The click lands 2 pixels inside the widget's top-left corner with button 0 (left). The
        // frame after it lets the screen update.
        mc.mouseClicked(widget.getX() + 2, widget.getY() + 2, 0);
        mc.mouseReleased(widget.getX() + 2, widget.getY() + 2, 0);
        mc.renderFrame();
    }

    @Test
    void theModListOpensItAndItsControlsSetTheConfigValues() {
        ModContainer mod = ModList.get().getModContainerById("azeotrope").orElseThrow();
        // An empty screen stands in as the mod list. Only its identity is checked after Done.
        Screen parent = new Screen(net.minecraft.network.chat.Component.empty()) {
        };
        mc.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, parent));
        mc.renderFrame();

        // Row 0 is a switch, row 1 a number box; footer: previous, next, reset, done.
        boolean enabled = AzConfig.OSTWALD_ENABLED.getDefault();
        // The switch writes the config value as soon as it is clicked, without waiting for Done.
        click(widgets().get(0));
        assertEquals(!enabled, AzConfig.OSTWALD_ENABLED.get());
        EditBox box = assertInstanceOf(EditBox.class, widgets().get(1));
        click(box);
        mc.keyPressed(GLFW.GLFW_KEY_END, 0, 0);
        // Sixteen backspaces from the end clear the box, as long as the current text is at most 16
        // characters long.
        for (int i = 0; i < 16; i++) mc.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        // Each typed character is applied at once, so "7" is stored before anything else happens.
        mc.charTyped('7', 0);
        assertEquals(7, AzConfig.OSTWALD_AUTONOMY_CAP.get());
        // A half-typed entry that is no number keeps the stored value.
        mc.charTyped('x', 0);
        assertEquals(7, AzConfig.OSTWALD_AUTONOMY_CAP.get());

        // The next page shows other values; back, then reset puts this page's values to their defaults.
        assertFalse(widgets().get(widgets().size() - 4).active);
        click(widgets().get(widgets().size() - 3));
        assertTrue(widgets().get(widgets().size() - 4).active);
        click(widgets().get(widgets().size() - 4));
        // Reset is pressed back on the first page, so it restores the switch and the number box.
        click(widgets().get(widgets().size() - 2));
        assertEquals(enabled, AzConfig.OSTWALD_ENABLED.get());
        assertEquals(AzConfig.OSTWALD_AUTONOMY_CAP.getDefault(), AzConfig.OSTWALD_AUTONOMY_CAP.get());

        // Done saves and goes back to the mod list.
        click(widgets().getLast());
        assertEquals(parent, mc.screen);
        mc.setScreen(null);
        assertNull(mc.screen);
    }
}
