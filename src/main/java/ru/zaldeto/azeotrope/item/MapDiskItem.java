/*
 * Stores a map record and its author, dimension, chunk count and mark count in the stack's custom
 * data, and reads them back for the glint and the tooltip. Every read goes through tag(), which
 * returns a detached copy, so write() must push the edited tag back with CustomData.set for
 * changes to stick. Whether a disk counts as written depends only on the presence of the record
 * key.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Диск с записью карты.
 *
 * <p>Запись, автор, измерение, число чанков и меток хранятся в NBT
 * предмета.</p>
 */
public class MapDiskItem extends Item implements TooltipBlocks {
    public MapDiskItem(Properties props) {
        super(props);
    }

    private static CompoundTag tag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Absent custom data yields a fresh empty tag, so callers never see null and missing keys
        // read as defaults.
        return data == null ? new CompoundTag() : data.copyTag();
    }

    /**
     * @return true, если на диске нет записи
     */
    public static boolean blank(ItemStack stack) {
        // Only key presence is checked, so any written record string makes the disk non-blank
        // whatever its content.
        return !tag(stack).contains("map_record");
    }

    public static String record(ItemStack stack) {
        return tag(stack).getString("map_record");
    }

    public static void write(ItemStack stack, String record, String author,
                             String dim, int chunks, int marks) {
        // Starts from the existing tag so unrelated custom-data keys survive; only the five map
        // keys are overwritten.
        CompoundTag tag = tag(stack);
        tag.putString("map_record", record);
        tag.putString("map_author", author);
        tag.putString("map_dim", dim);
        tag.putInt("map_chunks", chunks);
        tag.putInt("map_marks", marks);
        CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Written disks show the enchantment glint.
        return !blank(stack);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        CompoundTag tag = tag(stack);
        List<Component> lines = new ArrayList<>();
        List<Component> more = new ArrayList<>();
        if (!tag.contains("map_record")) {
            lines.add(Component.translatable("azeotrope.map_disk.blank"));
            more.add(Component.translatable("azeotrope.map_disk.blank_hint"));
        } else {
            String dim = tag.getString("map_dim");
            // Dimension ids become translation keys by swapping ':' for '.', e.g.
            // minecraft:the_nether maps to azeotrope.map_disk.dim.minecraft.the_nether. When no
            // translation exists, the raw id is shown as literal text.
            String dimKey = "azeotrope.map_disk.dim." + dim.replace(':', '.');
            Component dimName = Language.getInstance().has(dimKey)
                    ? Component.translatable(dimKey)
                    : Component.literal(dim);
            lines.add(Component.translatable("azeotrope.map_disk.of",
                    tag.getString("map_author")));
            lines.add(Component.translatable("azeotrope.map_disk.size",
                    tag.getInt("map_chunks"), tag.getInt("map_marks"), dimName));
            more.add(Component.translatable("azeotrope.map_disk.hint"));
        }
        return List.of(InfoTooltip.folded(0x2FBF71, lines, more,
                "azeotrope.map_disk.more"));
    }
}
