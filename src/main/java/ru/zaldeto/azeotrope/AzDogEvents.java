package ru.zaldeto.azeotrope;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.story.DogChat;
import ru.zaldeto.azeotrope.story.OstwaldChat;
import ru.zaldeto.azeotrope.story.RoboDog;
import ru.zaldeto.azeotrope.story.RoboDogVoice;

/**
 * Event hooks around {@link RoboDog}: pairing with the tablet, petting, kill remarks and the growl.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class AzDogEvents {

    /** How many pet lines the dog knows. */
    private static final int PET_LINES = 14;

    /** How many kill lines the dog knows. */
    private static final int KILL_LINES = 8;

    /** A kill is remarked on once in this many. */
    private static final int KILL_CHANCE = 4;

    private AzDogEvents() {}

    /**
     * Right click on a wolf. A paired tablet offers the wolf to the player (or explains the
     * refusal) instead of the normal interaction; an empty-handed owner pets their robo dog.
     */
    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // Handles the main hand only; otherwise the event fires once for each hand and the dog
        // would act twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof Wolf wolf)) return;
        // Runs on every interaction with a wolf before the tablet check, so branding happens on
        // the server whatever the player holds.
        if (!event.getLevel().isClientSide) RoboDog.brand(wolf);

        ItemStack held = event.getEntity().getMainHandItem();
        if (held.getItem() instanceof OstwaldTabletItem && OstwaldTabletItem.paired(held)) {
            // Cancelled on both sides so the usual wolf interaction does not run, while only the
            // server does the offer or the refusal.
            event.setCanceled(true);
            if (event.getEntity() instanceof ServerPlayer player
                    && event.getLevel() instanceof ServerLevel level) {
                if (RoboDog.offerable(level, player, wolf)) RoboDog.offer(player, wolf);
                else player.sendSystemMessage(OstwaldChat.line(RoboDog.refusalKey(level, player, wolf)));
            }
            return;
        }
        if (event.getLevel().isClientSide) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Petting needs an empty main hand, so a held item keeps its normal interaction.
        if (!held.isEmpty() || !RoboDog.is(wolf)) return;

        UUID owner = wolf.getOwnerUUID();
        if (owner == null || !owner.equals(player.getUUID())) return;

        RoboDog.say(player, wolf, DogChat.pick(player.getRandom(), "pet", PET_LINES));
    }

    /** Sometimes the dog has remarks on her kills. */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof Wolf wolf)) return;
        if (!RoboDog.is(wolf)) return;
        if (!(wolf.level() instanceof ServerLevel level)) return;
        // Gives a 1 in KILL_CHANCE chance, 25% at 4.
        if (wolf.getRandom().nextInt(KILL_CHANCE) != 0) return;

        // Stays silent when the owner is offline or the dog has no owner.
        owner(level, wolf).ifPresent(player ->
                RoboDog.say(player, wolf, DogChat.pick(wolf.getRandom(), "kill", KILL_LINES)));
    }

    /** Growls when the dog picks a target while it had none. */
    @SubscribeEvent
    public static void onTarget(LivingChangeTargetEvent event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!RoboDog.is(wolf)) return;
        // Growls only on the change from having no target to having one, so switching from one
        // target to another stays quiet.
        if (event.getNewAboutToBeSetTarget() != null && wolf.getTarget() == null) {
            RoboDogVoice.growl(wolf);
        }
    }

    /**
     * Replaces the vanilla wolf growl with the robotic one when a robo dog is at the sound's
     * position.
     */
    @SubscribeEvent
    public static void onSound(PlayLevelSoundEvent.AtPosition event) {
        if (event.getSound() == null) return;
        if (!event.getSound().is(SoundEvents.WOLF_GROWL.getLocation())) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        Vec3 at = event.getPosition();
        // Finds wolves in a 1×1×1 box centred on the sound's position, with 0.5 on each side.
        boolean robo = !level.getEntitiesOfClass(Wolf.class, new AABB(at, at).inflate(0.5),
                RoboDog::is).isEmpty();
        if (robo) event.setSound(AzSounds.ROBO_DOG_GROWL);
    }

    private static Optional<ServerPlayer> owner(ServerLevel level, Wolf wolf) {
        UUID id = wolf.getOwnerUUID();
        if (id == null) return Optional.empty();
        return Optional.ofNullable(level.getServer().getPlayerList().getPlayer(id));
    }
}
