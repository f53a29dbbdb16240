// Stand-in for Minecraft's StructureTemplate: a saved piece of blocks that can be placed into a level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    /**
     * Nothing fills the blocks and the size stays zero, unlike Minecraft's templates, which are
     * loaded from structure files; so placeInWorld always returns false and getBoundingBox always
     * gives the one-block box at the offset.
     */
    private final BlockPos size = BlockPos.ZERO;

    /** The box the template covers at the offset, turned by the rotation about its corner. */
    public BoundingBox getBoundingBox(BlockPos offset, Rotation rotation) {
        if (size.getX() <= 0 || size.getY() <= 0 || size.getZ() <= 0) {
            return new BoundingBox(offset.getX(), offset.getY(), offset.getZ(), offset.getX(), offset.getY(),
                    offset.getZ());
        }
        BlockPos far = turn(new BlockPos(size.getX() - 1, size.getY() - 1, size.getZ() - 1), rotation);
        return new BoundingBox(offset.getX() + Math.min(0, far.getX()), offset.getY(),
                offset.getZ() + Math.min(0, far.getZ()), offset.getX() + Math.max(0, far.getX()),
                offset.getY() + Math.max(0, far.getY()), offset.getZ() + Math.max(0, far.getZ()));
    }

    private static BlockPos turn(BlockPos p, Rotation rotation) {
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(-p.getZ(), p.getY(), p.getX());
            case CLOCKWISE_180 -> new BlockPos(-p.getX(), p.getY(), -p.getZ());
            case COUNTERCLOCKWISE_90 -> new BlockPos(p.getZ(), p.getY(), -p.getX());
            default -> p;
        };
    }

    /** Puts the blocks (through the processors, turned) into the level; false when the template is empty. */
    public boolean placeInWorld(LevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings settings,
                                int flags) {
        if (blocks.isEmpty()) return false;
        for (StructureBlockInfo original : blocks) {
            BlockPos at = offset.offset(turn(original.pos(), settings.getRotation()));
            StructureBlockInfo info = new StructureBlockInfo(at, original.state().rotate(settings.getRotation()),
                    original.nbt());
            for (StructureProcessor processor : settings.getProcessors()) {
                if (info == null) break;
                info = processor.process(level, offset, pivot, original, info, settings, this);
            }
            if (info == null) continue;
            level.setBlock(info.pos(), info.state(), flags);
            BlockEntity be = info.nbt() == null ? null : level.getBlockEntity(info.pos());
            if (be != null && be.getLevel() != null) {
                be.loadWithComponents(info.nbt(), be.getLevel().registryAccess());
            }
        }
        return true;
    }

    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }
}
