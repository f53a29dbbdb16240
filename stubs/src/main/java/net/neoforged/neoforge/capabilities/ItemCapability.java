// Stand-in for NeoForge's ItemCapability: a capability looked up on an item stack, with its provider table.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// The providers registered in RegisterCapabilitiesEvent live here; ItemStack.getCapability asks getCapability.
public final class ItemCapability<T, C> {
    private final ResourceLocation name;
    private final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> byItem = new HashMap<>();

    private ItemCapability(ResourceLocation name) {
        this.name = name;
    }

    public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> type, Class<C> context) {
        // Each call makes a new instance, ignoring both classes; NeoForge keeps one instance per
        // name.
        return new ItemCapability<>(name);
    }

    // The first non-null answer of the providers registered for the stack's item.
    @Nullable
    public T getCapability(ItemStack stack, @Nullable C context) {
        if (stack.isEmpty()) {
            return null;
        }
        for (ICapabilityProvider<ItemStack, C, T> provider : byItem.getOrDefault(stack.getItem(), List.of())) {
            T found = provider.getCapability(stack, context);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void addProvider(ICapabilityProvider<ItemStack, C, T> provider, Item item) {
        byItem.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
    }

    void clear() {
        byItem.clear();
    }

    @Override
    public String toString() {
        return "ItemCapability[" + name + "]";
    }
}
