package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.Contamination;

/**
 * A mustard crop that draws contamination out of the ground while it grows,
 * counting what it took up in {@link #LOAD}.
 */
public class MustardBlock extends CropBlock {

    public static final MapCodec<MustardBlock> CODEC = simpleCodec(MustardBlock::new);

    /** How much contamination the plant has taken up, 0 to {@link #FULL}. */
    public static final IntegerProperty LOAD = IntegerProperty.create("load", 0, 4);

    /** The highest load. */
    public static final int FULL = 4;

    public MustardBlock(BlockBehaviour.Properties props) {
        super(props);
        // defaultBlockState() is CropBlock's default at AGE 0; this adds LOAD 0 to it.
        registerDefaultState(defaultBlockState().setValue(LOAD, 0));
    }

    @Override
    public MapCodec<? extends CropBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Overriding drops CropBlock's own definition, so AGE must be added again alongside LOAD.
        builder.add(AGE, LOAD);
    }

    @Override
    protected ItemLike getBaseSeedId() {
        return AzItems.MUSTARD_SEEDS.get();
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Read before growth, which resets LOAD.
        int load = state.getValue(LOAD);
        // Only a growing plant takes up contamination.
        if (!isMaxAge(state) && AzConfig.CONTAMINATION_ENABLED.get()) {
            // The roots take up to the configured uptake per tick; a full bite
            // raises the load by one.
            int ppm = Contamination.get(level, pos);
            // Nothing is taken when ppm is zero or below, since bite is then not positive.
            int uptake = AzConfig.MUSTARD_UPTAKE.get();
            // With uptake 5: ppm 3 gives a bite of 3, which empties the spot without raising the
            // load; ppm 12 gives a bite of 5 and raises the load by one.
            int bite = Math.min(ppm, uptake);
            if (bite > 0) {
                Contamination.add(level, pos, -bite);
                // Only a full bite counts, capped at FULL.
                if (bite >= uptake) load = Math.min(FULL, load + 1);
                level.sendParticles(ParticleTypes.WAX_ON, pos.getX() + 0.5, pos.getY() + 0.4,
                        pos.getZ() + 0.5, 2, 0.25, 0.15, 0.25, 0.0);
            }
        }
        BlockState s = state.setValue(LOAD, load);
        // setValue returns the same instance when the value is unchanged, so identity is enough
        // here. Flag 2 updates clients without neighbour updates.
        if (s != state) level.setBlock(pos, s, 2);
        // Gets the state that already holds the new load.
        super.randomTick(s, level, pos, random);
        // Growth replaces the state without the load; put it back.
        keep(level, pos, load);
    }

    @Override
    public void growCrops(Level level, BlockPos pos, BlockState state) {
        // Bone meal keeps the load.
        int load = state.getValue(LOAD);
        // Growth builds the new state from age alone, so LOAD is read before this call.
        super.growCrops(level, pos, state);
        keep(level, pos, load);
    }

    /** Restore the load if the block at {@code pos} lost it. */
    private void keep(Level level, BlockPos pos, int load) {
        BlockState now = level.getBlockState(pos);
        // Skips a block that is no longer this crop, and a load that is already right.
        if (now.is(this) && now.getValue(LOAD) != load) {
            level.setBlock(pos, now.setValue(LOAD, load), 2);
        }
    }

}
