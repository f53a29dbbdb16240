package ru.zaldeto.azeotrope.item;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.entity.GlowStickEntity;
import ru.zaldeto.azeotrope.network.GlowThrowPayload;

/**
 * Химический источник света. ПКМ — бросок под ноги, недалеко; удар (ЛКМ) по воздуху — бросок
 * вдаль. The far throw is a client gesture the server never hears of, so the client sends
 * {@link GlowThrowPayload} and the server throws through {@link #throwFar}.
 */
public class GlowStickItem extends Item {
    /** Speed of the short toss and of the far throw (a snowball flies at 1.5). */
    private static final float TOSS = 0.7F;
    private static final float FAR = 1.6F;
    /** Ticks between throws, so a held key does not empty the stack at once. */
    private static final int COOLDOWN = 10;

    private final GlowColour colour;

    public GlowStickItem(GlowColour colour, Properties props) {
        super(props);
        this.colour = colour;
    }

    public GlowColour colour() {
        return colour;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The throw happens on the server only. The client still returns success so the arm
        // swings.
        if (!level.isClientSide) {
            launch(player, stack, TOSS);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    /** Бросок вдаль — по пакету от клиента. */
    public void throwFar(ServerPlayer player, ItemStack stack) {
        // A throw still cooling down is dropped, as the packet could be sent faster than the key
        // repeats.
        if (player.getCooldowns().isOnCooldown(this)) {
            return;
        }
        launch(player, stack, FAR);
    }

    /**
     * Spawns one stick, plays the throw sound, starts the cooldown and spends one stick unless the
     * player is in creative. Both the toss and the far throw run through here, so they share one
     * cooldown.
     */
    private void launch(Player player, ItemStack stack, float speed) {
        Level level = player.level();
        GlowStickEntity stick = new GlowStickEntity(level, player);
        // The entity reads its colour off this single stick.
        stick.setItem(stack.copyWithCount(1));
        // The arguments are pitch, yaw, no extra roll, the given speed, and an inaccuracy of 1.0.
        stick.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, speed, 1.0F);
        level.addFreshEntity(stick);
        // Pitch is 0.4 over a random 0.8–1.2. That gives 0.5 at the low end down to about 0.33 at
        // the high end.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SNOWBALL_THROW,
                SoundSource.PLAYERS, 0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        // Ten ticks for the item as a whole, so a toss also blocks a far throw.
        player.getCooldowns().addCooldown(this, COOLDOWN);
        // The entity's copy is taken before this shrink, so the last stick in a stack still gives
        // the entity its colour.
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
    }

    /** Клиентская сторона: удар по воздуху с палочкой в руке — бросок вдаль. */
    @EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
    public static final class FarThrow {
        /**
         * Holds only static event handlers and is never instantiated.
         */
        private FarThrow() {
        }

        @SubscribeEvent
        public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
            // Only the attack key for the main hand is handled. Use presses and the off hand are
            // left to the game.
            if (!event.isAttack() || event.getHand() != InteractionHand.MAIN_HAND) {
                return;
            }
            Minecraft mc = Minecraft.getInstance();
            // Both a missing player and a main hand without a glow stick leave the click alone.
            if (mc.player == null || !(mc.player.getMainHandItem().getItem() instanceof GlowStickItem)) {
                return;
            }
            // Only a swing at nothing throws; a block or a mob under the cursor is hit as usual.
            if (mc.hitResult != null && mc.hitResult.getType() != HitResult.Type.MISS) {
                return;
            }
            // Cancelling stops the game from handling this press as a swing. The payload is built
            // with no arguments, so the server works from what the player holds.
            event.setCanceled(true);
            PacketDistributor.sendToServer(new GlowThrowPayload());
        }
    }
}
