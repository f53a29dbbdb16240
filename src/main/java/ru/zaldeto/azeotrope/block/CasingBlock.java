package ru.zaldeto.azeotrope.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Machine casing. Eight of them frame a decontamination tower: one on each side of the two cells
 * below the controller. The tower marks its frame {@link #FORMED} and, while it runs,
 * {@link #ENERGISED}; a formed casing passes energy and fluid on to its tower.
 */
public class CasingBlock extends Block {
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final BooleanProperty ENERGISED = BooleanProperty.create("energised");

    public CasingBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FORMED, false).setValue(ENERGISED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FORMED, ENERGISED);
    }

    /**
     * The decontamination tower this casing frames, or null for a loose casing. Only a formed
     * casing belongs to a tower; the controller stands one cell to the side and one or two cells
     * up, the reverse of the tower's own frame.
     */
    @Nullable
    public static BlockPos tower(Level level, BlockPos pos, BlockState state) {
        // A loose or unformed casing gives null at once, without looking at its neighbours.
        if (!(state.getBlock() instanceof CasingBlock) || !state.getValue(FORMED)) {
            return null;
        }
        // Depth 1 is searched on all four sides before depth 2. The first controller found wins,
        // so a cell one up takes priority over one two up.
        for (int depth = 1; depth <= 2; depth++) {
            for (Direction side : Direction.Plane.HORIZONTAL) {
                BlockPos at = pos.relative(side).above(depth);
                // Unloaded cells are not looked into, so a query never loads a chunk.
                if (level.isLoaded(at) && level.getBlockState(at).getBlock() instanceof DeconBlock) {
                    return at;
                }
            }
        }
        return null;
    }
}
