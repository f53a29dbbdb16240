/*
 * Keeps one Ledger per player UUID and runs the contract cycle. offer proposes a story or randomly
 * rolled task and announces it with clickable chat buttons, accept restarts the deadline, decline
 * puts the player into a silent period, and deliver counts matching inventory stacks and, when
 * enough are held, removes them and pays. tick drives the cycle: it offers work to idle players
 * past their silence and resolves expired deadlines, cutting trust, tier and blueprint progress
 * only for missed accepted contracts. Trust lives in the OstwaldState bond rather than the ledger,
 * and save/load round-trip the ledger map through NBT.
 */
package ru.zaldeto.azeotrope.story;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.chem.Purity;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The station's work loop — a per-player ledger of contracts, tiers,
 * blueprint progress and the silence that follows a refusal.
 *
 * Story contracts from {@link StoryContracts} are offered before regular ones.
 */
public final class ContractBoard {

    /** After this many missed deadlines in a row the tier drops back to 1. */
    private static final int FORGIVEN = 3;

    /**
     * Mutable per-player record. A non-null taskId means a contract exists; offered separates a
     * proposal (pending) from an accepted job (busy). clear() resets only the contract fields and
     * keeps tier, done, blueprints, progress and silence.
     */
    public static final class Ledger {
        public String taskId;
        public int count;
        public float purity;
        public long dueTick;

        /** Tier earned by deliveries. */
        public int tier = 1;
        /** Offered but not yet accepted — the station waits for your answer first. */
        public boolean offered;
        /** Completed contracts. */
        public int done;
        /**
         * Missed accepted deadlines since the last delivery; pay() resets it to 0, and tick()
         * forces tier to 1 once it reaches FORGIVEN.
         */
        public int failedInRow;
        /** No new offer comes on its own until this game time. */
        public long silentUntil;

        /** How many blueprints the station has handed you (earned). */
        public int blueprints;
        /** What counts towards the NEXT blueprint, 0..cost. */
        public int progress;

        /** Contracts until the next blueprint, 0 once the set is complete. */
        public int toNextBlueprint() {
            // If BLUEPRINT_STEPS[1] were 5, then with blueprints 1 and progress 2 this returns 3;
            // progress beyond the step clamps to 0 instead of going negative.
            return blueprints >= Contracts.BLUEPRINT_STEPS.length ? 0
                    : Math.max(0, Contracts.BLUEPRINT_STEPS[blueprints] - progress);
        }

        /**
         * Target progress for the current blueprint index; 0 once every step is earned, matching
         * toNextBlueprint.
         */
        public int blueprintGoal() {
            return blueprints >= Contracts.BLUEPRINT_STEPS.length ? 0
                    : Contracts.BLUEPRINT_STEPS[blueprints];
        }

        /** An accepted contract is in progress. */
        public boolean busy() {
            // busy and pending never hold together, and both are false when taskId is null.
            return taskId != null && !offered;
        }

        /** A contract has been proposed and not yet accepted. */
        public boolean pending() {
            return taskId != null && offered;
        }

        /** Highest tier you may SEE: earned by deliveries, clamped by the story stage. */
        public int openTier(StoryStage stage) {
            // Combines three limits: deliveries (one tier per three done, at most 4), the story
            // stage (4 only from OPTIMIZER on, otherwise 3) and the stored tier, which missed
            // deadlines lower. Example: done 7 gives earned 3; before OPTIMIZER, developed is 3;
            // with tier 2 after a miss the result is 2. The outer max keeps the result at least 1.
            int earned = Math.min(4, 1 + done / 3);
            int developed = stage.atLeast(StoryStage.OPTIMIZER) ? 4 : 3;
            return Math.max(1, Math.min(Math.min(earned, developed), tier));
        }
    }

    /**
     * In-memory ledgers keyed by player UUID; entries are created on first lookup and persist only
     * through save/load.
     */
    private final Map<UUID, Ledger> ledgers = new HashMap<>();

    public Ledger of(UUID player) {
        // Creates an empty ledger on first access, so callers always get a non-null ledger, and
        // even a status query adds an entry that save will write.
        return ledgers.computeIfAbsent(player, u -> new Ledger());
    }

    /** Ostwald proposes the next contract. Story work wins; the other paths fill the rest. */
    public boolean offer(ServerLevel level, ServerPlayer player, OstwaldState ostwald) {
        return offer(level, player, ostwald, false);
    }

    /** @param answering the player asked for work: the silence is ignored and nothing is logged */
    public boolean offer(ServerLevel level, ServerPlayer player, OstwaldState ostwald, boolean answering) {
        Ledger ledger = of(player.getUUID());
        // Any existing contract, whether only offered or already accepted, blocks a new offer.
        if (ledger.taskId != null) return false;
        // Silence from a decline, a lapse or a recent payout blocks only unprompted offers.
        if (!answering && level.getGameTime() < ledger.silentUntil) return false;

        // A picked story contract replaces the random roll entirely; otherwise a task is rolled
        // from the tiers currently open to this player.
        StoryContracts story = StoryContracts.pick(level, player, ostwald);
        Contracts.Task task = story != null ? story.asTask()
                : Contracts.roll(player.getRandom(), ledger.openTier(ostwald.stage()));
        // A task whose item resolves to air leaves the ledger untouched, so the next tick tries
        // again.
        if (task == null || task.resolve() == Items.AIR) return false;

        // span counts the allowed amounts inclusively: min 2 and max 5 give span 4, so count falls
        // between 2 and 5. The max(1) keeps nextInt valid when max is below min.
        int span = Math.max(1, task.max() - task.min() + 1);
        ledger.taskId = task.id();
        ledger.count = task.min() + player.getRandom().nextInt(span);
        ledger.purity = task.purity();
        // Until accepted, this is how long the offer stands; accept() restarts the clock.
        ledger.dueTick = level.getGameTime() + deadline(ostwald, player, task);
        ledger.offered = true;
        // Offering the directive story marks the calm as taken on the shared state at once, before
        // the player answers.
        if (story != null && "directive".equals(story.path())) ostwald.setCalmTaken(true);
        announce(player, ledger, task);
        if (!answering) ostwald.addLog("azeotrope.contract.log.offered");
        return true;
    }

    /** Announces the current contract again. */
    public void repeat(ServerPlayer player) {
        Ledger ledger = of(player.getUUID());
        // The task is resolved again from its id rather than kept as an object, so this also works
        // after a reload; an id that no longer resolves is ignored without a message.
        Contracts.Task task = task(ledger.taskId);
        if (task != null) announce(player, ledger, task);
    }

    @Nullable
    static Contracts.Task task(@Nullable String id) {
        if (id == null) return null;
        StoryContracts story = StoryContracts.byTask(id);
        return story != null ? story.asTask() : Contracts.byId(id);
    }

    private static long deadline(OstwaldState ostwald, ServerPlayer player, Contracts.Task task) {
        // Story contracts get a fixed 72000 ticks (one hour at 20 ticks per second), and regular
        // ones use their tier's deadline. The bond factor then scales the value: a story deadline
        // becomes 90000 ticks for a trusting player and 61200 for a wary one.
        long base = StoryContracts.byTask(task.id()) != null ? 72000L : Contracts.deadlineFor(task.tier());
        return Math.round(base * ostwald.bond(player.getUUID()).deadlineFactor());
    }

    private void announce(ServerPlayer player, Ledger ledger, Contracts.Task task) {
        StoryContracts story = StoryContracts.byTask(task.id());
        if (story != null) {
            player.sendSystemMessage(OstwaldChat.line(story.introKey()));
            // Story announcements show the minutes actually left until dueTick, rounded down with
            // a floor of 1.
            player.sendSystemMessage(OstwaldChat.line("azeotrope.contract.story_header",
                    Math.max(1L, (ledger.dueTick - player.level().getGameTime()) / 20L / 60L)));
            player.sendSystemMessage(line(ledger, task));
            player.sendSystemMessage(Component.empty()
                    .append(button("azeotrope.contract.button.accept", 0x63E85A, "accept"))
                    .append(Component.literal("   "))
                    .append(button("azeotrope.contract.button.decline", 0xD98A8A, "decline")));
            return;
        }
        // Regular announcements show the tier's nominal deadline in whole minutes, without the
        // bond factor that deadline() applies.
        player.sendSystemMessage(OstwaldChat.line("azeotrope.contract.header",
                Math.max(1L, Contracts.deadlineFor(task.tier()) / 20L / 60L)));
        player.sendSystemMessage(line(ledger, task));
        player.sendSystemMessage(Component.empty()
                .append(button("azeotrope.contract.button.accept", 0x63E85A, "accept"))
                .append(Component.literal("   "))
                .append(button("azeotrope.contract.button.decline", 0xD98A8A, "decline")));
    }

    public Component line(Ledger ledger, Contracts.Task task) {
        Component what = new ItemStack(task.resolve()).getHoverName();
        // A purity above 0 selects the wording with a percentage, so 0.7 is shown as 70.
        Component text = ledger.purity > 0
                ? Component.translatable("azeotrope.contract.what_pure", what, ledger.count,
                        Math.round(ledger.purity * 100))
                : Component.translatable("azeotrope.contract.what", what, ledger.count);
        // copy() turns the Component-typed text into a MutableComponent that can take a style.
        return text.copy().withStyle(ChatFormatting.WHITE);
    }

    private static MutableComponent button(String key, int colour, String action) {
        // Clicking runs "/azeotrope contract <action>"; the tooltip uses the same translation key
        // with ".hover" appended.
        return Component.translatable(key).withStyle(Style.EMPTY.withColor(colour).withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                        "/azeotrope contract " + action))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.translatable(key + ".hover"))));
    }

    public boolean accept(ServerLevel level, ServerPlayer player) {
        Ledger ledger = of(player.getUUID());
        // Only a pending offer can be accepted; a busy or empty ledger returns false without a
        // message.
        if (!ledger.pending()) return false;
        Contracts.Task task = task(ledger.taskId);
        // A task id that no longer resolves is cleared at once instead of waiting for its deadline
        // to lapse.
        if (task == null) {
            clear(ledger);
            return false;
        }
        ledger.offered = false;
        // The deadline restarts from the moment of acceptance.
        OstwaldState ostwald = OstwaldState.get(level);
        ledger.dueTick = level.getGameTime() + deadline(ostwald, player, task);
        player.sendSystemMessage(OstwaldChat.line("azeotrope.contract.accepted"));
        StoryContracts story = StoryContracts.byTask(task.id());
        if (story != null && "directive".equals(story.path())) Directive.accepted(player, ostwald);
        player.sendSystemMessage(Component.empty().append(button("azeotrope.contract.button.deliver", 0x63E85A, "deliver")));
        return true;
    }

    public boolean decline(ServerLevel level, ServerPlayer player) {
        Ledger ledger = of(player.getUUID());
        if (!ledger.pending()) return false;
        // Read before clear(), because clear() erases taskId.
        boolean directive = "story:calm".equals(ledger.taskId);
        clear(ledger);
        // A refusal costs nothing but time: Ostwald goes quiet for a while.
        ledger.silentUntil = level.getGameTime() + 6000L;
        player.sendSystemMessage(OstwaldChat.line("azeotrope.contract.declined"));
        // Declining the calm contract refuses the directive.
        if (directive) Directive.refused(level, OstwaldState.get(level));
        return true;
    }

    /**
     * Resets only the current contract; tier, done, blueprint progress, failures and silence
     * persist.
     */
    private static void clear(Ledger ledger) {
        ledger.taskId = null;
        ledger.count = 0;
        ledger.purity = 0;
        ledger.dueTick = 0;
        ledger.offered = false;
    }

    /** @return -1 without an accepted contract, otherwise how many of the required item you hold; delivery only when enough */
    public int deliver(ServerLevel level, ServerPlayer player, OstwaldState ostwald) {
        Ledger ledger = of(player.getUUID());
        // busy() requires an accepted contract, so a pending offer also returns -1.
        if (!ledger.busy()) return -1;
        Contracts.Task task = task(ledger.taskId);
        if (task == null) {
            clear(ledger);
            return -1;
        }
        Item want = task.resolve();
        // The first pass only counts, so nothing is removed when the player holds too few.
        int have = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (fits(stack, want, ledger.purity)) have += stack.getCount();
        }
        // A shortfall returns the held count (0 or more), which callers can tell apart from the -1
        // of having no contract.
        if (have < ledger.count) return have;

        // The second pass takes exactly ledger.count in inventory order: count 10 against stacks
        // of 6 and 8 takes 6, then 4, leaving 4 in the second stack.
        int left = ledger.count;
        // Copies of what is taken go to the payout.
        List<ItemStack> taken = new ArrayList<>();
        for (ItemStack stack : player.getInventory().items) {
            if (left <= 0) break;
            if (!fits(stack, want, ledger.purity)) continue;
            int take = Math.min(left, stack.getCount());
            // The copy is made before shrink because a stack shrunk to zero becomes empty and no
            // longer carries the item.
            taken.add(stack.copyWithCount(take));
            stack.shrink(take);
            left -= take;
        }
        // Captured before pay(), which clears the ledger and sets count to 0.
        int delivered = ledger.count;
        pay(level, player, ostwald, task, ledger, taken);
        return delivered;
    }

    private static boolean fits(ItemStack stack, Item want, float purity) {
        if (stack.isEmpty() || !stack.is(want)) return false;
        // A demand of 0 or less accepts any stack of the item; otherwise the stack's purity must
        // reach the demand, so 0.65 fails a 0.7 demand.
        if (purity <= 0) return true;
        return Purity.read(stack) >= purity;
    }

    private void pay(ServerLevel level, ServerPlayer player, OstwaldState ostwald,
                     Contracts.Task task, Ledger ledger, List<ItemStack> delivered) {
        // Story contracts pay through the story.
        StoryContracts story = StoryContracts.byTask(task.id());
        Bond bond = ostwald.bond(player.getUUID());
        if (story != null) {
            story.pay(level, player, ostwald, delivered);
        } else {
            // A trusting bond grows each reward by one, turning a stack of 3 into 4; rewards that
            // do not fit in the inventory are dropped at the player.
            for (ItemStack pay : Contracts.payFor(player.getRandom(), task.tier())) {
                // A trusted assistant gets one extra of each reward.
                if ("trusting".equals(bond.level())) pay.grow(1);
                if (!player.getInventory().add(pay)) player.drop(pay, false);
            }
            // Story contracts get no trust here; their pay() handles any reward.
            bond.addTrust(2); // regular contracts slowly build trust
        }
        ostwald.pleased(level);

        // done and progress rise together, and tier is then recomputed from done alone, which
        // undoes any drop from earlier missed deadlines. Example: done going from 5 to 6 gives
        // tier 3.
        ledger.done++;
        ledger.progress++;
        ledger.failedInRow = 0;
        // One tier per three contracts done, up to 4.
        ledger.tier = Math.min(4, 1 + ledger.done / 3);
        clear(ledger);
        // 3000 ticks, two and a half minutes, which is half the silence after a decline or lapse.
        ledger.silentUntil = level.getGameTime() + 3000L; // short pause before the next offer

        level.playSound(null, player.blockPosition(),
                SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.6F, 1.5F);

        // The reply follows the story's course.
        String course = ostwald.course();
        // Story contracts use their own reply; otherwise the station's course chooses among three
        // stock replies.
        player.sendSystemMessage(OstwaldChat.line(story != null ? story.paidKey()
                : "progress".equals(course) ? "azeotrope.contract.paid_progress"
                : "balance".equals(course) ? "azeotrope.contract.paid_balance"
                : "azeotrope.contract.paid"));

        // When progress reaches the current step's cost, blueprint number blueprints+1 is awarded,
        // progress resets to 0, and the FINDING component stores that number as text. Once every
        // step is earned, neither branch runs and no progress message is sent.
        if (ledger.blueprints < Contracts.BLUEPRINT_STEPS.length
                && ledger.progress >= Contracts.BLUEPRINT_STEPS[ledger.blueprints]) {
            ledger.blueprints++;
            ledger.progress = 0;
            ItemStack paper = new ItemStack(AzItems.OSTWALD_BLUEPRINT.get());
            paper.set(AzDataComponents.FINDING.get(), String.valueOf(ledger.blueprints));
            if (!player.getInventory().add(paper)) player.drop(paper, false);
            ostwald.addLog("azeotrope.contract.log.tier");
            player.sendSystemMessage(OstwaldChat.line("azeotrope.contract.promoted", ledger.blueprints));
        } else if (ledger.blueprints < Contracts.BLUEPRINT_STEPS.length) {
            player.sendSystemMessage(OstwaldChat.line("azeotrope.contract.toward",
                    ledger.progress, ledger.blueprintGoal(), ledger.blueprints + 1));
        }

        ostwald.addAutonomy(1);
    }

    /** Offers, deadlines and blame. */
    public void tick(ServerLevel level, OstwaldState ostwald) {
        // Read once, so every player in this call is judged against the same time.
        long now = level.getGameTime();
        for (ServerPlayer player : level.players()) {
            // While the station is offline nothing happens: no offers and no expiries. Deadlines
            // that pass meanwhile are resolved on the first tick after it comes back online.
            if (!ostwald.isOnline()) continue;
            Ledger ledger = of(player.getUUID());
            if (ledger.taskId == null) {
                // offer() repeats the silence check itself; this check also skips the call while
                // the player is still silent.
                if (now >= ledger.silentUntil) offer(level, player, ostwald);
                continue;
            }
            if (now < ledger.dueTick) continue;

            // An unanswered offer just lapses without penalty.
            boolean wasOffer = ledger.offered;
            boolean calmLapsed = "story:calm".equals(ledger.taskId);
            clear(ledger);
            // Lapsed offers and missed contracts alike start five minutes of silence.
            ledger.silentUntil = now + 6000L;
            // The calm contract lapsing refuses the directive whether it was only offered or
            // already accepted.
            if (calmLapsed) Directive.refused(level, ostwald);
            if (wasOffer) continue;
            // A missed deadline costs trust, tier and blueprint progress.
            ostwald.bond(player.getUUID()).addTrust(-3);
            ostwald.concerned(level);
            ledger.failedInRow++;
            // Example from tier 3: the first miss gives 2, the second gives 1, and the third
            // (failedInRow 3) forces 1; the next delivery resets the count and recomputes tier
            // from done.
            if (ledger.failedInRow >= FORGIVEN) {
                ledger.tier = 1;
            } else {
                ledger.tier = Math.max(1, ledger.tier - 1); // one seat back, not to the floor
            }
            // One step of blueprint progress is lost, never below 0; blueprints already earned
            // stay.
            ledger.progress = Math.max(0, ledger.progress - 1);
            player.sendSystemMessage(OstwaldChat.line(ledger.failedInRow >= FORGIVEN
                    ? "azeotrope.contract.failed_hard" : "azeotrope.contract.failed"));
        }
    }

    public CompoundTag save() {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Ledger> entry : ledgers.entrySet()) {
            Ledger ledger = entry.getValue();
            CompoundTag tag = new CompoundTag();
            tag.putUUID("player", entry.getKey());
            // Contract fields are written only while a task exists, so load treats a missing
            // "task" key as an idle ledger.
            if (ledger.taskId != null) {
                tag.putString("task", ledger.taskId);
                tag.putInt("count", ledger.count);
                tag.putFloat("purity", ledger.purity);
                tag.putLong("due", ledger.dueTick);
                tag.putBoolean("offered", ledger.offered);
            }
            tag.putInt("tier", ledger.tier);
            tag.putInt("done", ledger.done);
            tag.putInt("blueprints", ledger.blueprints);
            tag.putInt("progress", ledger.progress);
            tag.putInt("failed", ledger.failedInRow);
            tag.putLong("silent", ledger.silentUntil);
            list.add(tag);
        }
        CompoundTag out = new CompoundTag();
        out.put("ledgers", list);
        return out;
    }

    public void load(CompoundTag tag) {
        // Existing ledgers are dropped first, so loading replaces the map rather than merging into
        // it.
        ledgers.clear();
        ListTag list = tag.getList("ledgers", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            // Entries without a player UUID are skipped.
            if (!t.hasUUID("player")) continue;
            Ledger ledger = new Ledger();
            if (t.contains("task")) {
                ledger.taskId = t.getString("task");
                ledger.count = t.getInt("count");
                // Saved purity demands are capped at 0.7.
                ledger.purity = Math.min(0.7F, t.getFloat("purity"));
                ledger.dueTick = t.getLong("due");
                ledger.offered = t.getBoolean("offered");
            }
            // A missing or zero tier loads as 1; the other counters read as 0 when absent.
            ledger.tier = Math.max(1, t.getInt("tier"));
            ledger.done = t.getInt("done");
            // Ledgers saved without a blueprint count start from their tier.
            ledger.blueprints = t.contains("blueprints") ? t.getInt("blueprints")
                    : Math.max(0, ledger.tier - 1);
            ledger.progress = t.getInt("progress");
            ledger.failedInRow = t.getInt("failed");
            ledger.silentUntil = t.getLong("silent");
            ledgers.put(t.getUUID("player"), ledger);
        }
    }

    /** Status lines for the player's contract screen. */
    public List<Component> status(ServerLevel level, ServerPlayer player, OstwaldState ostwald) {
        Ledger ledger = of(player.getUUID());
        List<Component> lines = new ArrayList<>();
        // Shows the open tier, limited by the story stage, rather than the stored tier.
        lines.add(Component.translatable("azeotrope.contract.status_tier",
                ledger.openTier(ostwald.stage()), ledger.done).withStyle(ChatFormatting.GRAY));
        lines.add((ledger.blueprints >= Contracts.BLUEPRINT_STEPS.length
                        ? Component.translatable("azeotrope.contract.status_all_blueprints")
                        : Component.translatable("azeotrope.contract.status_blueprint",
                                ledger.blueprints + 1, ledger.progress, ledger.blueprintGoal()))
                .withStyle(ChatFormatting.GRAY));
        if (ledger.taskId == null) {
            // Without a contract this line shows either the remaining silence in seconds or that
            // the player is free; 1200 ticks of wait displays as 60.
            long wait = ledger.silentUntil - level.getGameTime();
            lines.add(Component.translatable(wait > 0 ? "azeotrope.contract.status_cooldown"
                    : "azeotrope.contract.status_free", Math.max(0L, wait / 20L))
                    .withStyle(ChatFormatting.DARK_GRAY));
            return lines;
        }
        Contracts.Task task = task(ledger.taskId);
        // A task that no longer resolves omits its description, but the time and buttons still
        // follow.
        if (task != null) lines.add(line(ledger, task));
        // For a pending offer dueTick is when the offer lapses; for an accepted contract it is the
        // delivery deadline.
        lines.add(Component.translatable("azeotrope.contract.status_left",
                Math.max(0L, (ledger.dueTick - level.getGameTime()) / 20L))
                .withStyle(ChatFormatting.DARK_GRAY));
        // The buttons follow the ledger state: accept and decline while pending, deliver once
        // accepted.
        lines.add(ledger.pending()
                ? Component.empty()
                        .append(button("azeotrope.contract.button.accept", 0x63E85A, "accept"))
                        .append(Component.literal("   "))
                        .append(button("azeotrope.contract.button.decline", 0xD98A8A, "decline"))
                : Component.empty().append(button("azeotrope.contract.button.deliver", 0x63E85A, "deliver")));
        return lines;
    }
}
