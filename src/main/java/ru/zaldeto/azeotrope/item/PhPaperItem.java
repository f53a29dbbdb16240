package ru.zaldeto.azeotrope.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import ru.zaldeto.azeotrope.chem.PhTable;

/**
 * Индикаторная бумага: окунается в жидкость бака (или в жидкость в мире — в блоке или перед
 * гранью) и окрашивается по {@link PhTable}. Unlike the pH meter it only tells acid, neutral or
 * base, and each strip that took a colour is spent.
 */
public class PhPaperItem extends Item {

    public PhPaperItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // With no player there is no one to show a reading to. Such a use reports success and
        // reads or spends nothing, as on the client.
        Player player = ctx.getPlayer();
        // The client reports success; the reading and the spent strip come from the server.
        if (ctx.getLevel().isClientSide || player == null) return InteractionResult.SUCCESS;
        FluidStack fluid = dip(ctx.getLevel(), ctx.getClickedPos(), ctx);
        Component reading = PhTable.describe(fluid);
        if (reading == null) {
            // Nothing wet, or a fluid the table does not know: the strip stays white and is kept.
            player.displayClientMessage(PhTable.nothing(), true);
            return InteractionResult.CONSUME;
        }
        player.displayClientMessage(reading, true);
        // A creative player keeps the strip.
        if (!player.getAbilities().instabuild) {
            ctx.getItemInHand().shrink(1);
        }
        return InteractionResult.CONSUME;
    }

    /** The liquid the strip touches: a tank first, then the fluid in the block, then in front of the face. */
    private static FluidStack dip(Level level, BlockPos pos, UseOnContext ctx) {
        // The tank is asked for through the clicked face, so a block that exposes different tanks
        // per side answers for that side.
        IFluidHandler handler = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, ctx.getClickedFace());
        if (handler != null) {
            // The first non-empty tank wins, and later tanks are not read. A handler with no tanks
            // skips straight to the world fluid.
            for (int i = 0; i < handler.getTanks(); i++) {
                FluidStack in = handler.getFluidInTank(i);
                if (!in.isEmpty()) return in;
            }
        }
        // The clicked block comes first, then the block in front of the clicked face. Clicking a
        // block next to water still reads that water.
        for (BlockPos at : new BlockPos[]{pos, pos.relative(ctx.getClickedFace())}) {
            FluidState state = level.getFluidState(at);
            if (!state.isEmpty()) {
                // A fluid in the world counts as a full 1000 mB, whatever its level.
                return new FluidStack(state.getType(), 1000);
            }
        }
        return FluidStack.EMPTY;
    }
}
