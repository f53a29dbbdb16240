/*
 * A crafting tool that stays in the grid: each craft hands back a single copy with one more point
 * of damage, and hands back nothing once that damage reaches max damage.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Кузнечный молот. Остаётся в сетке крафта и при каждом крафте изнашивается на единицу; изношенный до конца пропадает.
 */
public class SmithHammerItem extends Item {

  public SmithHammerItem(Properties props) {
    super(props);
  }

  @Override
  public boolean hasCraftingRemainingItem(ItemStack stack) {
    // Always true, so the grid always asks getCraftingRemainingItem.
    return true;
  }

  @Override
  public ItemStack getCraftingRemainingItem(ItemStack stack) {
    ItemStack left = stack.copy();
    // Exactly one hammer comes back even if the grid held a stack.
    left.setCount(1);
    left.setDamageValue(left.getDamageValue() + 1);
    // With max damage 100, a hammer at 99 goes to 100 and disappears. An item with max damage 0
    // vanishes after one craft.
    return left.getDamageValue() >= left.getMaxDamage() ? ItemStack.EMPTY : left;
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
    lines.add(Component.translatable("azeotrope.hammer.hint").withStyle(ChatFormatting.GRAY));
  }
}
