/*
 * Drives a photographic-paper item whose name, tooltip text and thumbnail all come from the
 * darkroom stage read through TrayBlockEntity.stageOf. getName, appendHoverText, getTooltipImage
 * and use each read the stage again on every call, so the stack's data components are the only
 * state. Using the item does something only on the server and only for a FIXED sheet: it sends the
 * frame id, format id and tone id to the holding player's client in a PhotoPayload.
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

import ru.zaldeto.azeotrope.block.entity.TrayBlockEntity;
import ru.zaldeto.azeotrope.network.PhotoPayload;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.photo.PhotoTooltip;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.photo.Tone;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * A sheet of photographic paper moving through the darkroom; its name and tooltip follow the
 * current stage. Using a fixed sheet sends its frame, format and tone to the holder's client.
 */
public class PhotoSheetItem extends Item {

    /**
     * Translation-key prefix: getName appends the stage id to it, so base X at stage S resolves
     * item.azeotrope.X.S.
     */
    private final String base;

    public PhotoSheetItem(String base, Properties props) {
        super(props);
        this.base = base;
    }

    /**
     * Every method below reads the stage through this one delegating call.
     */
    public static Stage stage(ItemStack stack) {
        return TrayBlockEntity.stageOf(stack);
    }

    @Override
    public Component getName(ItemStack stack) {
        return Component.translatable("item.azeotrope." + base + "." + stage(stack).id);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tip, TooltipFlag flag) {
        Stage stage = stage(stack);
        // The stage line is red for FOGGED and grey for every other stage.
        tip.add(Component.translatable("azeotrope.photo.stage_is", stage.label())
                .withStyle(stage == Stage.FOGGED ? ChatFormatting.RED : ChatFormatting.GRAY));
        // This switch expression has no default, so each Stage constant needs a case or the class
        // stops compiling.
        String hint = switch (stage) {
            case BLANK -> "azeotrope.photo.hint_blank";
            case LATENT -> "azeotrope.photo.hint_latent";
            case DEVELOPED -> "azeotrope.photo.hint_developed";
            case FIXED -> "azeotrope.photo.hint_fixed";
            case FOGGED -> "azeotrope.photo.hint_fogged";
        };
        tip.add(Component.translatable(hint).withStyle(ChatFormatting.DARK_GRAY));
        // BLANK and FOGGED sheets stop after the hint and never show the negative/positive line.
        if (stage == Stage.BLANK || stage == Stage.FOGGED) return;

        // negative / positive right on the paper
        boolean negative = Boolean.TRUE.equals(stack.get(AzDataComponents.PHOTO_NEGATIVE.get()));
        // A missing PHOTO_NEGATIVE component reads as positive, because only Boolean.TRUE counts
        // as negative.
        tip.add(Component.translatable(negative ? "azeotrope.photo.is_negative" : "azeotrope.photo.is_positive").withStyle(
                negative ? ChatFormatting.GOLD : ChatFormatting.WHITE));
    }

    /** Thumbnail: only for a developed or fixed sheet that carries a frame. */
    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        Stage stage = stage(stack);
        // Earlier stages have no image, and FOGGED gets none either.
        if (stage != Stage.DEVELOPED && stage != Stage.FIXED) return Optional.empty();

        // An absent FRAME component defaults to the empty string, so absent and empty ids both
        // give no image.
        String id = stack.getOrDefault(AzDataComponents.FRAME.get(), "");
        if (id.isEmpty()) return Optional.empty();
        // An absent format reaches PhotoFormat.byId as the empty string, and the tone is read from
        // the same stack by Tone.of.
        return Optional.of(new PhotoTooltip(id,
                PhotoFormat.byId(stack.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), "")), Tone.of(stack)));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client reports success at once without checking the stage, so the not-ready message
        // and the payload come only from the server.
        if (level.isClientSide) return InteractionResultHolder.sidedSuccess(stack, true);

        // Any stage other than FIXED puts the red not-ready message on the action bar and fails
        // the use.
        if (stage(stack) != Stage.FIXED) {
            player.displayClientMessage(Component.translatable("azeotrope.photo.not_ready").withStyle(ChatFormatting.RED), true);
            return InteractionResultHolder.fail(stack);
        }

        if (player instanceof ServerPlayer sp) {
            // Absent frame or format components are sent as empty strings.
            String frame = stack.getOrDefault(AzDataComponents.FRAME.get(), "");
            String format = stack.getOrDefault(AzDataComponents.PHOTO_FORMAT.get(), "");
            PacketDistributor.sendToPlayer(sp,
                    new PhotoPayload(frame, format,
                            Tone.of(stack).id));
        }
        // With false, sidedSuccess gives CONSUME, and the stack comes back unchanged, so viewing a
        // photo uses nothing up.
        return InteractionResultHolder.sidedSuccess(stack, false);
    }
}
