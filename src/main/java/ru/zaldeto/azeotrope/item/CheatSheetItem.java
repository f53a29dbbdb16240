/*
 * Item that, when used on the server, opens every obtainable element in the world's ElementLog and
 * tells the player how many were newly added. The stack is never consumed. Its name and its
 * success message are tinted with INK, and its tooltip is a folded info block quoting the
 * obtainable-element count.
 */
package ru.zaldeto.azeotrope.item;

import net.minecraft.world.item.Item;

import ru.zaldeto.azeotrope.chem.ElementSources;

/**
 * Шпаргалка: открывает в журнале все добываемые элементы.
 */
public class CheatSheetItem extends Item implements TooltipBlocks {

    /** Цвет чернил для имени и сообщений. */
    private static final int INK = 0x2FBF71;

    public CheatSheetItem(Properties props) {
        super(props);
    }

    @Override
    public net.minecraft.network.chat.Component getName(net.minecraft.world.item.ItemStack stack) {
        // Tints a copy of the base name rather than styling the component the superclass returned.
        return super.getName(stack).copy()
            .withStyle(s -> s.withColor(net.minecraft.network.chat.TextColor.fromRgb(INK)));
    }

    @Override
    public net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> use(
        net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player,
        net.minecraft.world.InteractionHand hand) {
        net.minecraft.world.item.ItemStack stack = player.getItemInHand(hand);
        if (level instanceof net.minecraft.server.level.ServerLevel server
            && player instanceof net.minecraft.server.level.ServerPlayer sp) {
            ru.zaldeto.azeotrope.world.ElementLog log =
                ru.zaldeto.azeotrope.world.ElementLog.get(server);
            // The seen-set size before and after gives the number newly opened; for example, 40
            // seen before and 52 after reports 12, next to the total count of obtainable elements.
            int before = log.seen().size();
            // When nothing changed, the player gets the grey "already" message instead, and the
            // page-turn sound plays at the lower 0.8 pitch.
            boolean changed = log.openObtainable();
            int after = log.seen().size();
            sp.displayClientMessage(changed
                ? net.minecraft.network.chat.Component.translatable(
                    "azeotrope.cheat_sheet.done",
                    ElementSources.obtainable().size(), after - before)
                    .withStyle(s -> s.withColor(
                        net.minecraft.network.chat.TextColor.fromRgb(INK)))
                : net.minecraft.network.chat.Component.translatable(
                    "azeotrope.cheat_sheet.already")
                    .withStyle(net.minecraft.ChatFormatting.GRAY),
                false);
            // Passing null as the player sends the sound to everyone nearby, the user included.
            level.playSound(null, sp.blockPosition(),
                net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN, net.minecraft.sounds.SoundSource.PLAYERS,
                0.9f, changed ? 1.1f : 0.8f);
            // Шпаргалка не расходуется
            return net.minecraft.world.InteractionResultHolder.sidedSuccess(stack, false);
        }
        // On the client, or for a non-server player, nothing happens beyond the sided success
        // result.
        return net.minecraft.world.InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public java.util.List<net.minecraft.world.inventory.tooltip.TooltipComponent> extraBlocks(
        net.minecraft.world.item.ItemStack stack) {
        return java.util.List.of(InfoTooltip.folded(
            INK,
            java.util.List.of(
                net.minecraft.network.chat.Component.translatable(
                    "azeotrope.cheat_sheet.what"),
                net.minecraft.network.chat.Component.translatable(
                    "azeotrope.cheat_sheet.how", ElementSources.obtainable().size())),
            java.util.List.of(
                net.minecraft.network.chat.Component.translatable(
                    "azeotrope.cheat_sheet.rest"),
                net.minecraft.network.chat.Component.translatable("azeotrope.cheat_sheet.joke")
                    .withStyle(net.minecraft.ChatFormatting.ITALIC)),
            "azeotrope.cheat_sheet.more"));
    }
}
