/*
 * Item use handler that pours a tapper's stored fluid into the fluid handlers next to it. useOn
 * checks the clicked block and answers the client early. On the server it reports an empty tank or
 * a lack of any accepting neighbour with an action-bar message, and otherwise plays a sound,
 * reports the amount and wears the item. drainToNeighbour walks the six faces, offering up to 1000
 * mB at each and draining only what each neighbour accepted.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import ru.zaldeto.azeotrope.block.entity.TapperBlockEntity;

/**
 * Used on a tapper, pours the tapper's tank into the fluid handlers on its
 * neighbouring faces, and takes one point of durability when anything was poured.
 */
public class TreetapItem extends Item
{
	public TreetapItem(Properties props)
	{
		super(props);
	}

	public InteractionResult useOn(UseOnContext ctx)
	{
		Level level = ctx.getLevel();
		BlockPos pos = ctx.getClickedPos();
		if (!(level.getBlockEntity(pos) instanceof TapperBlockEntity tapper))
			return InteractionResult.PASS;
		// The client returns SUCCESS without touching the tank, so all draining happens on the
		// server.
		if (level.isClientSide)
			return InteractionResult.SUCCESS;

		if (tapper.tank().isEmpty())
		{
			say(ctx, "azeotrope.treetap.empty");
			return InteractionResult.CONSUME;
		}

		// Try every face in turn until the tank runs dry.
		int poured = drainToNeighbour(level, pos, tapper);
		if (poured <= 0)
		{
			say(ctx, "azeotrope.treetap.nowhere");
			return InteractionResult.CONSUME;
		}
		level.playSound(null, pos, SoundEvents.BUCKET_FILL, SoundSource.BLOCKS, 0.6f, 1.1f);
		// The message and the durability loss need a player; with no player the fluid is still
		// moved.
		if (ctx.getPlayer() != null)
		{
			ctx.getPlayer().displayClientMessage(Component.translatable("azeotrope.treetap.poured", poured), true);
			// Each successful pour wears the tap.
			ItemStack stack = ctx.getItemInHand();
			if (stack.isDamageableItem())
				stack.hurtAndBreak(1, ctx.getPlayer(), EquipmentSlot.MAINHAND);
		}
		return InteractionResult.CONSUME;
	}

	/** Offers up to 1000 mB to each adjacent fluid handler. Returns mB moved. */
	private static int drainToNeighbour(Level level, BlockPos pos, TapperBlockEntity tapper)
	{
		int total = 0;
		for (Direction dir : Direction.values())
		{
			// Stopping once the tank is empty skips the remaining capability lookups.
			if (tapper.tank().isEmpty())
				break;
			// The capability is queried on the side of the neighbour that faces back toward the
			// tapper.
			IFluidHandler neighbour = level.getCapability(
				Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
			if (neighbour == null)
				continue;
			// The simulated drain sizes the offer without removing any fluid, and only the amount
			// actually taken is drained below; for example, a tank of 2500 mB and a neighbour that
			// accepts 400 give an offer of 1000, took = 400, and 2100 mB left.
			FluidStack offer = tapper.tank().drain(1000, IFluidHandler.FluidAction.SIMULATE);
			if (offer.isEmpty())
				continue;
			int took = neighbour.fill(offer.copy(), IFluidHandler.FluidAction.EXECUTE);
			if (took > 0)
			{
				tapper.tank().drain(took, IFluidHandler.FluidAction.EXECUTE);
				total += took;
			}
		}
		return total;
	}

	private static void say(UseOnContext ctx, String key)
	{
		if (ctx.getPlayer() != null)
			ctx.getPlayer().displayClientMessage(Component.translatable(key), true);
	}
}
