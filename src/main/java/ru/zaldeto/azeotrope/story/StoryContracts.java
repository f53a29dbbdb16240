/*
 * Defines a fixed catalogue of story deliveries, each tying a path, the log records that unlock
 * it, a required item and count, and a reward. pick chooses which delivery to offer a player from
 * the OstwaldState and that player's Bond. asTask turns an entry into a Contracts.Task keyed with
 * the "story:" prefix, and byTask maps such a key back to its entry. pay is the completion step:
 * it marks the entry done in the player's Bond, hands out rewards, advances the course tally and
 * then either logs the paid text or reports to Directive. Entries are looked up by id with the
 * first match winning, so a repeated id would make the later entry unreachable.
 */
package ru.zaldeto.azeotrope.story;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.item.Upgrade;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Сюжетные партии. Каждая оформляется как {@link Contracts.Task} с идентификатором
 * {@code story:<id>}.
 */
public record StoryContracts(String id, String path, int[] records, String item, int count,
                             String reward, int rewardCount) {

    /**
     * taskId prepends this prefix and byTask rejects any id without it, which is how story
     * deliveries are told apart from other tasks.
     */
    public static final String PREFIX = "story:";

    /** Описания — {@code azeotrope.story_contract.<id>.intro} и {@code .paid}. */
    public static final List<StoryContracts> ALL = List.of(
            // Дневник
            new StoryContracts("cartridges", "record", new int[]{12},
                    "azeotrope:filter_cartridge", 12, "azeotrope:gas_mask", 1),
            new StoryContracts("dosimetry", "record", new int[]{23},
                    "azeotrope:dosimeter", 1, "record", 1),
            // Баланс
            new StoryContracts("lime_river", "balance", new int[]{10},
                    "azeotrope:slaked_lime", 48, "azeotrope:activated_carbon", 12),
            new StoryContracts("well_water", "balance", new int[]{21},
                    "azeotrope:chelate", 6, "azeotrope:filter_cartridge", 8),
            new StoryContracts("clean_ground", "balance", new int[0],
                    "azeotrope:activated_carbon", 24, "upgrade:green", 1),
            // Прогресс
            new StoryContracts("plan_quarter", "progress", new int[]{2},
                    "azeotrope:steel_ingot", 32, "upgrade:overclocker", 2),
            new StoryContracts("coke_line", "progress", new int[0],
                    "azeotrope:coke", 48, "azeotrope:circuit_board", 4),
            new StoryContracts("full_burn", "progress", new int[0],
                    "azeotrope:bavarium_alloy", 4, "upgrade:force", 1),
            // Директива
            new StoryContracts("calm", "directive", new int[0],
                    "azeotrope:calm_compound", 4, "upgrade:mega", 1)
    );

    public static final long DEADLINE = 72_000L;

    public String taskId() {
        return PREFIX + id;
    }

    public String introKey() {
        return "azeotrope.story_contract." + id + ".intro";
    }

    public String paidKey() {
        return "azeotrope.story_contract." + id + ".paid";
    }

    public Item resolve() {
        // tryParse returns null for a malformed string, which becomes AIR instead of an exception;
        // a well-formed id is left to the registry's own lookup.
        ResourceLocation key = ResourceLocation.tryParse(item);
        return key == null ? Items.AIR : BuiltInRegistries.ITEM.get(key);
    }

    /** Сюжетная партия как {@code Contracts.Task}: минимум и максимум равны {@link #count}. */
    public Contracts.Task asTask() {
        // The raw item string is passed, not the resolved Item, and min and max are both count, so
        // the delivery asks for exactly that amount.
        return new Contracts.Task(taskId(), 2,
                item, count, count, 0f);
    }

    public static @Nullable StoryContracts byTask(@Nullable String taskId) {
        // A null or non-story id yields null, so callers may pass any task id here.
        if (taskId == null || !taskId.startsWith(PREFIX)) return null;
        String id = taskId.substring(PREFIX.length());
        for (StoryContracts s : ALL) {
            // Linear scan in ALL order; the first entry with this id wins.
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    /**
     * Какую сюжетную партию выдать игроку.
     * <p>
     * <b>Порядок важен.</b> Предложение Директивы перебивает всё, затем идут
     * записи дневника, затем первая несделанная партия текущего курса.
     */
    public static @Nullable StoryContracts pick(ServerLevel level, ServerPlayer player,
                                                OstwaldState story) {
        // Done entries live in the per-player Bond, while the course and the filed records are
        // read from story without a player key.
        Bond bond = story.bond(player.getUUID());
        // The Directive offer returns "calm" before any other check and without consulting this
        // player's storyDone.
        if (Directive.wantsOffer(level, story)) return byTask(PREFIX + "calm");

        // Дневник первым: партия открывается подшитыми записями.
        for (StoryContracts s : ALL) {
            // Record-path entries are tried in ALL order: "cartridges" needs record 12 filed,
            // "dosimetry" needs 23; the first one not done whose records are all filed is offered.
            if ("record".equals(s.path) && !bond.storyDone.contains(s.id)
                    && story.hasFiled(s.records)) {
                return s;
            }
        }

        // По курсу — только первая несделанная; пока её записи не подшиты, ничего.
        String course = story.course();
        // With no course set, nothing beyond record entries can be offered.
        if (course != null) {
            for (StoryContracts s : ALL) {
                if (course.equals(s.path) && !bond.storyDone.contains(s.id)) {
                    // Returns null instead of looking further: on course "balance" with
                    // "lime_river" not done and record 10 not filed, the result is null even
                    // though "clean_ground" lists no records.
                    return story.hasFiled(s.records) ? s : null;
                }
            }
        }
        return null;
    }

    public void pay(ServerLevel level, ServerPlayer player, OstwaldState story,
                    List<ItemStack> taken) {
        Bond bond = story.bond(player.getUUID());
        // Recording the id before anything else means the next pick for this player skips this
        // entry.
        bond.storyDone.add(id);
        // Each completed delivery, of any path, raises this player's trust by 3.
        bond.addTrust(3);
        for (ItemStack s : rewards(level, story)) {
            // Whatever the inventory could not take is dropped at the player, so a full inventory
            // never loses the reward.
            if (!player.getInventory().add(s)) player.drop(s, false);
        }
        // Only "progress" and "balance" move the course tally; "record" and "directive" deliveries
        // do not.
        switch (path) {
            case "progress" -> story.addCourse("progress", 1);
            case "balance" -> story.addCourse("balance", 1);
        }
        if ("directive".equals(path)) {
            int inert = 0;
            // Counts inert items among the delivered stacks; for "calm" with count 4, 2 inert
            // items give 2*2 >= 4 and pass, 1 does not.
            for (ItemStack s : taken) if (Directive.inert(s)) inert += s.getCount();
            Directive.delivered(level, story, player, inert * 2 >= count);
        } else {
            // Only non-directive deliveries write their paid text to the log; the directive result
            // goes through Directive.delivered instead.
            story.addLog(paidKey());
        }
        // Marked once after every change above so a single dirty flag covers them all.
        story.setDirty();
    }

    private List<ItemStack> rewards(ServerLevel level, OstwaldState story) {
        List<ItemStack> out = new ArrayList<>();
        // A "record" reward gives one random log not yet filed and ignores rewardCount; if every
        // log is already filed, nothing is given.
        if ("record".equals(reward)) {
            // Случайная из ещё не подшитых записей 0..29
            List<Integer> missing = new ArrayList<>();
            // hasFiled takes an array, so each index is checked alone by wrapping it in a
            // one-element array.
            for (int i = 0; i < DataCoreItem.LOGS; i++) if (!story.hasFiled(new int[]{i})) missing.add(i);
            if (!missing.isEmpty()) {
                out.add(DataCoreItem.make(DataCoreItem.Kind.LOG,
                        missing.get(level.random.nextInt(missing.size()))));
            }
        } else if (reward.startsWith("upgrade:")) {
            // The suffix is upper-cased to an Upgrade constant name, e.g. "upgrade:overclocker"
            // becomes OVERCLOCKER; a suffix with no such constant makes valueOf throw.
            Upgrade kind = Upgrade.valueOf(
                    reward.substring("upgrade:".length()).toUpperCase(Locale.ROOT));
            out.add(new ItemStack(AzItems.UPGRADES.get(kind).get(), rewardCount));
        } else {
            ResourceLocation key = ResourceLocation.tryParse(reward);
            Item item = key == null ? Items.AIR : BuiltInRegistries.ITEM.get(key);
            // An unparsable id or one resolving to AIR gives no reward rather than an empty stack.
            if (item != Items.AIR) out.add(new ItemStack(item, rewardCount));
        }
        return out;
    }
}
