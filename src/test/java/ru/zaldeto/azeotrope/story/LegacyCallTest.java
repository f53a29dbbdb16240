/*
 * Checks the legacy call with the box marked found four blocks away. A player wearing three carbon
 * pieces is not called, while the fourth piece starts the call and its talk. Answering all four
 * questions hands over one statue and sets the player's awarded flag, and afterwards neither the
 * tick loop nor a direct award adds a second statue.
 */
package ru.zaldeto.azeotrope.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.network.TalkChoicePayload;
import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The legacy statue: a player in the full carbon set near the found box is called, talks, and is given it once. */
class LegacyCallTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private static int statues(ServerPlayer player) {
        // Sums counts across all inventory stacks, so a second statue counts whether it lands in a
        // new stack or the same one.
        return player.getInventory().items.stream().filter(s -> s.is(AzItems.STATUE_LEGACY.get()))
                .mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void fullCarbonSetIsCalledAndAwardedTheStatueOnce() {
        ServerPlayer player = game.player();
        OstwaldState story = OstwaldState.get(game.level());
        story.markBoxFound(player.blockPosition().offset(4, 0, 4));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AzItems.CARBON_HELMET.get()));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(AzItems.CARBON_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(AzItems.CARBON_LEGGINGS.get()));
        game.tick(20);
        // Prints the chat and the story log to the test output for inspecting a failure.
        System.out.println("CHAT " + player.chatLog.stream().map(c -> c.getString()).toList() + " " + story.log());
        assertFalse(story.legacyTalking(), "not the full set yet");

        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(AzItems.CARBON_BOOTS.get()));
        game.tick(20);
        assertTrue(story.legacyTalking());
        assertTrue(player.chatLog.getLast().getString().contains("azeotrope.talk.40.call"));

        // Talk 40 has four questions; answering the last ends it and hands the statue over.
        for (int question = 1; question <= 4; question++) {
            assertEquals(0, statues(player));
            // Each step offers exactly one option, the next question, and choosing index 0 asks
            // it.
            assertEquals(List.of("azeotrope.talk.40.q" + question), story.talkOptions(player));
            PacketDistributor.sendToServer(new TalkChoicePayload(0, false));
        }
        assertFalse(story.legacyTalking());
        assertTrue(story.log().contains("azeotrope.talk.40.a4"));
        // Exactly one statue appears after the last answer and none before it.
        assertEquals(1, statues(player));
        assertTrue(player.getData(AzAttachments.LEGACY_AWARDED.get()));

        // Once awarded, the call never comes again.
        game.tick(40);
        assertFalse(story.legacyTalking());
        // A direct award after the flag is set leaves the count at 1.
        LegacyCall.award(player);
        assertEquals(1, statues(player));
    }
}
