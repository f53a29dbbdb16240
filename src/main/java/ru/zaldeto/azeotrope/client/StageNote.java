package ru.zaldeto.azeotrope.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

import ru.zaldeto.azeotrope.book.BookEntry;
import ru.zaldeto.azeotrope.book.BookManager;
import ru.zaldeto.azeotrope.book.BookPage;

/**
 * States the stage next to an item in its tooltip.
 *
 * <p>Built from the book itself rather than maintained by hand: an entry's icon and the results
 * of the recipes shown on its pages take the entry's stage. Items the book does not show get no
 * note.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class StageNote {
    /**
     * Keyed by item; the first entry in list order to claim an item wins through putIfAbsent.
     */
    private static final Map<Item, String> STAGES = new HashMap<>();
    /**
     * Hash of the entry list the map was built from; -1 forces the first build.
     */
    private static int builtFrom = -1;

    private StageNote() {
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        Item item = event.getItemStack().getItem();
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
        // Only this mod's own items.
        if (!"azeotrope".equals(id.getNamespace())) {
            return;
        }
        String stage = stageOf(item);
        if (stage == null) {
            return;
        }
        event.getToolTip().add(Component.translatable("azeotrope.tooltip.stage",
                        Component.translatable("azeotrope.book.stage." + stage))
                .withStyle(ChatFormatting.DARK_GRAY));
    }

    private static String stageOf(Item item) {
        build();
        return STAGES.get(item);
    }

    /** Keyed on the entry list, so it is rebuilt whenever the book's entries change. */
    private static void build() {
        List<Map.Entry<ResourceLocation, BookEntry>> entries = BookManager.INSTANCE.entries();
        // An empty map is always rebuilt, so tooltips shown before a level loads retry on later
        // calls.
        if (builtFrom == entries.hashCode() && !STAGES.isEmpty()) {
            return;
        }
        // The hash is stored before the level check; the empty map still forces a rebuild once a
        // level exists.
        builtFrom = entries.hashCode();
        STAGES.clear();

        Minecraft mc = Minecraft.getInstance();
        // Recipes and registries come from the client level; without one there is nothing to look
        // up.
        if (mc.level == null) {
            return;
        }
        RecipeManager manager = mc.level.getRecipeManager();
        RegistryAccess registries = mc.level.registryAccess();

        for (Map.Entry<ResourceLocation, BookEntry> pair : entries) {
            BookEntry entry = pair.getValue();
            // The entry's icon counts by the entry's stage; entries of the "about" stage are
            // skipped entirely.
            if ("about".equals(entry.stage())) {
                continue;
            }
            entry.icon().flatMap(BuiltInRegistries.ITEM::getOptional)
                    .ifPresent(icon -> STAGES.putIfAbsent(icon, entry.stage()));
            // Each recipe shown on the entry's pages gives its result the entry's stage.
            for (BookPage page : entry.pages()) {
                page.recipe().ifPresent(id -> {
                    // A shown recipe missing from the manager is skipped, not an error.
                    RecipeHolder<?> holder = manager.byKey(id).orElse(null);
                    if (holder == null) {
                        return;
                    }
                    // Recipes with an empty result give no stage.
                    ItemStack result = holder.value().getResultItem(registries);
                    if (!result.isEmpty()) {
                        STAGES.putIfAbsent(result.getItem(), entry.stage());
                    }
                });
            }
        }
    }
}
