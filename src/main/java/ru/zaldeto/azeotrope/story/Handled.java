package ru.zaldeto.azeotrope.story;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Предметы, которые игрок хоть раз держал: item ids, in the order first seen. Guidebook chapters
 * that {@code need} an item stay hidden until it is in this list. Kept under PlayerPersisted, so
 * it survives death.
 */
public final class Handled {

    private static final String KEY = "azeotrope_handled";

    private final ServerPlayer player;
    private final Set<String> ids = new LinkedHashSet<>();

    private Handled(ServerPlayer player) {
        this.player = player;
        // A missing key or a list of another type reads as empty. The LinkedHashSet drops
        // duplicates and keeps first-seen order.
        for (Tag t : root(player).getList(KEY, Tag.TAG_STRING)) {
            ids.add(t.getAsString());
        }
    }

    /** The player's list as saved now. */
    public static Handled of(ServerPlayer player) {
        // A snapshot: another instance's later additions are not seen.
        return new Handled(player);
    }

    private static CompoundTag root(ServerPlayer player) {
        // getCompound gives a fresh empty tag when the key is absent; putting it back makes sure
        // later writes land in the persistent data.
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        player.getPersistentData().put("PlayerPersisted", persisted);
        return persisted;
    }

    /**
     * Adds every item in the player's inventory (armour and offhand included) that is not in the
     * list yet. True when the list grew; it is written back only then.
     */
    public boolean scan(ServerPlayer player) {
        boolean grew = false;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) {
                grew |= ids.add(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            }
        }
        if (grew) {
            // The whole list is rewritten, in first-seen order.
            ListTag list = new ListTag();
            for (String id : ids) {
                list.add(StringTag.valueOf(id));
            }
            root(this.player).put(KEY, list);
        }
        return grew;
    }

    /** Every handled item id. */
    public List<String> all() {
        return new ArrayList<>(ids);
    }
}
