/*
 * Runs the directive storyline as a phase machine kept in OstwaldState. tick moves NONE to ASKED
 * once autonomy and the bridge fork allow it, and moves SABOTAGED to EXPOSED after a delay. The
 * player's answer comes through accepted or refused, and handing over the compound comes through
 * delivered, which picks a sowing point. options lists the dialogue keys a player may use and
 * handle applies one, ending in shutdown or rewrite. Each step appends log keys to the story, and
 * the larger steps push them to chat with flushChat.
 */
package ru.zaldeto.azeotrope.story;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;

import ru.zaldeto.azeotrope.item.Upgrade;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * развязка директивы Оствальда: вопрос при высокой автономии, решение игрока
 * (принять или отказаться), посев или саботаж, разоблачение и итог -
 * выключение или перезапись.
 */

public final class Directive {

    /** порог автономии для директивы. */
    public static final int AUTONOMY = 60;
    /** сколько отказов до окончательного. */
    public static final int ASKS = 2;
    /** пауза перед повторным вопросом (тики). */
    public static final long REASK = 48_000L;
    /** задержка до разоблачения саботажа (тики). */
    public static final long NOTICE = 24_000L;

    /** фаза развязки. */
    public enum Phase {
        /**
         * Moves made in this class: NONE to ASKED in tick; ASKED to ACCEPTED, back to ASKED or to
         * REFUSED by the answer; delivered sets SOWN or SABOTAGED; SABOTAGED reaches EXPOSED by
         * timer and CONFRONT sets EXPOSED directly; EXPOSED ends in SHUTDOWN or REWRITTEN.
         */
        NONE, ASKED, ACCEPTED, SOWN, SABOTAGED, EXPOSED, SHUTDOWN, REWRITTEN, REFUSED
    }

    /** записи, которые нужно подшить для перезаписи. */
    public static final int[] REWRITE_RECORDS = { 1, 22, 26 };

    // ключи реплик игрока
    public static final String CONFRONT = "azeotrope.directive.confront";
    /**
     * Only arms the bond's confirmation flag; shutdown needs CONFIRM_SHUTDOWN next, and CANCEL
     * clears the flag.
     */
    public static final String ASK_SHUTDOWN = "azeotrope.directive.ask_shutdown";
    public static final String ASK_REWRITE = "azeotrope.directive.ask_rewrite";
    public static final String CONFIRM_SHUTDOWN = "azeotrope.directive.confirm_shutdown";
    public static final String CANCEL = "azeotrope.directive.cancel";
    public static final String INERT = "inert";

    // ---- директива ----

    /** стопка - обезвреженный состав? */
    public static boolean inert(ItemStack stack) {
        // A stack without the FINDING component fails, since INERT.equals(null) is false.
        return stack.is(AzItems.CALM_COMPOUND.get())
                && INERT.equals(stack.get(AzDataComponents.FINDING.get()));
    }

    /** пора Оствальду спросить в логах. */
    public static boolean wantsOffer(ServerLevel level, OstwaldState story) {
        // accepted sets calmTaken and refused or delivered clear it, so no offer repeats while the
        // sheet is out. A refusal also pushes nextAskAt forward.
        return story.phase() == Phase.ASKED
                && story.isOnline()
                && level.getGameTime() >= story.nextAskAt()
                && !story.calmTaken();
    }

    /** тик развязки: порог директивы и разоблачение саботажа, затем посев ({@link Sowing}). */
    public static void tick(ServerLevel level, OstwaldState story) {
        long now = level.getGameTime();
        switch (story.phase()) {
            case NONE -> {
                // The phase leaves NONE as soon as all three conditions hold, so the intro is
                // logged once; an autonomy of 59 keeps waiting.
                if (story.isOnline()
                        && story.autonomy() >= AUTONOMY
                        && story.forkDone("bridge")) {
                    story.setPhase(Phase.ASKED);
                    story.addLog("azeotrope.directive.intro1");
                    story.addLog("azeotrope.directive.intro2");
                    story.addLog("azeotrope.directive.intro3");
                    story.flushChat(level);
                }
            }
            case SABOTAGED -> {
                // If sowing happened at game time 100000, the phase changes on the first tick at
                // or after 124000.
                if (now >= story.sowAt() + NOTICE) {
                    story.setPhase(Phase.EXPOSED);
                    story.addLog("azeotrope.directive.caught1");
                    story.addLog("azeotrope.directive.caught2");
                    story.addLog("azeotrope.directive.caught3");
                    story.flushChat(level);
                    RoboDog.storyBeat(level, "azeotrope.dog.story.exposed");
                }
            }
            default -> {
            }
        }
        // Runs after the switch in every phase, so it sees a phase changed above within the same
        // tick.
        Sowing.tick(level, story);
    }

    /** принято: игрок получает лист. */
    public static void accepted(ServerPlayer player, OstwaldState story) {
        story.setPhase(Phase.ACCEPTED);
        story.setCalmTaken(true);
        ItemStack cage = new ItemStack(AzItems.CALM_SHEET.get());
        // A full inventory drops the item at the player; every reward here uses this add-or-drop
        // pattern.
        if (!player.getInventory().add(cage)) {
            player.drop(cage, false);
        }
        story.addLog("azeotrope.directive.accepted");
    }

    /** отказ: первый - повторный вопрос позже, второй - окончательный. */
    public static void refused(ServerLevel level, OstwaldState story) {
        story.setCalmTaken(false);
        story.countAsk();
        // With ASKS = 2, the refusal that leaves asks() at 2 or more is final; an earlier one
        // reopens the question REASK ticks later.
        if (story.asks() >= ASKS) {
            story.setPhase(Phase.REFUSED);
            story.addLog("azeotrope.directive.refused");
        } else {
            story.setPhase(Phase.ASKED);
            story.setNextAskAt(level.getGameTime() + REASK);
            story.addLog("azeotrope.directive.declined");
        }
    }

    /** состав доставлен: посев вокруг терминала; при саботаже - штраф доверия. */
    public static void delivered(ServerLevel level, OstwaldState story, ServerPlayer player, boolean sabotage) {
        story.setCalmTaken(false);
        // точка посева - в 96 блоках от терминала, иначе от игрока
        BlockPos base = story.terminalPos() != null ? story.terminalPos() : player.blockPosition();
        // Random angle on a circle of radius 96 around the base: angle 0 gives x + 96 and z + 0,
        // while angle π/2 gives x + 0 and z + 96, because the cosine rounds to 0.
        double angle = level.random.nextDouble() * Math.PI * 2;
        int x = base.getX() + (int) Math.round(Math.cos(angle) * 96.0);
        int z = base.getZ() + (int) Math.round(Math.sin(angle) * 96.0);
        // высоту берём в оверворлде, если чанк загружен
        ServerLevel over = level.getServer().overworld();
        // Height comes from the overworld even when level is another dimension; an unloaded chunk
        // gives y = 64.
        int y = over.isLoaded(new BlockPos(x, 64, z))
                ? over.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z)
                : 64;
        // The game time stored here is what the exposure delay in tick counts from through
        // sowAt().
        story.setSow(new BlockPos(x, y, z), level.getGameTime());
        story.addAutonomy(10);
        story.addLog("azeotrope.directive.sown1");
        story.addLog("azeotrope.directive.sown2");
        // Both branches add 10 autonomy and the sowing logs. Sabotage also costs 20 trust and
        // records the player, and its RoboDog beat waits for exposure in tick.
        if (sabotage) {
            story.setPhase(Phase.SABOTAGED);
            story.bond(player.getUUID()).addTrust(-20);
            story.setSaboteur(player.getUUID());
        } else {
            story.setPhase(Phase.SOWN);
            RoboDog.storyBeat(level, "azeotrope.dog.story.sown");
        }
        story.flushChat(level);
    }

    // ---- диалог ----

    /** спросить напрямую можно, если игрок поймал умолчание о директиве. */
    public static boolean canConfront(OstwaldState story, Bond bond) {
        // SABOTAGED is left out, so a sabotaged run can only be exposed by the timer in tick.
        if (!bond.caught.contains("omit_directive")) {
            return false;
        }
        return switch (story.phase()) {
            case ASKED, ACCEPTED, SOWN, REFUSED -> true;
            default -> false;
        };
    }

    /** реплики игрока сверх контрактов. */
    public static void options(OstwaldState story, Bond bond, List<String> out) {
        // While a shutdown awaits confirmation, nothing from this method is offered.
        if (bond.confirmingShutdown) {
            return;
        }
        if (canConfront(story, bond)) {
            out.add(CONFRONT);
        }
        if (story.phase() == Phase.EXPOSED) {
            out.add(ASK_REWRITE);
            out.add(ASK_SHUTDOWN);
        }
    }

    /** реплика игрока; false - ключ к директиве не относится. */
    public static boolean handle(ServerLevel level, ServerPlayer player, OstwaldState story, String key) {
        Bond bond = story.bond(player.getUUID());
        switch (key) {
            // Not gated by canConfront here; the caller is expected to send this key only when
            // options listed it. Trust rises by 3 and the phase becomes EXPOSED.
            case CONFRONT -> {
                story.addPlayerLog(CONFRONT);
                story.addLog("azeotrope.directive.confront_a1");
                story.addLog("azeotrope.directive.confront_a2");
                story.addLog("azeotrope.directive.confront_a3");
                bond.addTrust(3);
                story.setPhase(Phase.EXPOSED);
                RoboDog.storyBeat(level, "azeotrope.dog.story.exposed");
                return true;
            }
            case ASK_SHUTDOWN -> {
                story.addPlayerLog(ASK_SHUTDOWN);
                story.addLog("azeotrope.directive.shutdown_ask");
                bond.confirmingShutdown = true;
                return true;
            }
            case CANCEL -> {
                story.addPlayerLog(CANCEL);
                story.addLog("azeotrope.directive.cancel_a");
                bond.confirmingShutdown = false;
                return true;
            }
            case CONFIRM_SHUTDOWN -> {
                // Cleared before shutdown so the bond does not stay in confirmation after the
                // phase moves to SHUTDOWN.
                bond.confirmingShutdown = false;
                story.addPlayerLog(CONFIRM_SHUTDOWN);
                shutdown(level, player, story);
                return true;
            }
            case ASK_REWRITE -> {
                story.addPlayerLog(ASK_REWRITE);
                rewrite(level, player, story);
                return true;
            }
            default -> {
                // false means the key was not used here; nothing is logged.
                return false;
            }
        }
    }

    /**
     * выключение: игрок получает все оставшиеся чертежи, прогресс контрактов
     * сбрасывается.
     */
    private static void shutdown(ServerLevel level, ServerPlayer player, OstwaldState story) {
        story.addLog("azeotrope.directive.shutdown1");
        story.addLog("azeotrope.directive.shutdown2");
        story.addLog("azeotrope.directive.shutdown3");

        ContractBoard.Ledger ledger = story.contracts().of(player.getUUID());
        // Gives each missing blueprint, numbered by the ledger count. With blueprints at 2 and
        // five BLUEPRINT_STEPS entries, prints 3, 4 and 5 are given and the count ends at 5. A
        // ledger already at 5 gets none.
        while (ledger.blueprints < Contracts.BLUEPRINT_STEPS.length) {
            ledger.blueprints++;
            ItemStack print = new ItemStack(AzItems.OSTWALD_BLUEPRINT.get());
            print.set(AzDataComponents.FINDING.get(), String.valueOf(ledger.blueprints));
            if (!player.getInventory().add(print)) {
                player.drop(print, false);
            }
        }
        ledger.progress = 0;

        story.setPhase(Phase.SHUTDOWN);
        story.flushChat(level);
        RoboDog.storyBeat(level, "azeotrope.dog.story.shutdown");
    }

    /**
     * перезапись: нужны подшитые записи 1/22/26 и доска соглашения в инвентаре;
     * награда - зелёное улучшение.
     */
    private static void rewrite(ServerLevel level, ServerPlayer player, OstwaldState story) {
        // Both requirements are checked before anything is consumed, so a failure only logs a hint
        // and leaves the phase EXPOSED for another try.
        if (!story.hasFiled(REWRITE_RECORDS)) {
            story.addLog("azeotrope.directive.rewrite_records");
            return;
        }

        // доска ищется в основном инвентаре
        int slot = -1;
        // Only the main inventory list is searched, so a board in the offhand or armour slots is
        // not found; the first match wins.
        for (int i = 0; i < player.getInventory().items.size(); i++) {
            if (player.getInventory().items.get(i).is(AzItems.AGREEMENT_BOARD.get())) {
                slot = i;
                break;
            }
        }
        if (slot < 0) {
            story.addLog("azeotrope.directive.rewrite_board");
            return;
        }

        // Creative players keep the board; others lose one from that stack.
        if (!player.getAbilities().instabuild) {
            player.getInventory().items.get(slot).shrink(1);
        }
        story.addLog("azeotrope.directive.rewrite1");
        story.addLog("azeotrope.directive.rewrite2");
        story.addLog("azeotrope.directive.rewrite3");

        story.setPhase(Phase.REWRITTEN);
        story.setRestoreAt(level.getGameTime());
        story.bond(player.getUUID()).addTrust(10);
        ItemStack core = new ItemStack(AzItems.UPGRADES.get(Upgrade.GREEN).get());
        if (!player.getInventory().add(core)) {
            player.drop(core, false);
        }
        story.flushChat(level);
        RoboDog.storyBeat(level, "azeotrope.dog.story.rewritten");
    }

    private Directive() {
    }
}
