package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.client.ClientAccess;
import ru.zaldeto.azeotrope.menu.AlbumMenu;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The photo album. Use opens it for reading; shift-use opens the page editor.
 */
public class AlbumItem extends Item implements TooltipBlocks {

    public static final int COLOUR = 0xC08A9A;
    public static final int DEFAULT_COVER = 0x5C3E4A; // cover colour when the album wears no dye

    /** The cover colour: the dye if the album has one, otherwise {@link #DEFAULT_COVER}. */
    public static int cover(ItemStack stack) {
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        // The mask drops the alpha byte so only the 24-bit colour is returned.
        return dyed == null ? DEFAULT_COVER : dyed.rgb() & 0xFFFFFF;
    }

    /** Whether the album has been dyed. */
    public static boolean dyed(ItemStack stack) {
        return stack.has(DataComponents.DYED_COLOR);
    }

    /** A dyed album letters in a readable tint of its cover when the config allows; otherwise {@link #COLOUR}. */
    public static int textColour(ItemStack stack) {
        return dyed(stack) && AzConfig.ALBUM_TEXT_COLOUR.get()
                ? readable(cover(stack)) : COLOUR;
    }

    /** The colour's hue, with saturation capped and brightness raised so text in it stays readable. */
    public static int readable(int rgb) {
        float[] hsv = hsv(rgb);
        // Pale or dark covers are lifted: hue is kept, saturation at most 0.75 and brightness at
        // least 0.78, so black text becomes a light grey.
        return Mth.hsvToRgb(hsv[0], Math.min(hsv[1], 0.75f), Math.max(hsv[2], 0.78f)) & 0xFFFFFF;
    }

    /** {hue, saturation, value} of an RGB colour, each 0..1. */
    public static float[] hsv(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255f;
        float g = ((rgb >> 8) & 0xFF) / 255f;
        float b = (rgb & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float h;
        // Greys have no hue; 0 avoids dividing by zero.
        if (d == 0) h = 0;
        else if (max == r) h = ((g - b) / d) / 6f;
        else if (max == g) h = ((b - r) / d + 2f) / 6f;
        else h = ((r - g) / d + 4f) / 6f;
        // The red branch gives a negative result when blue outweighs green; adding 1 keeps hue in
        // 0..1.
        if (h < 0) h += 1f;
        // Black has max 0, so saturation is set to 0 rather than divided by it.
        return new float[] {h, max == 0 ? 0 : d / max, max};
    }

    /** The vanilla dye nearest to the colour, by an RGB distance that weights green highest and blue lowest. */
    public static DyeColor nearestDye(int rgb) {
        DyeColor best = DyeColor.WHITE;
        // Starts at the largest value so the first dye always wins; WHITE is only a placeholder.
        long bestDist = Long.MAX_VALUE;
        for (DyeColor d : DyeColor.values()) {
            int c = d.getTextureDiffuseColor();
            long dr = ((c >> 16) & 255) - ((rgb >> 16) & 255);
            long dg = ((c >> 8) & 255) - ((rgb >> 8) & 255);
            long db = (c & 255) - (rgb & 255);
            // Weights 3, 4 and 2 for red, green and blue; a tie keeps the earlier dye in enum
            // order.
            long dist = 3 * dr * dr + 4 * dg * dg + 2 * db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = d;
            }
        }
        return best;
    }

    public AlbumItem(Properties props) {
        super(props);
    }

    /** Whether the stack can go in the album: cyanotypes and instant photos always, photo and colour sheets
     *  only once fixed. */
    public static boolean fits(ItemStack stack) {
        if (stack.is(AzItems.CYANOTYPE.get()) || stack.is(AzItems.INSTANT_PHOTO.get())) return true;
        // Unfixed sheets are kept out of the album until their stage is FIXED.
        if (stack.is(AzItems.PHOTO_SHEET.get()) || stack.is(AzItems.COLOUR_SHEET.get()))
            return PhotoSheetItem.stage(stack) == Stage.FIXED;
        return false;
    }

    @Override
    public net.minecraft.network.chat.Component getName(ItemStack stack) {
        // The title, if set, joins the name; the whole name takes the text colour
        String title = AlbumData.of(stack).title();
        var base = super.getName(stack);
        net.minecraft.network.chat.Component name = title.isEmpty() ? base
                : net.minecraft.network.chat.Component.translatable("azeotrope.album.titled", base, title);
        int colour = textColour(stack);
        return name.copy().withStyle(s -> s.withColor(colour));
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        AlbumData data = AlbumData.of(stack);
        return List.of(InfoTooltip.folded(textColour(stack), List.of(
                Component.translatable("azeotrope.album.what"),
                Component.translatable("azeotrope.album.filled", data.pages(),
                        AlbumData.MAX_PAGES, data.photoCount())),
                List.of(
                Component.translatable("azeotrope.album.read"),
                Component.translatable("azeotrope.album.edit"),
                Component.translatable("azeotrope.album.leaf")),
                "azeotrope.album.more"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack self = player.getItemInHand(hand);
        // Shift-use opens the editor only on the server, which sends the menu; without shift the
        // reader opens on the client alone.
        if (player.isShiftKeyDown()) {
            if (player instanceof ServerPlayer sp) openEditor(sp, hand);
            return InteractionResultHolder.sidedSuccess(self, level.isClientSide);
        }
        if (level.isClientSide) {
            ClientAccess.openAlbum(hand);
        }
        return InteractionResultHolder.sidedSuccess(self, level.isClientSide);
    }

    /**
     * Opens the page editor for the album in the given hand; which hand it is travels to the client with the
     * menu.
     */
    public static void openEditor(ServerPlayer player, InteractionHand hand) {
        // Checked again here because this can be called by hand after the item has left the hand.
        if (!(player.getItemInHand(hand).getItem() instanceof AlbumItem)) return;
        player.openMenu(new SimpleMenuProvider(
                        (id, inv, ply) -> new AlbumMenu(id, inv, hand),
                        net.minecraft.network.chat.Component.translatable("item.azeotrope.album")),
                buf -> buf.writeBoolean(hand == InteractionHand.MAIN_HAND));
    }
}
