/*
 * Tests the tablet, the record folder and the medal in one game shared by all three tests, so each
 * test puts back the inventory slots and the selection it changed. Chips go in and out of the
 * tablet by right clicks with a cursor stack in the player's inventory menu, as a player would do
 * it. The folder is opened through ItemPlay's right click and checked by the translation keys it
 * sends. The medal's sound is counted from ItemPlay.HEARD while the hotbar selection moves on and
 * off it between ticks.
 */
package ru.zaldeto.azeotrope.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;

/** The story's handhelds and keepsakes: the Ostwald tablet's chips, the record folder, the Nobel medal. */
class KeepsakeItemsTest {
    /**
     * Started once for the class; every test uses its level and player.
     */
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    /** A right click with the cursor stack on the inventory slot holding {@code target}; returns the cursor. */
    private static ItemStack rightClick(ServerPlayer player, ItemStack target, ItemStack cursor) {
        // The slot is found by identity, so target must be the very stack object placed in the
        // inventory, not an equal copy. Button 1 with PICKUP is a right click; the cursor is read
        // back and then emptied, so nothing carried leaks into the next click or test.
        AbstractContainerMenu menu = player.inventoryMenu;
        menu.setCarried(cursor);
        for (int i = 0; i < menu.slots.size(); i++) {
            if (menu.slots.get(i).getItem() == target) {
                menu.clicked(i, 1, ClickType.PICKUP, player);
                ItemStack out = menu.getCarried();
                menu.setCarried(ItemStack.EMPTY);
                return out;
            }
        }
        throw new AssertionError("not in the inventory");
    }

    @Test
    void tabletTakesChipsLastInFirstOutAndItsDosimeterDrawsWhileHeld() {
        ServerPlayer player = game.player();
        ItemStack tablet = new ItemStack(AzItems.OSTWALD_TABLET.get());
        // The tablet is in the selected hotbar slot, so it is held while the dosimeter works.
        player.getInventory().selected = 0;
        player.getInventory().setItem(0, tablet);
        // An accepted chip leaves the cursor empty.
        assertTrue(rightClick(player, tablet, new ItemStack(AzItems.GEORADAR_CHIP.get())).isEmpty());
        rightClick(player, tablet, new ItemStack(AzItems.TABLET_BATTERY_MODULE.get()));
        rightClick(player, tablet, new ItemStack(AzItems.DOSIMETER_CHIP.get()));
        // A second georadar is refused and stays on the cursor.
        assertEquals(1, rightClick(player, tablet, new ItemStack(AzItems.GEORADAR_CHIP.get())).getCount());
        // With the battery module in, the capacity reads 1 000 000.
        assertEquals(1_000_000, OstwaldTabletItem.capacity(tablet));
        OstwaldTabletItem.setCharge(tablet, 500_000);

        // Twenty ticks take exactly one DOSIMETER_DRAW from the 500 000 set above.
        game.tick(20);
        assertEquals(500_000 - OstwaldTabletItem.DOSIMETER_DRAW, OstwaldTabletItem.charge(tablet));

        // An empty cursor takes the last chip in first; without the battery the charge is cut to 100 000.
        assertTrue(rightClick(player, tablet, ItemStack.EMPTY).is(AzItems.DOSIMETER_CHIP.get()));
        assertTrue(rightClick(player, tablet, ItemStack.EMPTY).is(AzItems.TABLET_BATTERY_MODULE.get()));
        assertEquals(OstwaldTabletItem.CAPACITY, OstwaldTabletItem.charge(tablet));
        assertTrue(rightClick(player, tablet, ItemStack.EMPTY).is(AzItems.GEORADAR_CHIP.get()));
        assertTrue(OstwaldTabletItem.chips(tablet).isEmpty());
        // With no chips left, twenty ticks draw nothing.
        game.tick(20);
        assertEquals(OstwaldTabletItem.CAPACITY, OstwaldTabletItem.charge(tablet));
        // Slot 0 is emptied for the medal test.
        player.getInventory().setItem(0, ItemStack.EMPTY);
    }

    @Test
    void recordFolderKeepsSortedLogsAndRefusesToOpenEmpty() {
        ServerPlayer player = game.player();
        ItemStack folder = new ItemStack(AzItems.RECORD_FOLDER.get());
        int from = player.chatLog.size();
        assertEquals(InteractionResult.FAIL, ItemPlay.use(player, folder, InteractionHand.MAIN_HAND));
        assertEquals(List.of("azeotrope.folder.empty"), ItemPlay.keys(player, from));
        // Of 5, 2, 5, 40 and -1, only 2 and 5 are kept, once each and in order: the second 5, the
        // 40 and the -1 are dropped.
        RecordFolderItem.setLogs(folder, List.of(5, 2, 5, 40, -1));
        assertEquals(List.of(2, 5), RecordFolderItem.logs(folder));
        // With logs it opens (the reader is a client screen).
        assertTrue(ItemPlay.use(player, folder, InteractionHand.MAIN_HAND).consumesAction());
    }

    @Test
    void nobelMedalRingsWhenTakenInHandNotEveryTick() {
        ServerPlayer player = game.player();
        Item medal = AzItems.NOBEL_PRIZE.get();
        player.getInventory().setItem(0, ItemStack.EMPTY);
        player.getInventory().setItem(1, NobelPrizeItem.award("Dev"));
        player.getInventory().selected = 0;
        // HEARD grows over the whole run, so it is emptied before counting.
        ItemPlay.HEARD.clear();
        game.tick(3);
        assertEquals(0, ItemPlay.HEARD.stream().filter(s -> s == AzSounds.MEDAL_TAKE.get()).count());
        // Taking the medal in hand rings once over five ticks, not on every tick.
        player.getInventory().selected = 1;
        game.tick(5);
        assertEquals(1, ItemPlay.HEARD.stream().filter(s -> s == AzSounds.MEDAL_TAKE.get()).count());
        // Away for two ticks and back again, it rings a second time within one tick.
        player.getInventory().selected = 0;
        game.tick(2);
        player.getInventory().selected = 1;
        game.tick(1);
        assertEquals(2, ItemPlay.HEARD.stream().filter(s -> s == AzSounds.MEDAL_TAKE.get()).count());
        assertTrue(player.getInventory().getItem(1).is(medal));
        player.getInventory().selected = 0;
    }
}
