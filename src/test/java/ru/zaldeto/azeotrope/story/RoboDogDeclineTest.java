/*
 * Drives one server session through the robot-dog offer and its refusal. It first readies the
 * story state and a paired tablet so that an offer can happen at all. An untamed wolf is turned
 * away, a tamed one gets an offer, and the decline command both answers in chat and sets the
 * wolf's refused attachment. After that, touching the wolf again gives the refused-before reply,
 * and the accept command leaves it an ordinary wolf with no completion line in the story log.
 */
package ru.zaldeto.azeotrope.story;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Declining the robot-dog offer marks that wolf for good: it is never offered, nor converted, again. */
class RoboDogDeclineTest {
    /**
     * Reads only the newest chat line; getLast throws on an empty log, so call this only after
     * something has been said.
     */
    private static String last(ServerPlayer player) {
        return player.chatLog.getLast().getString();
    }

    @Test
    void aDeclinedWolfStaysAWolf() {
        Launcher game = Launcher.start(false);
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        OstwaldState story = OstwaldState.get(level);
        story.markBoxFound(new BlockPos(30, -60, 30));
        // One past the dog's autonomy threshold, together with a box marked found, opens the story
        // gate that otherwise answers with the no-Ostwald reply seen in RoboDogTest.
        story.addAutonomy(RoboDog.AUTONOMY + 1);
        ItemStack tablet = new ItemStack(AzItems.OSTWALD_TABLET.get());
        tablet.set(AzDataComponents.TABLET_PAIRED.get(), true);
        player.setItemInHand(InteractionHand.MAIN_HAND, tablet);
        Wolf stray = EntityType.WOLF.create(level);
        stray.moveTo(-2, -60, 2, 0, 0);
        level.addFreshEntity(stray);
        player.interactOn(stray, InteractionHand.MAIN_HAND);
        // The stray is never tamed, so the tablet refuses it before any offer is made.
        assertTrue(last(player).contains("azeotrope.dog.not_tame"), last(player));

        Wolf wolf = EntityType.WOLF.create(level);
        wolf.moveTo(2, -60, 2, 0, 0);
        level.addFreshEntity(wolf);
        wolf.tame(player);
        player.interactOn(wolf, InteractionHand.MAIN_HAND);
        // The offer is searched for across the whole log, so the check passes wherever the offer
        // line falls among the messages.
        assertTrue(player.chatLog.stream().anyMatch(c -> c.getString().contains("azeotrope.dog.offer")));
        game.run("/azeotrope dog decline " + wolf.getUUID());
        assertTrue(last(player).contains("azeotrope.dog.declined"), last(player));
        // The refusal is stored on the wolf itself as a data attachment, and the later checks rely
        // on it.
        assertTrue(wolf.getData(AzAttachments.DOG_REFUSED.get()));

        player.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertTrue(last(player).contains("azeotrope.dog.refused_before"), last(player));
        // The old chat button no longer works either.
        game.run("/azeotrope dog accept " + wolf.getUUID());
        assertFalse(RoboDog.is(wolf));
        assertFalse(story.log().contains("azeotrope.dog.log.done"));
        game.stop();
    }
}
