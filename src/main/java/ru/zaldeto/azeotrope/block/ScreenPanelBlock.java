package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Панель экрана: one cell of a screen wall. A controller next to the wall (the
 * terminal, the element display) finds it through {@link PanelWall} and switches
 * every cell on: ACTIVE, facing the wall's way, showing its {@link Part}.
 */
public class ScreenPanelBlock extends Block {
    /**
     * simpleCodec rebuilds the panel from its properties alone.
     */
    public static final MapCodec<ScreenPanelBlock> CODEC = simpleCodec(ScreenPanelBlock::new);

    /** What a cell of the wall shows. */
    public enum Part implements StringRepresentable {
        /** A plain panel, not part of a running screen. */
        NONE,
        /** A lit, empty screen cell; the controller's renderer draws over it. */
        BLANK;

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps the state names "none" and "blank" the same on every system
            // locale.
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** Lit as part of a formed screen. */
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    public ScreenPanelBlock(BlockBehaviour.Properties props) {
        super(props);
        // A panel on its own is an unlit plain cell facing north; a controller switches it to
        // ACTIVE and BLANK.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(ACTIVE, false)
                .setValue(PART, Part.NONE));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, ACTIVE, PART);
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The face turns toward the placing player: looking north places a panel facing south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Used when structures are rotated; ACTIVE and PART stay as they were.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // A mirror is turned into the rotation it implies for this facing.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }
}
