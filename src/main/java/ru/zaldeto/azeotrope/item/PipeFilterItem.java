package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.menu.PipeFilterMenu;
import ru.zaldeto.azeotrope.registry.AzDataComponents;

/**
 * Трубный фильтр: девять слотов-образцов в камере + переключатель белый/чёрный список. Opening the GUI
 * holding the filter (shift+RMB) and pressing the toggle — the white list passes items equivalent
 * to the samples, the black one drops exactly them.
 */
public class PipeFilterItem extends Item implements TooltipBlocks {

    /**
     * Number of sample slots in the filter's container.
     */
    public static final int SLOTS = 9;
    /**
     * Tooltip accent colour.
     */
    public static final int COLOUR = 0xA9B4BE;

    /**
     * Filters stack to 16 whatever stack size the properties passed in set.
     */
    public PipeFilterItem(Properties properties) { super(properties.stacksTo(16)); }

    /** Режим: true — чёрный список (выкидывает образцы), false — белый. */
    public static boolean blacklist(ItemStack stack) {
        // A missing component counts as false, so a new filter starts as a white list.
        return Boolean.TRUE.equals(stack.get(AzDataComponents.FILTER_BLACKLIST.get()));
    }

    /** Непустые образцы камеры. */
    public static List<ItemStack> samples(ItemStack stack) {
        ItemContainerContents contents =
                stack.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        // Empty slots are dropped, so the list holds between zero and SLOTS entries.
        return contents.nonEmptyStream().toList();
    }

    /**
     * Пропускает ли фильтр предмет в данный канал.
     * Белый список — пропускает только при совпадении с каким-нибудь образцом. Чёрный —
     * наоборот: совпавшее с образцом останавливается, остальное проходит дальше. Пустой белый
     * список гасит всё.
     */
    public static boolean passes(ItemStack filter, ItemStack incoming) {
        boolean listed = false;
        for (ItemStack sample : samples(filter)) {
            // Matching compares the item only; count and components are ignored.
            if (ItemStack.isSameItem(sample, incoming)) {
                listed = true;
                break;
            }
        }
        // XOR of match and mode: white passes only listed items, black passes only unlisted ones.
        // An empty black list passes everything.
        return listed != blacklist(filter);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Only a sneaking use opens the GUI; a plain use passes so other interactions still run.
        if (player.isSecondaryUseActive()) {
            if (player instanceof ServerPlayer sp) {
                // The extra buffer tells the client menu which hand holds the filter, so both
                // sides edit the same stack.
                sp.openMenu(
                        // the menu is told which hand holds the filter
                        new SimpleMenuProvider((id, inv, p) -> new PipeFilterMenu(id, inv, hand),
                                Component.translatable("item.azeotrope.pipe_filter")),
                        buf -> buf.writeBoolean(hand == InteractionHand.MAIN_HAND));
            }
            return InteractionResultHolder.sidedSuccess(held, level.isClientSide);
        }
        return InteractionResultHolder.pass(held);
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        String modeKey = blacklist(stack) ? "azeotrope.pipe_filter.black" : "azeotrope.pipe_filter.white";
        List<Component> main = new ArrayList<>();
        main.add(Component.translatable(modeKey).withStyle(ChatFormatting.BOLD));
        List<ItemStack> samples = samples(stack);
        // An empty list gets a mode-specific line, since empty white blocks everything and empty
        // black blocks nothing.
        if (samples.isEmpty()) {
            main.add(Component.translatable(modeKey + "_empty"));
        }
        for (ItemStack sample : samples) {
            main.add(Component.literal("· ").append(sample.getHoverName()));
        }
        return List.of(InfoTooltip.folded(COLOUR, main,
                List.of(Component.translatable("azeotrope.pipe_filter.how"),
                        Component.translatable("azeotrope.pipe_filter.put")),
                "azeotrope.pipe_filter.more"));
    }
}
