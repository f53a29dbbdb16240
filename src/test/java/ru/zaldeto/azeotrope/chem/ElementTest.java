/*
 * Checks the periodic table through a game that is started once for the class and driven through
 * its server player. The first test uses the cheat sheet and checks several things: the world's
 * ElementLog ends up seeing every symbol in Element.ALL; its pure set equals
 * ElementSources.obtainable(); the chat reply carries the two counts; and 200 ticks later a Nobel
 * prize bearing the player's name is in the inventory. The second test checks that
 * Element.bySymbol matches exactly, and walks the real elements in table order to prove their
 * numbering, periods, f-block rows and unique group/period cells.
 */
package ru.zaldeto.azeotrope.chem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.world.ElementLog;

/** The periodic table as the element log, the element screens and the Nobel award walk it. */
class ElementTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void cheatSheetOpensTheWholeTableAndTheNobelFollows() {
        ServerPlayer player = game.player();
        ItemStack sheet = new ItemStack(AzItems.CHEAT_SHEET.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, sheet);
        // The log size is taken before the use so the reply's second argument can be checked as
        // the number of newly seen symbols. For example, with 10 symbols already seen and 120 on
        // the table, the reply should say 110.
        int before = ElementLog.get(game.level()).seen().size();
        player.gameMode.useItem(player, game.level(), sheet, InteractionHand.MAIN_HAND);

        // Every element the mod hands out is a cell of the table; once all are seen, the log
        // spreads over every cell, so the screens count the whole table as found.
        Set<String> symbols = Element.ALL.stream().map(Element::symbol).collect(Collectors.toSet());
        Set<String> obtainable = ElementSources.obtainable();
        // Every obtainable symbol must be a table cell, or the log could hold a symbol that no
        // screen can place.
        assertTrue(symbols.containsAll(obtainable), "not on the table: " + obtainable);
        ElementLog log = ElementLog.get(game.level());
        // Seen covers the whole table, including symbols that cannot be obtained, while pure holds
        // only the obtainable ones.
        assertEquals(symbols, log.seen());
        assertEquals(obtainable, log.pure());
        assertEquals(Component.translatable("azeotrope.cheat_sheet.done", obtainable.size(),
                symbols.size() - before).getString(), player.chatLog.getLast().getString());

        game.tick(200);
        // The prize counts only if its LAUREATE component equals this player's profile name.
        assertTrue(player.getInventory().contains(stack -> stack.is(AzItems.NOBEL_PRIZE.get())
                && player.getGameProfile().getName().equals(stack.get(AzDataComponents.LAUREATE.get()))));
        assertEquals(Component.translatable("azeotrope.nobel.granted").getString(),
                player.chatLog.getLast().getString());
    }

    @Test
    void bySymbolIsExactAndEveryElementHasItsOwnCell() {
        assertEquals(27, bySymbolOrFail("Co").number());
        // "CO" gives no match even though "Co" exists, so the lookup is case-sensitive.
        assertNull(Element.bySymbol("CO"));
        assertNull(Element.bySymbol(null));
        // Bv is in ALL but is not real, which keeps it out of the 118 checked below.
        assertFalse(bySymbolOrFail("Bv").real());

        List<Element> real = Element.ALL.stream().filter(Element::real).toList();
        assertEquals(118, real.size());
        Set<String> cells = new HashSet<>();
        for (int i = 0; i < real.size(); i++) {
            Element e = real.get(i);
            // Comparing each position with its number proves that the real elements come in order
            // 1 to 118 with no gaps or repeats.
            assertEquals(i + 1, e.number(), e.symbol());
            assertTrue(e.period() >= 1 && e.period() <= 7, e.symbol());
            boolean lanthanide = e.number() >= 57 && e.number() <= 71;
            boolean actinide = e.number() >= 89 && e.number() <= 103;
            // The f-block sits in its own rows, placed by number; everything else by group and period.
            assertEquals(lanthanide || actinide, e.group() == 0, e.symbol());
            if (lanthanide) {
                assertEquals(Element.Category.LANTHANIDE, e.category());
                assertEquals(6, e.period());
            } else if (actinide) {
                assertEquals(Element.Category.ACTINIDE, e.category());
                assertEquals(7, e.period());
            } else {
                assertTrue(e.group() >= 1 && e.group() <= 18, e.symbol());
                // add returns false when a group/period key is already taken, so two main-table
                // elements sharing a cell fail the test.
                assertTrue(cells.add(e.group() + "/" + e.period()), "two elements in the cell of " + e.symbol());
            }
        }
        Element bv = bySymbolOrFail("Bv");
        // Bv sits in period 8, a row below every real element, so it never shares a cell with one.
        assertTrue(bv.group() >= 1 && bv.group() <= 18 && bv.period() == 8);
    }

    /**
     * Fails the test with the symbol as its message when the lookup returns null, and checks that
     * the element returned carries the symbol that was asked for.
     */
    private static Element bySymbolOrFail(String symbol) {
        Element e = Element.bySymbol(symbol);
        assertNotNull(e, symbol);
        assertEquals(symbol, e.symbol());
        return e;
    }
}
