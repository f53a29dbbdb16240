/*
 * Implements a folder item that stores log indices in the FOLDER_LOGS component and, when used on
 * the client, opens a reader for them through ClientAccess. setLogs is the write path: it drops
 * nulls and indices outside [0, DataCoreItem.LOGS), removes duplicates and sorts, and complete()
 * uses it to build a folder holding every index. Using an empty folder fails on both sides, with
 * the server showing the empty message. The tooltip reports how many of DataCoreItem.LOGS indices
 * are present.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.client.ClientAccess;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * A folder of collected logs.
 *
 * <p>Inside is a sorted set of log indices. An empty folder does not open and says so.
 */
public class RecordFolderItem extends Item implements TooltipBlocks {

    /** Name and tooltip colour. */
    public static final int PHOSPHOR = 0x2FBF71;

    public RecordFolderItem(Properties props) { super(props); }

    /** The indices of the logs in the folder. Nothing - empty list. */
    public static List<Integer> logs(ItemStack stack) {
        List<Integer> stored = stack.get(AzDataComponents.FOLDER_LOGS.get());
        // The stored list is returned as it is. Lists written by setLogs are sorted and unique,
        // but this method does not check that.
        return stored == null ? List.of() : stored;
    }

    /** Stores the indices within [0, 30), deduplicated and sorted. */
    public static void setLogs(ItemStack stack, Collection<Integer> indices) {
        TreeSet<Integer> clean = new TreeSet<>();
        // Example: input [5, 2, 5, null, -1] stores [2, 5], and any index at or above
        // DataCoreItem.LOGS is dropped too.
        for (Integer i : indices)
            if (i != null && i >= 0 && i < DataCoreItem.LOGS) clean.add(i);
        // The TreeSet's ascending order is copied into a new list, so later changes to the
        // caller's collection do not reach the stack.
        stack.set(AzDataComponents.FOLDER_LOGS.get(), new ArrayList<>(clean));
    }

    /** A folder holding every log. */
    public static ItemStack complete() {
        ItemStack stack = new ItemStack(AzItems.RECORD_FOLDER.get());
        List<Integer> all = new ArrayList<>();
        // Indices 0 through LOGS − 1, each of which passes setLogs' range check.
        for (int i = 0; i < DataCoreItem.LOGS; i++) all.add(i);
        setLogs(stack, all);
        return stack;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        List<Integer> logs = logs(stack);
        // Both sides fail, so an empty folder never opens. Only the server sends the action-bar
        // message, so it appears once.
        if (logs.isEmpty()) {
            if (!level.isClientSide)
                player.displayClientMessage(Component.translatable("azeotrope.folder.empty")
                        .withStyle(ChatFormatting.GRAY), true);
            return InteractionResultHolder.fail(stack);
        }
        // The reader opens only on the client. The server only reports CONSUME through
        // sidedSuccess.
        if (level.isClientSide) Client.open(logs);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public Component getName(ItemStack stack) {
        // The name is copied before styling, so the component from super is not changed.
        return super.getName(stack).copy().withStyle(s -> s.withColor(PHOSPHOR));
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        int count = logs(stack).size();
        List<Component> main = new ArrayList<>();
        // Example: 7 stored logs give the arguments 7 and DataCoreItem.LOGS.
        main.add(Component.translatable("azeotrope.folder.count",
                count, DataCoreItem.LOGS));
        main.add(Component.translatable("azeotrope.folder.what"));
        List<Component> more = new ArrayList<>();
        // The read hint appears only when there is at least one log to read.
        if (count > 0) more.add(Component.translatable("azeotrope.folder.read"));
        more.add(Component.translatable("azeotrope.folder.how"));
        return List.of(InfoTooltip.folded(PHOSPHOR, main, more, "azeotrope.folder.more"));
    }

    /** Keeps the client-only call out of the common class. */
    private static final class Client {
        /**
         * Reached only from the client branch of use.
         */
        static void open(List<Integer> logs) {
            ClientAccess.openFolder(logs);
        }
    }
}
