/*
 * Soft integration with the mod whose id is in MOD_ID: init() checks that the mod is loaded and
 * the config flag is on, then sets the shared static active flag and logs that mod's items that
 * look like rubber. item() builds ids in that namespace only once init() has set the flag, so
 * calls made before init() or with integration disabled get an empty Optional.
 */
package ru.zaldeto.azeotrope.compat.iu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.Azeotrope;

/**
 * Мягкая интеграция с Industrial Upgrade.
 */
public final class IUCompat {

    public static final String MOD_ID = "industrialupgrade";

    private static boolean active = false;

    public static boolean isLoaded() {
        // The null check on ModList.get() lets an early call return false instead of throwing.
        return ModList.get() != null && ModList.get().isLoaded(MOD_ID);
    }

    public static boolean isActive() {
        return active;
    }

    public static void init() {
        if (!isLoaded()) {
            return;
        }

        if (!AzConfig.IU_INTEGRATION.get()) {
            Azeotrope.LOG.info("[АЗЕОТРОП] IU найден, но интеграция выключена в конфиге");
            return;
        }

        // This is the only place the flag is set, and nothing here clears it.
        active = true;
        Azeotrope.LOG.info("[АЗЕОТРОП] Интеграция с Industrial Upgrade включена");

        findRubber();
    }

    private static void findRubber() {
        List<String> found = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (!MOD_ID.equals(id.getNamespace())) {
                continue;
            }
            String path = id.getPath().toLowerCase(Locale.ROOT);
            String name = item.getDescription().getString().toLowerCase(Locale.ROOT);
            // Lower-cased display names are matched too, so an item whose id lacks "rubber" is
            // still found by its English or Russian name.
            if (path.contains("rubber") || name.contains("rubber") || name.contains("резин")) {
                found.add(id.toString());
            }
        }

        // The matches are only logged, never stored.
        if (found.isEmpty()) {
            Azeotrope.LOG.info("[АЗЕОТРОП] Резина IU не найдена по имени; работает только тег azeotrope:rubber");
        } else {
            Azeotrope.LOG.info("[АЗЕОТРОП] Резина IU: {}", String.join(", ", found));
        }
    }

    public static Optional<ResourceLocation> item(String path) {
        if (!active) {
            return Optional.empty();
        }
        // The id is not looked up in the registry, so a path with no matching item still gives a
        // non-empty result.
        return Optional.of(ResourceLocation.fromNamespaceAndPath(MOD_ID, path));
    }

    private IUCompat() {
    }
}
