// Stand-in for NeoForge's RegisterEvent: only the members that azeotrope calls.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus once per registry: listeners put their entries into that registry. */
public class RegisterEvent extends Event implements IModBusEvent {
    /** Registries whose entries others need at construction come first (blocks before block items...). */
    private static final List<String> ORDER = List.of(
            "minecraft:sound_event", "neoforge:fluid_type", "minecraft:fluid", "minecraft:block",
            "minecraft:attribute", "minecraft:mob_effect", "minecraft:potion", "minecraft:particle_type",
            "minecraft:data_component_type", "neoforge:attachment_types", "minecraft:armor_material",
            "minecraft:entity_type", "minecraft:item", "minecraft:block_entity_type", "minecraft:menu",
            "minecraft:recipe_type", "minecraft:recipe_serializer");
    private static final String LAST = "minecraft:creative_mode_tab";

    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Launcher glue: posts one RegisterEvent per known registry on the mod bus, in dependency order. */
    public static void postAll(IEventBus modBus) {
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.all());
        registries.sort(Comparator.comparingInt(r -> rank(r.key().location())));
        for (Registry<?> registry : registries) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
    }

    private static int rank(ResourceLocation id) {
        String name = id.toString();
        if (name.equals(LAST)) {
            return Integer.MAX_VALUE;
        }
        int i = ORDER.indexOf(name);
        return i >= 0 ? i : ORDER.size();
    }
}
