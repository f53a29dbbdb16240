package ru.zaldeto.azeotrope.world;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.pools.SinglePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElementType;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import ru.zaldeto.azeotrope.registry.AzWorldgen;

/**
 * Элемент пула построек, который стоит на земле: after the template is placed, every solid block
 * of its bottom layer is continued downwards until it meets ground, so a piece set on a slope or
 * over a ravine does not hang in the air. Same file format as a single pool element.
 */
public class GroundedPoolElement extends SinglePoolElement {

    /** Deepest a foundation column goes below the piece. */
    private static final int MAX_DEPTH = 24;

    /**
     * The same four fields as a single pool element, so existing element files read unchanged
     * under this type.
     */
    public static final MapCodec<GroundedPoolElement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            templateCodec(), processorsCodec(), projectionCodec(), overrideLiquidSettingsCodec()
    ).apply(i, GroundedPoolElement::new));

    protected GroundedPoolElement(Either<ResourceLocation, StructureTemplate> template,
                                  Holder<StructureProcessorList> processors,
                                  StructureTemplatePool.Projection projection,
                                  Optional<LiquidSettings> overrideLiquidSettings) {
        super(template, processors, projection, overrideLiquidSettings);
    }

    @Override
    public boolean place(StructureTemplateManager templates, WorldGenLevel level, StructureManager structures,
                         ChunkGenerator generator, BlockPos offset, BlockPos pos, Rotation rotation,
                         BoundingBox box, RandomSource random, LiquidSettings liquidSettings, boolean keepJigsaws) {
        // If the template itself was not placed, no foundation is built.
        if (!super.place(templates, level, structures, generator, offset, pos, rotation, box, random,
                liquidSettings, keepJigsaws)) {
            return false;
        }
        // Box of the whole piece in world coordinates; its bottom layer is the foundation row.
        BoundingBox piece = getBoundingBox(templates, offset, rotation);
        int floor = piece.minY();
        // With floor 64, columns stop at 40; near the world bottom the build limit wins, e.g.
        // floor -50 stops at -64.
        int lowest = Math.max(level.getMinBuildHeight(), floor - MAX_DEPTH);
        // Only the part of the piece inside the box being generated is touched, as for the
        // template itself.
        for (int x = Math.max(piece.minX(), box.minX()); x <= Math.min(piece.maxX(), box.maxX()); x++) {
            for (int z = Math.max(piece.minZ(), box.minZ()); z <= Math.min(piece.maxZ(), box.maxZ()); z++) {
                // One mutable position is reused down the whole column.
                BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(x, floor, z);
                BlockState base = level.getBlockState(at);
                // Air and fluids in the bottom layer get no column under them.
                if (base.isAir() || !base.getFluidState().isEmpty()) continue;
                for (int y = floor - 1; y >= lowest; y--) {
                    at.setY(y);
                    // The first block that cannot be replaced, such as ground or another piece's
                    // block, ends the column; air, fluids and plants are filled over.
                    if (!level.getBlockState(at).canBeReplaced()) break;
                    // Copies the bottom block's exact state, properties included. UPDATE_CLIENTS
                    // only, so neighbours are not notified while worldgen runs.
                    level.setBlock(at, base, Block.UPDATE_CLIENTS);
                }
            }
        }
        return true;
    }

    @Override
    public StructurePoolElementType<?> getType() {
        // GROUNDED_ELEMENT must be registered with this CODEC, or the piece cannot be read back.
        return AzWorldgen.GROUNDED_ELEMENT.get();
    }
}
