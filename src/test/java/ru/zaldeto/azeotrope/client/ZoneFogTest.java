package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.world.Contamination;

/** The server's zone sample carries the contamination under the player to the client's fog and overlay. */
class ZoneFogTest {
    @Test
    void theContaminationUnderThePlayerReachesTheFog() {
        Launcher game = Launcher.start(true);
        Minecraft mc = game.minecraft();
        game.tick(1);
        Contamination.set(game.level(), game.player().blockPosition(), 6000);
        game.tick(10);
        assertEquals(6000, ZoneFog.rawPpm());
        mc.renderFrame(); // the overlay draws on it
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(null, 0, 0.1f, 192f);
        NeoForge.EVENT_BUS.post(fog);
        assertTrue(fog.isCanceled());
        assertTrue(fog.getFarPlaneDistance() < 80f, "far plane " + fog.getFarPlaneDistance());
        game.stop();
    }
}
