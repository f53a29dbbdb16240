// Stand-in for NeoForge's RegisterItemDecorationsEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

/** Mod bus: adds decorators drawn over an item's slot. */
public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private static final Map<Item, List<IItemDecorator>> DECORATORS = new HashMap<>();

    public void register(ItemLike item, IItemDecorator decorator) {
        DECORATORS.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).add(decorator);
    }

    /** Glue: the decorators registered for the item, in order (what the host's decorator handler of it runs). */
    public static List<IItemDecorator> decoratorsOf(Item item) {
        return DECORATORS.getOrDefault(item, List.of());
    }
}
