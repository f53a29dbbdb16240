/*
 * A spray can bound to one CarbonPaint, with USES uses tracked as item durability. left derives
 * the remaining uses from damage, and the tooltip panel shows the paint title and the uses left
 * out of USES. As a PulsingName it reports one fixed pulse colour.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Spray can of carbon paint with a limited number of uses.
 */
public class SprayCanItem extends Item implements TooltipBlocks, PulsingName {

  public static final int USES = 4;

  private final CarbonPaint paint;

  public SprayCanItem(CarbonPaint paint, Properties props) {
    // Max damage equals USES, so each damage point is one use.
    super(props.durability(USES));
    this.paint = paint;
  }

  public CarbonPaint paint() {
    return paint;
  }

  public static int left(ItemStack stack) {
    // A fresh can gives 4 - 0 = 4, and one with 1 damage gives 3 of 4.
    return stack.getMaxDamage() - stack.getDamageValue();
  }

  public static final int PULSE = 0xEF8A41;

  @Override
  public int pulseColour(ItemStack stack) {
    // The same colour for every stack, whatever the paint or uses left.
    return PULSE;
  }

  @Override
  public List<TooltipComponent> extraBlocks(ItemStack stack) {
    return List.of(InfoTooltip.folded(0xA9B4BE,
        List.of(Component.translatable("azeotrope.spray_can.paint", paint.title()),
            Component.translatable("azeotrope.spray_can.left", left(stack), USES)),
        List.of(Component.translatable("azeotrope.spray_can.how"),
            Component.translatable("azeotrope.spray_can.where")),
        "azeotrope.spray_can.more"));
  }
}
