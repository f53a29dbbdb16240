package ru.zaldeto.azeotrope.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Удобрение (аммиачная селитра): подкармливает растение, как костная мука. One item per use;
 * whether the plant takes a step is the plant's own roll.
 */
public class FertiliserItem extends Item {

    public FertiliserItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        // Anything that is not a bonemealable block, or a plant that declines right now, passes
        // and spends nothing. The use then falls through to other handlers.
        if (!(state.getBlock() instanceof BonemealableBlock plant) || !plant.isValidBonemealTarget(level, pos, state)) {
            return InteractionResult.PASS;
        }
        // Growth, spending and particles happen on the server only. The client only reports
        // success so the hand swings.
        if (level instanceof ServerLevel server) {
            if (plant.isBonemealSuccess(level, level.random, pos, state)) {
                plant.performBonemeal(server, level.random, pos, state);
            }
            // The feed is spent whether or not the plant grew this time.
            ItemStack stack = ctx.getItemInHand();
            // A use with no player always spends the item. Only a creative player keeps it.
            if (ctx.getPlayer() == null || !ctx.getPlayer().getAbilities().instabuild) {
                stack.shrink(1);
            }
            // Eight particles at the block's centre, spread 0.3 along each axis, with speed 0.
            server.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    8, 0.3, 0.3, 0.3, 0.0);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
