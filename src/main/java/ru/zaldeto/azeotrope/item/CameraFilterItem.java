package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * A dyeable filter for the camera's filter slot.
 *
 * <p>The colour is read from the stack's dye, so an undyed filter reads as {@link #CLEAR}.
 */
public final class CameraFilterItem extends Item {

    /** a clear slide: the tint the camera reads from a filter that hasn't been dyed */
    public static final int CLEAR = 0xffffffff;

    public CameraFilterItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("azeotrope.camera_filter.dye_hint").withStyle(ChatFormatting.GRAY));
    }

    /** the dye colour on the stack without its top byte, or CLEAR when undyed */
    public static int rgb(ItemStack stack) {
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        // The top byte is masked off, so a dyed filter never equals CLEAR, whose top byte is set;
        // white dye gives 0xffffff, not CLEAR.
        return dyed == null ? CLEAR : (dyed.rgb() & 0xffffff);
    }

    /** the tint a dye gives a slide: all it takes from the dye is the colour */
    public static int rgb(DyeColor dye) {
        // Masked to the 24 colour bits, the same as rgb(ItemStack), so a slide dyed here reads
        // back the same value.
        return dye.getTextureDiffuseColor() & 0xffffff;
    }

    /** a new filter dyed with the given dye */
    public static ItemStack dyed(DyeColor dye) {
        ItemStack slide = new ItemStack(AzItems.CAMERA_FILTER.get());
        slide.set(DataComponents.DYED_COLOR, new DyedItemColor(rgb(dye), true));
        return slide;
    }

    /**
     * Turns a stack of any other camera filter item into the registered camera filter, keeping the count and any
     * dye. Other stacks are returned as they are.
     */
    public static ItemStack upgrade(ItemStack stack) {
        // Only other CameraFilterItem stacks change; the registered filter and anything else come
        // back as the same object.
        if (!(stack.getItem() instanceof CameraFilterItem) || stack.is(AzItems.CAMERA_FILTER.get())) {
            return stack;
        }
        ItemStack converted = stack.transmuteCopy(AzItems.CAMERA_FILTER.get(), stack.getCount());
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        // The dye is set again on the converted stack so the colour is kept.
        if (dyed != null) {
            converted.set(DataComponents.DYED_COLOR, dyed);
        }
        return converted;
    }

    /**
     * Server side, swaps a player's stack of another camera filter item for the registered one in the same slot.
     */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // The slot must still hold this very stack, so a stale slot index never overwrites some
        // other item.
        if (level.isClientSide || stack.is(AzItems.CAMERA_FILTER.get())
                || !(entity instanceof Player player)
                || player.getInventory().getItem(slot) != stack) {
            return;
        }
        player.getInventory().setItem(slot, upgrade(stack));
    }
}
