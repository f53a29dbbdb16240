package ru.zaldeto.azeotrope.story;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.zaldeto.azeotrope.item.CarbonArmorItem;
import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * зов статуи легаси: каждые 20 тиков в overworld ищется игрок в полном
 * карбоновом комплекте, у которого есть таблетка или который стоит в 10 блоках
 * от терминала (или ящика, пока терминал не построен).
 */
@EventBusSubscriber(modid = "azeotrope")
public final class LegacyCall {

    /** радиус от терминала или ящика. */
    private static final double REACH = 10;
    /** период проверки в тиках. */
    private static final int EVERY = 20;

    /** слоты полного комплекта: шлем → сапоги. */
    private static final EquipmentSlot[] SET = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Client levels are skipped; state lives on the server.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // Runs only in the overworld, and once every EVERY ticks, so at most once a second.
        if (level.dimension() != Level.OVERWORLD || level.getGameTime() % EVERY != 0) {
            return;
        }
        OstwaldState story = OstwaldState.get(level);
        // Only one legacy conversation at a time; no new calls while one is running.
        if (!story.stage().atLeast(StoryStage.AWAKENED) || story.legacyTalking()) {
            return;
        }
        // Iterates all server players, not just this level's, so near has to reject other
        // dimensions.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.getData(AzAttachments.LEGACY_AWARDED.get())) {
                continue; // награда уже выдана
            }
            if (!wearsFullSet(player)) {
                continue;
            }
            if (!(hasTablet(player) || near(player, story))) {
                continue;
            }
            // Whether or not the talk could begin, the scan stops at the first eligible player, so
            // one call at most per check.
            if (story.beginLegacyTalk()) {
                call(player);
            }
            return;
        }
    }

    /** на игроке надет весь карбоновый комплект одновременно. */
    private static boolean wearsFullSet(ServerPlayer player) {
        for (EquipmentSlot slot : SET) {
            if (!(player.getItemBySlot(slot).getItem() instanceof CarbonArmorItem)) {
                return false;
            }
        }
        return true;
    }

    /** таблетка лежит где-нибудь в инвентаре. */
    private static boolean hasTablet(ServerPlayer player) {
        return player.getInventory().contains(s -> s.is(AzItems.OSTWALD_TABLET.get()));
    }

    /** игрок в радиусе терминала (после постройки) или ящика (до). */
    private static boolean near(ServerPlayer player, OstwaldState story) {
        // Positions are overworld ones, so coordinates from another dimension must not match.
        if (player.level().dimension() != Level.OVERWORLD) {
            return false; // чужое измерение — не рядом
        }
        // The box is used while the terminal is unbuilt or its position is unknown; with neither,
        // no one counts as near.
        BlockPos from = story.isTerminalBuilt() && story.terminalPos() != null
                ? story.terminalPos() : story.boxPos();
        // Squared distances avoid a square root: REACH 10 means 100 or less.
        return from != null && player.distanceToSqr(from.getCenter()) <= REACH * REACH;
    }

    /** реплика 40 и звук вызова. */
    private static void call(ServerPlayer player) {
        player.sendSystemMessage(OstwaldChat.line("azeotrope.talk.40.call"));
        player.playNotifySound(AzSounds.SCREEN_BOOT.get(), SoundSource.PLAYERS, 0.8f, 1.0f);
    }

    /**
     * выдаёт статую один раз, если на игроке полный комплект; отметка хранится в
     * {@link ru.zaldeto.azeotrope.registry.AzAttachments#LEGACY_AWARDED}.
     */
    public static void award(ServerPlayer player) {
        // Award is checked again here, so a player who took armour off after the call receives
        // nothing.
        if (player.getData(AzAttachments.LEGACY_AWARDED.get()) || !wearsFullSet(player)) {
            return;
        }
        // Marked before giving so the award cannot repeat even if handing it over drops it.
        player.setData(AzAttachments.LEGACY_AWARDED.get(), true);
        ItemStack prize = new ItemStack(AzItems.STATUE_LEGACY.get());
        if (!player.getInventory().add(prize)) {
            player.drop(prize, false);
        }
        player.playNotifySound(AzSounds.SCREEN_BOOT.get(), SoundSource.PLAYERS, 0.8f, 0.8f);
    }

    private LegacyCall() {
    }
}
