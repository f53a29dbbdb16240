package ru.zaldeto.azeotrope.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.BookPayload;
import ru.zaldeto.azeotrope.story.Handled;

/**
 * Справочник: открывает книгу так же, как {@code /azeotrope book} — on its first page, with the
 * articles of everything the player has handled so far.
 */
public class GuidebookItem extends Item {

    public GuidebookItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The book is built and sent on the server only. The client just reports success.
        if (player instanceof ServerPlayer sp) {
            Handled handled = Handled.of(sp);
            // Rescan first, so what the player carries now is in the book.
            handled.scan(sp);
            // Sent to this player alone, with every article from the rescan.
            PacketDistributor.sendToPlayer(sp, new BookPayload(handled.all(), ""));
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
