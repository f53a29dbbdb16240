package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzItems;

/** The death mark: set where the player died, kept while the dropped tablet lies there, cleared on reaching it. */
class DeathMarkTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private CompoundTag mark() {
        // The mark sits under PlayerPersisted as azeotrope_death; null when there is none.
        CompoundTag persisted = game.player().getPersistentData().getCompound("PlayerPersisted");
        return persisted.contains("azeotrope_death") ? persisted.getCompound("azeotrope_death") : null;
    }

    private void dieAt(double x, double z) {
        ServerPlayer player = game.player();
        player.moveTo(x, -60, z, 0, 0);
        // The player spends 20 ticks at the new spot before the 1000-damage hit, then respawns.
        game.tick(20);
        player.hurt(player.damageSources().generic(), 1000);
        player.respawn();
    }

    private void walkTo(double x, double z) {
        game.player().moveTo(x, -60, z, 0, 0);
        game.tick(20);
    }

    @Test
    void markStaysWhileThisDeathsTabletLiesThere() {
        ServerPlayer player = game.player();
        player.getInventory().add(new ItemStack(AzItems.OSTWALD_TABLET.get()));
        dieAt(30.5, 0.5);
        CompoundTag first = mark();
        // 30.5 is stored as block 30; -30.5 later becomes -31.
        assertEquals(30, first.getInt("x"));
        assertTrue(first.getBoolean("tablet"));
        assertTrue(player.isAlive());

        // Within four blocks, but the tablet still lies there: the mark stays.
        walkTo(30.5, -2.5);
        // Three blocks from the mark, within four, yet the lying tablet keeps it.
        assertNotNull(mark());

        // A second death, without the tablet, moves the mark; picking up the first death's tablet
        // does not clear it.
        dieAt(-30.5, 0.5);
        assertEquals(-31, mark().getInt("x"));
        walkTo(30.5, 0.5);
        // Walking onto the first death spot picks that tablet up.
        assertTrue(player.getInventory().contains(new ItemStack(AzItems.OSTWALD_TABLET.get())));
        assertNotNull(mark());
        walkTo(-28.5, 0.5);
        // Two blocks from the second mark, with no tablet from that death, clears it.
        assertNull(mark(), "reached with no tablet of this death around");

        // Dying with the tablet and picking it up clears the mark at once.
        dieAt(50.5, 0.5);
        walkTo(50.5, 0.5);
        assertNull(mark());
    }
}
