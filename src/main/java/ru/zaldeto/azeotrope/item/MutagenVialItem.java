/*
 * Reagent vial that, used on a mob, asks Mutation to convert it and marks a success with spore
 * particles and a brewing sound at the returned mob. Its tooltip puts a grey hint ahead of the
 * reagent lines from the parent class. The vial is spent only on a successful conversion, and
 * never in creative mode.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.world.Mutation;

/**
 * Пузырёк мутагена: превращает моба, по которому применён, в мутанта.
 */
public class MutagenVialItem extends ReagentItem {
    public MutagenVialItem(Properties props) {
        super(props, "MnO₂ + следы солей",
                "марганец, кислород, кальций, натрий",
                Veracity.FICTION);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context,
                                List<Component> lines, TooltipFlag flag) {
        lines.add(Component.translatable("azeotrope.mutagen.hint").withStyle(ChatFormatting.GRAY));
        super.appendHoverText(stack, context, lines, flag);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player,
                                                  LivingEntity target, InteractionHand hand) {
        // Living targets that are not Mob instances, such as players or armour stands, return PASS
        // so other interaction handling can run.
        if (!(target instanceof Mob mob)) {
            return InteractionResult.PASS;
        }
        // The client reports success without knowing the outcome; every check and effect happens
        // on the server.
        if (player.level().isClientSide) {
            return InteractionResult.SUCCESS;
        }
        // Already mutated mobs, and mobs that Mutation cannot convert (null result), only get an
        // action-bar message; CONSUME is returned without shrinking the stack.
        if (Mutation.isMutated(mob)) {
            player.displayClientMessage(
                    Component.translatable("azeotrope.mutagen.already").withStyle(ChatFormatting.GRAY),
                    true);
            return InteractionResult.CONSUME;
        }
        Mob mutant = Mutation.convert(mob);
        if (mutant == null) {
            player.displayClientMessage(
                    Component.translatable("azeotrope.mutagen.immune").withStyle(ChatFormatting.GRAY),
                    true);
            return InteractionResult.CONSUME;
        }
        // Effects use the returned mutant's position rather than the original target's.
        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.SPORE_BLOSSOM_AIR,
                    mutant.getX(), mutant.getY() + 0.7, mutant.getZ(), 12, 0.4, 0.4, 0.4, 0);
            level.playSound(null, mutant.blockPosition(),
                    SoundEvents.BREWING_STAND_BREW, SoundSource.PLAYERS, 0.7f, 0.8f);
        }
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.CONSUME;
    }
}
