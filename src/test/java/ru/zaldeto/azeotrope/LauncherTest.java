/*
 * One game is started for the whole class. One test lists the compiled classes of the registry
 * package, takes their static DeferredRegister fields and resolves every entry. The other runs two
 * commands and checks the reply lines.
 */
package ru.zaldeto.azeotrope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Starts the mod as the launcher does and checks the start: registries filled, commands answered. */
class LauncherTest {
    /**
     * Shared by both tests, so world state left by one (such as ticks run) is seen by the other.
     */
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }


    @Test
    void everyDeferredHolderResolves() throws Exception {
        int holders = 0;
        // The main classes' folder: test classes of the registry package sit in a folder of the same name.
        Path dir = Path.of(Class.forName("ru.zaldeto.azeotrope.Azeotrope").getProtectionDomain().getCodeSource()
                .getLocation().toURI()).resolve("ru/zaldeto/azeotrope/registry");
        // Files.list is not recursive; nested classes still appear as Outer$Inner.class, and that
        // binary name is what Class.forName expects.
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = file.getFileName().toString().replace(".class", "");
                for (Field field : Class.forName("ru.zaldeto.azeotrope.registry." + name).getDeclaredFields()) {
                    // Instance fields and fields whose declared type is not a DeferredRegister are
                    // skipped.
                    if (!Modifier.isStatic(field.getModifiers()) || !DeferredRegister.class.isAssignableFrom(field.getType())) {
                        continue;
                    }
                    // Needed for registers declared private.
                    field.setAccessible(true);
                    // get(null) works because the field is static.
                    for (DeferredHolder<?, ?> holder : ((DeferredRegister<?>) field.get(null)).getEntries()) {
                        // The holder's id is the failure message, so a failing entry is named.
                        assertNotNull(holder.get(), holder.getId().toString());
                        holders++;
                    }
                }
            }
        }
        // Without this, a wrong directory or an empty one would let the test pass with nothing
        // checked.
        assertTrue(holders > 0, "no DeferredRegister entries found");
    }

    @Test
    void contractIsAnsweredAndUnknownSubcommandIsAnError() {
        game.tick(20);
        // A fresh world has no terminal yet: AzCommands answers with that.
        assertEquals(List.of(Component.translatable("azeotrope.contract.no_terminal").getString()),
                game.run("/azeotrope contract"));
        // Sent without the leading slash, yet the expected error is about an argument, so the
        // azeotrope command itself is still found.
        List<String> error = game.run("azeotrope nonsense");
        assertEquals(1, error.size());
        assertTrue(error.getFirst().startsWith("Incorrect argument for command"), error.getFirst());
    }
}
