// Stand-in for Minecraft's LootTable: pools that each roll for what a block (or chest) yields.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import org.jetbrains.annotations.Nullable;

public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    public LootTable() {
    }

    public void addPool(LootPool pool) {
        pools.add(pool);
    }

    /** Rolls every pool. */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool pool : pools) pool.roll(random, out);
        return out;
    }

    /**
     * Launcher glue: the table in data/(ns)/loot_table/(path).json on the classpath, or null when none ships. Reads
     * the part of the format that shipped tables use: pools with "rolls" and "minecraft:item" entries ("name",
     * "weight", a "minecraft:set_count" function); a number is a constant or {"min", "max"} (uniform).
     */
    @Nullable
    public static LootTable load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        String text = ResourceManager.SERVER_DATA.listJson("loot_table").get(id);
        if (text == null) return null;
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        LootTable table = new LootTable();
        if (!json.has("pools")) return table;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<LootPoolEntryContainer> entries = new ArrayList<>();
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (!"minecraft:item".equals(entry.get("type").getAsString())) {
                    throw new IllegalStateException(path + ": the stand-in reads item entries only");
                }
                int[] count = {1, 1};
                if (entry.has("functions")) {
                    for (JsonElement f : entry.getAsJsonArray("functions")) {
                        // Other functions are skipped here, unlike the game, which applies each of
                        // them.
                        if ("minecraft:set_count".equals(f.getAsJsonObject().get("function").getAsString())) {
                            count = range(f.getAsJsonObject().get("count"));
                        }
                    }
                }
                int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                String name = entry.get("name").getAsString();
                entries.add(new LootItem(BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(name))
                        .orElseThrow(() -> new IllegalStateException(path + ": unknown item " + name)),
                        weight, count[0], count[1]));
            }
            int[] rolls = range(pool.get("rolls"));
            // Pool conditions and bonus_rolls in the data are dropped here, while the game applies
            // them.
            table.addPool(new LootPool(null, entries, List.of(), rolls[0], rolls[1]));
        }
        return table;
    }

    private static int[] range(JsonElement number) {
        // Only constants and {min, max} objects are read, so number providers the game accepts,
        // such as binomial, fail here.
        if (number.isJsonPrimitive()) return new int[] {number.getAsInt(), number.getAsInt()};
        JsonObject uniform = number.getAsJsonObject();
        return new int[] {uniform.get("min").getAsInt(), uniform.get("max").getAsInt()};
    }
}
