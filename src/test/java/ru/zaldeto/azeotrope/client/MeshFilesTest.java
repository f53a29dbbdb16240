/*
 * Loads every mesh the client reads and checks that the named part is absent from each one, while
 * System.err is captured so that any error printed during loading fails the test. The stream is
 * put back in finally even when an assertion throws, and the captured text must then be empty.
 */
package ru.zaldeto.azeotrope.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.client.armor.HazmatMesh;
import ru.zaldeto.azeotrope.client.armor.MeshFile;

/** The shipped meshes (blank placeholders for now) load with no error line. */
class MeshFilesTest {
    @Test
    void everyMeshTheClientReadsLoads() {
        Launcher game = Launcher.start(true);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            for (String name : new String[] {"statue_legacy", "vortex_cannon", "energy_sword", "oldworld", "drill"}) {
                assertFalse(new MeshFile(name).has("main", "main", MeshFile.OPAQUE));
            }
            assertFalse(HazmatMesh.has("body", "body", false));
        } finally {
            System.setErr(err);
        }
        assertEquals("", log.toString());
        game.stop();
    }
}
