/*
 * Adds image components to item tooltips from a TooltipBlocks source, which is either the item
 * itself or the block of a BlockItem. On each gather event it asks that source for extra
 * components for the stack and inserts them in order. They go just after the first existing image
 * element, or after the name line when the tooltip holds only text.
 */
package ru.zaldeto.azeotrope.client;

import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.BlockItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

import ru.zaldeto.azeotrope.item.TooltipBlocks;

/**
 * Splices the blocks declared by {@link TooltipBlocks} into the tooltip, after the first
 * image component if there is one, otherwise straight after the name line.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class TooltipBlocksClient {

    private TooltipBlocksClient() {
    }

    @SubscribeEvent
    public static void onGather(RenderTooltipEvent.GatherComponents event) {
        // The item takes precedence. A BlockItem whose block implements TooltipBlocks is used only
        // when the item itself does not.
        TooltipBlocks source = event.getItemStack().getItem() instanceof TooltipBlocks item ? item
                : event.getItemStack().getItem() instanceof BlockItem block
                        && block.getBlock() instanceof TooltipBlocks b ? b : null;
        if (source == null) {
            return;
        }
        List<TooltipComponent> extra = source.extraBlocks(event.getItemStack());
        if (extra.isEmpty()) {
            return;
        }
        List<Either<FormattedText, TooltipComponent>> elements = event.getTooltipElements();
        // The default position is after the name line; Math.min gives 0 for an empty list.
        int at = Math.min(1, elements.size());
        for (int i = 0; i < elements.size(); i++) {
            // A right-hand Either value is an image component. Only the first one found sets the
            // position.
            if (elements.get(i).right().isPresent()) {
                at = i + 1;
                break;
            }
        }
        for (TooltipComponent block : extra) {
            // at++ keeps the extra components in the order extraBlocks returned them.
            elements.add(at++, Either.right(block));
        }
    }
}
