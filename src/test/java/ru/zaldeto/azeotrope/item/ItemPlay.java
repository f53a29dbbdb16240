package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;

/** The player's hands for the item tests: right clicks as the game makes them, and what the player was told. */
final class ItemPlay {
    /** Every sound played in a level since the tests began (the game bus is one per JVM). */
    static final List<SoundEvent> HEARD = new ArrayList<>();

    static {
        // The game bus is shared, so the list only grows. A test that counts sounds clears it
        // first. Only sounds played at a position are heard; sounds played at an entity are not.
        NeoForge.EVENT_BUS.addListener(PlayLevelSoundEvent.AtPosition.class, e -> HEARD.add(e.getSound().value()));
    }

    /**
     * Static helpers only.
     */
    private ItemPlay() {
    }

    /** A right click at nothing with the stack in that hand. */
    static InteractionResult use(ServerPlayer player, ItemStack stack, InteractionHand hand) {
        // The hand gets this very stack, so its count and contents change in the caller's stack
        // too.
        player.setItemInHand(hand, stack);
        return player.gameMode.useItem(player, player.level(), stack, hand);
    }

    /** A right click on the face of a block with the stack in the main hand. */
    static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The hit point is the centre of the clicked face. For example, UP on (0, 0, 0) gives
        // (0.5, 1.0, 0.5).
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(at, face, pos, false));
    }

    /** The translation keys of what the player was sent from message number {@code from} on. */
    static List<String> keys(ServerPlayer player, int from) {
        List<String> out = new ArrayList<>();
        // from is an index into the whole chat log, which the tests share. Take it as the log's
        // size before acting.
        for (Component line : player.chatLog.subList(from, player.chatLog.size())) {
            // Lines that are not translations give their plain text instead of a key.
            out.add(line.getContents() instanceof TranslatableContents t ? t.getKey() : line.getString());
        }
        return out;
    }
}
