/*
 * Exercises the two ways a robot dog comes about, each in a fresh server session started before
 * every test and stopped after it. The egg test uses the item on the ground and inspects the
 * spawned wolf. The tablet test walks the offer flow in order: a refusal while the story gate is
 * closed, an offer once it is open, and the chat button's command converting the wolf. It then
 * checks the tablet's and the empty hand's replies to a converted dog, and finally a story log
 * line relayed to the player through her after some ticks.
 */
package ru.zaldeto.azeotrope.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** The robot dog: summoned from the egg, or offered through a paired tablet and chosen with the chat button. */
class RoboDogTest {
    /**
     * Recreated for every test by the BeforeEach hook, so no server state carries over between
     * tests.
     */
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Scans the entire chat log, so a match may come from any earlier message, not only the
     * latest.
     */
    private static boolean said(ServerPlayer player, String key) {
        return player.chatLog.stream().anyMatch(c -> c.getString().contains(key));
    }

    @Test
    void eggSummonsATameRobotDog() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        // Two eggs, so the count check below can tell that exactly one was used rather than the
        // whole stack being emptied.
        ItemStack egg = new ItemStack(AzItems.ROBO_DOG_EGG.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, egg);
        // Three blocks east of the player and one down; the egg is used on this block's top face,
        // so the dog should stand one block higher, at ground.above().
        BlockPos ground = player.blockPosition().offset(3, -1, 0);
        player.gameMode.useItemOn(player, level, egg, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        // Inflating the one-block box by 2 searches a 5x5x5 region, wide enough to catch the spawn
        // and to confirm it is the only wolf there.
        List<Wolf> wolves = level.getEntitiesOfClass(Wolf.class, new AABB(ground).inflate(2));
        assertEquals(1, wolves.size());
        Wolf dog = wolves.getFirst();
        assertEquals(ground.above(), dog.blockPosition());
        assertTrue(RoboDog.is(dog) && dog.isTame());
        assertEquals(player.getUUID(), dog.getOwnerUUID());
        assertEquals(60.0f, dog.getHealth());
        assertEquals("azeotrope.dog.name", dog.getCustomName().getString());
        assertEquals(1, egg.getCount());
        // With the dog spawned this close to the player, the relay lookup within RoboDog.RELAY
        // returns this dog.
        assertEquals(dog, RoboDog.nearest(player, RoboDog.RELAY));
    }

    @Test
    void pairedTabletOffersAWolfAndTheButtonConvertsIt() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        Wolf wolf = EntityType.WOLF.create(level);
        wolf.moveTo(2, -60, 2, 0, 0);
        level.addFreshEntity(wolf);
        wolf.tame(player);
        ItemStack tablet = new ItemStack(AzItems.OSTWALD_TABLET.get());
        tablet.set(AzDataComponents.TABLET_PAIRED.get(), true);
        player.setItemInHand(InteractionHand.MAIN_HAND, tablet);

        player.interactOn(wolf, InteractionHand.MAIN_HAND);
        // There is no story progress yet, so the paired tablet answers with the no-Ostwald reply
        // instead of an offer.
        assertTrue(said(player, "azeotrope.dog.no_ostwald"));
        OstwaldState story = OstwaldState.get(level);
        story.markBoxFound(new BlockPos(30, -60, 30));
        story.addAutonomy(RoboDog.AUTONOMY + 1);
        player.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertTrue(said(player, "azeotrope.dog.offer"));

        // The chat's accept button runs the dog command with this wolf's id.
        Component buttons = player.chatLog.getLast();
        // The clickable accept button is found in the component's toString, where the click event
        // prints as RUN_COMMAND followed by the command; the character class matches the hex
        // digits and dashes of a UUID.
        Matcher click = Pattern.compile("RUN_COMMAND, (/azeotrope dog accept [-0-9a-f]+)").matcher(buttons.toString());
        assertTrue(click.find(), buttons.toString());
        // Ties the button to this wolf: the captured command ends with its UUID string.
        assertTrue(click.group(1).endsWith(wolf.getUUID().toString()));
        game.run(click.group(1));
        assertTrue(RoboDog.is(wolf));
        assertTrue(story.log().contains("azeotrope.dog.log.done"));
        assertTrue(said(player, "azeotrope.dog.first"));

        // Asked again, the tablet only explains; an empty hand pets her.
        player.interactOn(wolf, InteractionHand.MAIN_HAND);
        assertTrue(said(player, "azeotrope.dog.already"));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.interactOn(wolf, InteractionHand.MAIN_HAND);
        // The pet reply key carries a numeric suffix, so any number after azeotrope.dog.pet. is
        // accepted.
        assertTrue(player.chatLog.getLast().getString().matches(".*azeotrope\\.dog\\.pet\\.\\d+.*"));

        // Without a tablet, Ostwald's new log lines reach the player through the dog.
        story.addLog("azeotrope.ostwald.log.autonomy_50");
        // Forty ticks give the relay time to pick up the new log line; the reply wraps the log
        // key, as in azeotrope.dog.relay(azeotrope.ostwald.log.autonomy_50).
        game.tick(40);
        assertTrue(said(player, "azeotrope.dog.relay(azeotrope.ostwald.log.autonomy_50)"),
                player.chatLog.getLast().getString());
        assertNotNull(RoboDog.nearest(player, RoboDog.RELAY));
        // Relaying leaves the story log in place: it is still not empty afterwards.
        assertFalse(story.log().isEmpty());
    }
}
