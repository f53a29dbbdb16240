/*
 * Gives one of two data cores, doing the work only on the server. Using it on a mutated creature
 * yields a strain core and deals 1 damage to the creature. Using it in the air yields a genome
 * core picked from local contamination and the game day, at a cost of health. Both successful
 * paths hand the core over through give, play a bottle sound and then wear the sampler through
 * damage.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.world.AzDamage;
import ru.zaldeto.azeotrope.world.Contamination;
import ru.zaldeto.azeotrope.world.Mutation;

/**
 * The Sampler - used two ways. On a mutated creature it gives a Strain Data Core; used on yourself it gives a Genome
 * core at the cost of some health.
 */
public class SamplerItem extends Item {

  /**
   * Health taken per self-sample; use refuses at health 3 or below.
   */
  private static final float COST = 2f;

  public SamplerItem(Properties props) {
    super(props);
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
    lines.add(Component.translatable("azeotrope.sampler.strain").withStyle(ChatFormatting.GRAY));
    lines.add(Component.translatable("azeotrope.sampler.genome").withStyle(ChatFormatting.GRAY));
  }

  @Override
  public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
    // The client only reports success; the server decides and changes state.
    if (player.level().isClientSide) {
      return InteractionResult.SUCCESS;
    }
    if (!Mutation.isMutated(target)) {
      player.displayClientMessage(Component.translatable("azeotrope.sampler.not_mutated")
          .withStyle(ChatFormatting.DARK_GRAY), true);
      // On an unmutated target the interaction ends here, with nothing given and no wear.
      return InteractionResult.CONSUME;
    }
    int index = Mutation.strain(target, 6);
    give(player, DataCoreItem.make(DataCoreItem.Kind.STRAIN, index));
    target.hurt(target.damageSources().generic(), 1f);
    player.level().playSound(null, player.blockPosition(), SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 0.8f, 1.4f);
    // Wear comes after the core is given, so a sampler that breaks on this use still delivers its
    // core.
    damage(stack, player, hand);
    return InteractionResult.CONSUME;
  }

  @Override
  public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
    ItemStack self = player.getItemInHand(hand);
    if (level.isClientSide) {
      return InteractionResultHolder.sidedSuccess(self, true);
    }
    // Players at 3 health or less are refused before any core or damage.
    if (player.getHealth() <= 3f) {
      player.displayClientMessage(Component.translatable("azeotrope.sampler.too_weak").withStyle(ChatFormatting.RED), true);
      return InteractionResultHolder.fail(self);
    }
    // The genome variant depends on the local contamination and the current day.
    int ppm = Contamination.get(level, player.blockPosition());
    // Integer division per 900 ppm plus the day count, wrapped into 0..7. For example, 2000 ppm at
    // game time 50000 gives 2 + 2 = 4; floorMod keeps the result non-negative.
    int variant = Math.floorMod(ppm / 900 + (int) (level.getGameTime() / 24000L), 8);
    give(player, DataCoreItem.genome(player, variant));
    player.hurt(AzDamage.of(player, AzDamage.SAMPLING), COST);
    level.playSound(null, player.blockPosition(), SoundEvents.BOTTLE_FILL, SoundSource.PLAYERS, 0.8f, 0.9f);
    damage(self, player, hand);
    return InteractionResultHolder.sidedSuccess(self, false);
  }

  private static void give(Player player, ItemStack core) {
    // If the inventory cannot take the core, it is dropped at the player instead.
    if (!player.addItem(core)) {
      player.drop(core, false);
    }
  }

  private static void damage(ItemStack stack, Player player, InteractionHand hand) {
    // Creative players (instabuild) never wear the sampler.
    if (!player.getAbilities().instabuild) {
      stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
    }
  }
}
