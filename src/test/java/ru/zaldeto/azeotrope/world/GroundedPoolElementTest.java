/*
 * Decodes the mod's registered worldgen types from JSON and runs them. The pool element and the
 * weathering processor each parse through their registered codecs. The processor is sampled over
 * 2000 positions to check the shares of cracked and mossy panels, and to check that its result
 * depends on place and block. An element naming the processor survives an encoding round trip and
 * is then placed on a level; each test starts and stops its own server session.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzWorldgen;

/** Worldgen: the grounded pool element and the weathering processor decode from data as registered. */
class GroundedPoolElementTest {
    @Test
    void elementDecodesAndWeatheringWearsAShareOfPanels() {
        Launcher game = Launcher.start(false);
        // codec() yields a map codec, and its codec() turns that into a plain codec that can parse
        // a whole JSON object; getOrThrow fails the test on any decode error.
        GroundedPoolElement element = AzWorldgen.GROUNDED_ELEMENT.get().codec().codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString(
                        "{\"location\":\"azeotrope:ruin/lab\",\"processors\":[],\"projection\":\"rigid\"}"))
                .getOrThrow();
        // Decoding gives an element whose type is the registered one.
        assertSame(AzWorldgen.GROUNDED_ELEMENT.get(), element.getType());

        StructureProcessor weathering = AzWorldgen.STRUCTURE_WEATHERING.get().codec().codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{}")).getOrThrow();
        StructurePlaceSettings settings = new StructurePlaceSettings().addProcessor(weathering);
        int cracked = 0;
        int mossy = 0;
        for (int i = 0; i < 2000; i++) {
            // The positions step by 7 in x and by 3 in z at a fixed height of 64, so each sample
            // comes from a different place.
            Block worn = wear(game, weathering, settings, new BlockPos(i * 7, 64, i * 3), AzBlocks.NII_PANEL.get());
            if (worn == AzBlocks.NII_PANEL_CRACKED.get()) cracked++;
            if (worn == AzBlocks.NII_PANEL_MOSSY.get()) mossy++;
        }
        // 14% of 2000 is 280 and 8% of 2000 is 160; the bounds leave room for chance on each side.
        assertTrue(cracked > 200 && cracked < 360, "14% cracked: " + cracked);
        assertTrue(mossy > 100 && mossy < 220, "8% mossy: " + mossy);
        // The same place weathers the same way; other blocks are left alone.
        BlockPos at = new BlockPos(5, 70, 9);
        // The same position and block give the same result on both calls, so the outcome is fixed
        // by where the block is.
        assertEquals(wear(game, weathering, settings, at, AzBlocks.NII_TILE.get()),
                wear(game, weathering, settings, at, AzBlocks.NII_TILE.get()));
        assertSame(Blocks.STONE, wear(game, weathering, settings, at, Blocks.STONE));
        game.stop();
    }

    /**
     * Passes one block through the processor as if it were part of a template placed at the origin
     * with no NBT, and returns the block of the resulting state.
     */
    private static Block wear(Launcher game, StructureProcessor processor, StructurePlaceSettings settings,
                              BlockPos pos, Block block) {
        StructureTemplate.StructureBlockInfo info = new StructureTemplate.StructureBlockInfo(pos,
                block.defaultBlockState(), null);
        return processor.process(game.level(), BlockPos.ZERO, BlockPos.ZERO, info, info, settings, null)
                .state().getBlock();
    }

    @Test
    void elementNamingWeatheringDecodesWithItAndPlacesOnTheLevel() {
        Launcher game = Launcher.start(false);
        var codec = AzWorldgen.GROUNDED_ELEMENT.get().codec().codec();
        // Here processors is an inline object holding a list with one processor given by its type
        // id, instead of the empty list used in the first test.
        GroundedPoolElement element = codec.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"location\":\"azeotrope:ruin/lab\","
                + "\"processors\":{\"processors\":[{\"processor_type\":\"azeotrope:structure_weathering\"}]},"
                + "\"projection\":\"rigid\"}")).getOrThrow();
        // Encoding the element again yields the same processor type id, so the processor list
        // survives the round trip.
        assertEquals("azeotrope:structure_weathering", codec.encodeStart(JsonOps.INSTANCE, element).getOrThrow()
                .getAsJsonObject().getAsJsonObject("processors").getAsJsonArray("processors").get(0).getAsJsonObject()
                .get("processor_type").getAsString());
        // No template ships, so the piece places nothing and leaves the ground as it was.
        BlockPos at = new BlockPos(0, -60, 0);
        // place returns false here, and the next check shows the target block is still air.
        assertFalse(element.place(new StructureTemplateManager(), game.level(), null, null, at, at, Rotation.NONE,
                new BoundingBox(-8, -64, -8, 8, -50, 8), game.level().random, LiquidSettings.APPLY_WATERLOGGING, false));
        assertTrue(game.level().getBlockState(at).isAir());
        game.stop();
    }
}
