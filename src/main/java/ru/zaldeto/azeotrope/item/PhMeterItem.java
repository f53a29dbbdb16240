/*
 * Reads the pH of the fluid in a clicked block, on the server, and reports it to the player in the
 * action bar. The block's fluid handler is queried on the clicked face. A missing handler or no
 * tanks, an empty first tank, and a fluid not known to PhTable each get their own message, checked
 * in that order. Otherwise the value is shown to two decimals, coloured by PhTable.colourOf.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import ru.zaldeto.azeotrope.chem.PhTable;

/**
 * pH meter: using it on a block with a fluid handler reads the pH of the
 * fluid in its first tank from {@link PhTable}.
 *
 * <p>Fluids missing from the table are reported as unknown rather than given a value.
 */
public class PhMeterItem extends Item {

    public PhMeterItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The client returns SUCCESS for the arm swing without reading anything. A null player is
        // treated the same way, because every reading is reported back to a player.
        if (ctx.getLevel().isClientSide || ctx.getPlayer() == null) return InteractionResult.SUCCESS;
        IFluidHandler handler = ctx.getLevel().getCapability(Capabilities.FluidHandler.BLOCK,
                ctx.getClickedPos(), ctx.getClickedFace());
        if (handler == null || handler.getTanks() == 0) {
            ctx.getPlayer().displayClientMessage(
                    Component.translatable("azeotrope.ph_meter.nothing").withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        // Only tank 0 is read; fluids in any further tanks are ignored.
        FluidStack fluid = handler.getFluidInTank(0);
        if (fluid.isEmpty()) {
            ctx.getPlayer().displayClientMessage(
                    Component.translatable("azeotrope.ph_meter.dry").withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        if (!PhTable.known(fluid)) {
            ctx.getPlayer().displayClientMessage(
                    Component.translatable("azeotrope.ph_meter.unknown", fluid.getHoverName())
                            .withStyle(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }
        // The value is only looked up after the known check, so fluids missing from the table
        // never reach this point. It is formatted with %.2f, so 7 is shown as 7.00.
        double ph = PhTable.of(fluid);
        ctx.getPlayer().displayClientMessage(
                Component.translatable("azeotrope.ph_meter.reading", fluid.getHoverName(),
                                String.format("%.2f", ph))
                        .withStyle(Style.EMPTY.withColor(PhTable.colourOf(fluid))), true
        );
        return InteractionResult.CONSUME;
    }

}
