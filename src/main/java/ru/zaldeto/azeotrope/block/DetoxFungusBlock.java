package ru.zaldeto.azeotrope.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.world.Contamination;

/**
 * Гриб-деструктор: eats contamination out of the ground it grows on, on every
 * random tick, and grows while it finds something to eat. A mature fungus
 * (AGE {@value #MATURE}) eats twice as much and glows brighter.
 */
public class DetoxFungusBlock extends BushBlock {
    public static final MapCodec<DetoxFungusBlock> CODEC = simpleCodec(DetoxFungusBlock::new);

    /**
     * AGE runs 0 to 3; at 3 the fungus stops growing and eats double.
     */
    public static final int MATURE = 3;
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, MATURE);

    private static final VoxelShape SHAPE = Block.box(3, 0, 3, 13, 8, 13);

    public DetoxFungusBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // With contamination off the fungus neither eats nor grows.
        if (!AzConfig.CONTAMINATION_ENABLED.get()) return;
        int age = state.getValue(AGE);
        // Example: with FUNGUS_CLEANUP at 5, a young fungus eats up to 5 per random tick and a
        // mature one up to 10.
        int appetite = AzConfig.FUNGUS_CLEANUP.get() * (age >= MATURE ? 2 : 1);
        // Never more than is there, so a clean spot stays at zero.
        int bite = Math.min(Contamination.get(level, pos), appetite);
        // Nothing to eat means no growth either, so a fungus on clean ground stays young.
        if (bite <= 0) return;
        Contamination.add(level, pos, -bite);
        // Fed, it grows a stage; flag 2 updates clients only.
        if (age < MATURE) {
            level.setBlock(pos, state.setValue(AGE, age + 1), Block.UPDATE_CLIENTS);
        }
    }
}
