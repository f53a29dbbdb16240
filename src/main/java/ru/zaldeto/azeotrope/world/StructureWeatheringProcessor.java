/*
 * Structure processor that, while a template is placed, swaps some blocks of five mod block types
 * for worn variants. Each swap copies over the block state values the two blocks share and keeps
 * the position and block entity data. A single 0–99 roll per block, drawn from the settings'
 * random for that block's position, decides both whether a variant applies and which one; all
 * other blocks pass through unchanged.
 */
package ru.zaldeto.azeotrope.world;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzWorldgen;

//Случайно заменяет блоки построек на потрескавшиеся, замшелые или разбитые варианты.
public final class StructureWeatheringProcessor extends StructureProcessor {
    /**
     * Unit codec: the processor has no configuration, so every decoded instance is this same
     * object.
     */
    public static final MapCodec<StructureWeatheringProcessor> CODEC =
            MapCodec.unit(new StructureWeatheringProcessor());

    @Override
    public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos offset, BlockPos pivot,
                                                        StructureTemplate.StructureBlockInfo original, StructureTemplate.StructureBlockInfo block,
                                                        StructurePlaceSettings settings, @Nullable StructureTemplate template) {
        BlockState vanilla = block.state();
        // The same roll drives every branch, so the thresholds form cumulative ranges.
        int chance = settings.getRandom(block.pos()).nextInt(100);
        Block worn = null;
        if (vanilla.is(AzBlocks.NII_PANEL.get())) {
            // A roll of 0–13 gives cracked (14%), 14–21 gives mossy (8%), and the rest stay
            // unchanged.
            if (chance < 14) {
                worn = AzBlocks.NII_PANEL_CRACKED.get();
            } else if (chance < 22) {
                worn = AzBlocks.NII_PANEL_MOSSY.get();
            }
        } else if (vanilla.is(AzBlocks.NII_TILE.get())) {
            // A roll of 0–12 gives cracked (13%) and 13–22 gives mossy (10%).
            if (chance < 13) {
                worn = AzBlocks.NII_TILE_CRACKED.get();
            } else if (chance < 23) {
                worn = AzBlocks.NII_TILE_MOSSY.get();
            }
        } else if (chance < 13 && vanilla.is(AzBlocks.BUNKER_TILES.get())) {
            worn = AzBlocks.BUNKER_TILES_CRACKED.get();
        } else if (chance < 16 && vanilla.is(AzBlocks.WINDOW_GLASS_PANE.get())) {
            worn = AzBlocks.BROKEN_GLASS_PANE.get();
        } else if (chance < 16 && vanilla.is(AzBlocks.SKYLIGHT_FRAME.get())) {
            worn = AzBlocks.BROKEN_SKYLIGHT_FRAME.get();
        }
        // withPropertiesOf carries over every state value the worn block shares with the original,
        // and the original block entity data is reused.
        return worn == null ? block : new StructureTemplate.StructureBlockInfo(
                block.pos(), worn.withPropertiesOf(vanilla), block.nbt());
    }

    @Override
    protected StructureProcessorType<?> getType() {
        // Links this processor to its registered processor type.
        return AzWorldgen.STRUCTURE_WEATHERING.get();
    }
}
