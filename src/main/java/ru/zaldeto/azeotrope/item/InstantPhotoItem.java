/*
 * Shows the photo frame id stored on the stack as a tooltip image, together with its stored
 * format, and always in the colour tone. When used on the server, it sends that frame to the using
 * player as a network payload. A stack without a frame id shows no image and sends nothing. Both
 * paths read the same two data components.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.PhotoPayload;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.photo.PhotoTooltip;
import ru.zaldeto.azeotrope.photo.Tone;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * Мгновенное фото: хранит id снимка в {@link AzDataComponents#FRAME}, показывает его
 * в подсказке и по использованию отправляет снимок игроку.
 */
public class InstantPhotoItem extends Item {

    public InstantPhotoItem(Properties props) {
        super(props);
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // An absent or empty frame id means no picture, so the tooltip gets no image at all.
        String id = stack.getOrDefault(AzDataComponents.FRAME.get(), "");
        if (id.isEmpty()) {
            return Optional.empty();
        }
        // The format id defaults to an empty string when the component is missing; how that
        // resolves is up to PhotoFormat.byId.
        return Optional.of(new PhotoTooltip(id, PhotoFormat.byId(stack.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), "")), Tone.COLOUR));
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable("azeotrope.instant_photo.what").withStyle(ChatFormatting.GRAY));
        lines.add(Component.translatable("azeotrope.instant_photo.hint").withStyle(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack self = player.getItemInHand(hand);
        // The payload is built and sent only on the logical server, and only to the player who
        // used the item.
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            String frame = self.getOrDefault(AzDataComponents.FRAME.get(), "");
            // A blank stack sends nothing but still counts as a successful use.
            if (!frame.isEmpty()) {
                PacketDistributor.sendToPlayer(sp, new PhotoPayload(
                        frame,
                        self.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), ""),
                        Tone.COLOUR.id
                ));
            }
        }
        // sidedSuccess returns SUCCESS on the client, so the hand swings, and CONSUME on the
        // server.
        return InteractionResultHolder.sidedSuccess(self, level.isClientSide);
    }
}
