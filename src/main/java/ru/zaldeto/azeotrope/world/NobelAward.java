/*
 * Every 200 game ticks, each server level checks whether its element log has seen all elements
 * listed as obtainable; if so, each player in that level gets a medal once. The once-only flag
 * sits in the player's "PlayerPersisted" compound, so award checks it first and sets it before
 * giving the medal, sound and message.
 */
package ru.zaldeto.azeotrope.world;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.zaldeto.azeotrope.chem.ElementSources;
import ru.zaldeto.azeotrope.item.NobelPrizeItem;

/**
 * Nobel in Chemistry, issued once the level's element log has seen every element
 * the mod can hand out. Each player receives one; the flag lives in the cross-death
 * PERSISTED data.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class NobelAward {
    /** Poll interval in ticks. */
    private static final int INTERVAL = 200; // 10 s
    private static final String FLAG = "azeotrope_nobel";
    private static final int GOLD = 0xE8C15A;

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels are skipped; the modulo fires at game times 0, 200, 400 and so on.
        if (!(event.getLevel() instanceof ServerLevel level)
                || level.getGameTime() % INTERVAL != 0) {
            return;
        }
        Set<String> wanted = ElementSources.obtainable();
        // An empty wanted set would satisfy containsAll trivially, so it returns early and no
        // medal is given.
        if (wanted.isEmpty() || !ElementLog.get(level).seen().containsAll(wanted)) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            award(player);
        }
    }

    private static void award(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        if (persisted.getBoolean(FLAG)) {
            return;
        }
        persisted.putBoolean(FLAG, true);
        // getCompound returns a fresh detached tag when the key is missing, so the compound is put
        // back for the flag to be stored.
        player.getPersistentData().put("PlayerPersisted", persisted);
        ItemStack medal = NobelPrizeItem.award(player.getGameProfile().getName());
        // When the inventory has no room, the medal is dropped at the player instead of being
        // lost.
        if (!player.getInventory().add(medal)) {
            player.drop(medal, false);
        }
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.2f);
        player.sendSystemMessage(
                Component.translatable("azeotrope.nobel.granted")
                        .withStyle(s -> s.withColor(TextColor.fromRgb(GOLD))));
    }

    private NobelAward() {
    }
}
