/*
 * Handles a player using a sample on the burner. When the burner is lit, it looks up the sample in
 * FlameTest, picks the colour the player should see, and shows it as an action-bar message, a
 * burner tint, dust particles and a sound. The client stops after the lookup and returns SUCCESS.
 * All messages, effects and item use happen on the server. A sample is used up only when it gave a
 * result, and not for players in instant-build mode.
 */
package ru.zaldeto.azeotrope.chem;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

import ru.zaldeto.azeotrope.block.BurnerBlock;
import ru.zaldeto.azeotrope.block.entity.BurnerBlockEntity;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * A flame test: holding a sample in a lit burner's flame shows its colour
 * and consumes one item of the sample.
 */
public final class FlameTestAction {

    public static ItemInteractionResult run(
            Level level, BlockPos pos, BlockState state, Player player, ItemStack sample
    ) {
        // An unlit burner ends the action with a grey notice and consumes nothing; the message is
        // sent only from the server, so it appears once.
        if (!state.getValue(BurnerBlock.LIT)) {
            if (!level.isClientSide) {
                player.displayClientMessage(
                        Component.translatable("azeotrope.flame.unlit")
                                .withStyle(ChatFormatting.GRAY), true);
            }
            return ItemInteractionResult.CONSUME;
        }

        FlameTest.Result result = FlameTest.of(sample);
        // The client returns SUCCESS here, before the null check, whether or not the item has a
        // result.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;

        if (result == null) {
            player.displayClientMessage(
                    Component.translatable("azeotrope.flame.nothing")
                            .withStyle(ChatFormatting.GRAY), true);
            return ItemInteractionResult.CONSUME;
        }

        // Cobalt glass anywhere in the inventory counts; it need not be held.
        boolean shielded = hasCobalt(player);
        // Only potassium entries set needsCobalt. Saltpeter without glass therefore shows
        // 0xF7D64B, the same yellow the table gives sodium, with the swamped key and no element
        // name.
        if (result.needsCobalt() && !shielded) {
            // Without cobalt glass, sodium's yellow hides the real colour
            show(level, pos, player, 0xF7D64B, "azeotrope.flame.swamped");
        } else {
            show(level, pos, player, result.colour(), result.key(), result.element());
        }

        // The sample is used even when its colour was swamped.
        if (!player.getAbilities().instabuild) sample.shrink(1);
        return ItemInteractionResult.CONSUME;
    }

    private static boolean hasCobalt(Player player) {
        return player.getInventory().contains(s -> s.is(AzItems.COBALT_GLASS.get()));
    }

    private static void show(Level level, BlockPos pos, Player player, int colour, String key) {
        show(level, pos, player, colour, key, null);
    }

    private static void show(
            Level level, BlockPos pos, Player player, int colour, String key, String element
    ) {
        Component text = element == null
                ? Component.translatable(key)
                : Component.translatable(key, element);
        // The message takes the flame colour; passing true sends it to the action bar instead of
        // chat.
        player.displayClientMessage(text.copy().withStyle(Style.EMPTY.withColor(colour)), true);

        // The burner glows in the result's colour for 200 ticks
        if (level.getBlockEntity(pos) instanceof BurnerBlockEntity burner) {
            // 200 ticks is ten seconds at the normal tick rate.
            burner.tint(colour, 200);
        }

        if (level instanceof ServerLevel server) {
            // Splits 0xRRGGBB into channels from 0 to 1; for 0xF7D64B that gives 247/255≈0.97,
            // 214/255≈0.84 and 75/255≈0.29, and the dust size is 1.4.
            var particle = new DustParticleOptions(
                    new Vector3f(
                            ((colour >> 16) & 0xFF) / 255f,
                            ((colour >> 8) & 0xFF) / 255f,
                            (colour & 0xFF) / 255f),
                    1.4f);
            // 0.6 above the block centre, which is 1.1 above the block's base.
            Vec3 top = Vec3.atCenterOf(pos).add(0, 0.6, 0);
            // 24 particles, spread 0.16 sideways and 0.32 vertically, with zero speed.
            server.sendParticles(particle, top.x, top.y, top.z, 24, 0.16, 0.32, 0.16, 0.0);
            // A null player sends the sound to everyone nearby, including the user.
            server.playSound(null, pos, SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.3f, 1.9f);
        }
    }

    private FlameTestAction() {}
}
