/*
 * Stops players from breaking blocks in the WRENCH_ONLY tag unless their main hand holds a tagged
 * wrench, and an electric wrench must also be powered unless the player can build instantly. The
 * same check in locked() guards two events: cancelling BreakSpeed stops mining progress, and
 * cancelling BreakEvent stops the actual break and shows a hint on the action bar.
 */
package ru.zaldeto.azeotrope;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import ru.zaldeto.azeotrope.item.ElectricWrenchItem;
import ru.zaldeto.azeotrope.registry.AzTags;

/**
 * Reserves blocks tagged wrench-only for wrenches; an electric wrench also has to be powered.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class AzMiningEvents {

    private AzMiningEvents() {}

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Applies to every player, creative ones included; in locked() only the electric wrench
        // check gives way to instabuild.
        if (locked(event.getState(), event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        if (event.getPlayer() == null) return;
        // Creative players may break locked blocks and never get the hint.
        if (event.getPlayer().getAbilities().instabuild) return;
        if (locked(event.getState(), event.getPlayer())) {
            event.setCanceled(true);
            // When an electric wrench is in hand, the empty-charge text is chosen; any other item
            // gets the wrench-only text.
            String key = event.getPlayer().getMainHandItem().getItem() instanceof ElectricWrenchItem
                    ? "azeotrope.electric_wrench.empty"
                    : "azeotrope.mining.wrench_only";
            // Passing true sends the text to the action bar rather than to chat.
            event.getPlayer().displayClientMessage(
                    Component.translatable(key).withStyle(ChatFormatting.GRAY), true);
        }
    }

    private static boolean locked(BlockState state, Player player) {
        if (!state.is(AzTags.WRENCH_ONLY)) return false;
        ItemStack hand = player.getMainHandItem();
        // A powered electric wrench that carries the WRENCHES tag makes both sides false, so the
        // block is not locked; the same wrench unpowered locks it unless the player has
        // instabuild.
        return !hand.is(AzTags.WRENCHES)
                || (hand.getItem() instanceof ElectricWrenchItem wrench
                && !player.getAbilities().instabuild && !wrench.powered(hand));
    }
}
