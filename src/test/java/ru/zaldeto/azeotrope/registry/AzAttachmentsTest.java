package ru.zaldeto.azeotrope.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.story.Research;
import ru.zaldeto.azeotrope.world.Contamination;

/** What the mod attaches to chunks and players is saved with them and read back into a new world. */
class AzAttachmentsTest {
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
    void contaminationAndResearchComeBackAfterAReload() {
        BlockPos pos = new BlockPos(40, -60, 40);
        game.level().getChunkAt(pos); // points are kept only in loaded chunks
        // A fresh chunk holds no contamination, so the value returned equals the 1500 just added.
        assertEquals(1500, Contamination.add(game.level(), pos, 1500));
        Research research = Research.of(game.player());
        research.addSpectrum(2);
        research.addStrain(0);
        var registries = game.level().registryAccess();
        // Both saves are taken before the server stops. These registries are also the ones used to
        // read the saves back into the new server.
        CompoundTag chunkSave = game.level().getChunkAt(pos).serializeAttachments(registries);
        CompoundTag playerSave = game.player().serializeAttachments(registries);

        // A fresh server: nothing until the saved attachments are read into its chunk and player.
        game.stop();
        game = Launcher.start(false);
        LevelChunk chunk = game.level().getChunkAt(pos);
        // Zero here shows the new server carried nothing over, so the 1500 below can only come
        // from the save.
        assertEquals(0, Contamination.get(game.level(), pos));
        chunk.deserializeAttachments(registries, chunkSave);
        assertEquals(1500, Contamination.get(game.level(), pos));
        game.player().deserializeAttachments(registries, playerSave);
        assertEquals(1, Research.of(game.player()).spectraCount());
        assertEquals(1, Research.of(game.player()).strainCount());

        // An old save's single chunk value is read, then turned into points when the chunk loads.
        LevelChunk old = game.level().getChunk(-5, -5);
        CompoundTag oldSave = new CompoundTag();
        oldSave.put("azeotrope:contamination", IntTag.valueOf(2000));
        old.deserializeAttachments(registries, oldSave);
        // Reading the old value does not convert it. The conversion runs only when the load event
        // is posted.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(old, false));
        assertFalse(old.hasData(AzAttachments.CONTAMINATION.get()));
        var points = old.getData(AzAttachments.CONTAMINATION_POINTS.get());
        // The single old value becomes nine points, and the first of them holds the whole 2000.
        assertEquals(9, points.keys().length);
        assertEquals(2000, points.at(points.keys()[0]));
    }
}
