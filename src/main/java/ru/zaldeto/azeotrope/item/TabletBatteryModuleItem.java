/*
 * The tablet's battery module. Its name is always drawn white, and its tooltip is a folded panel
 * whose description is filled with two fixed numbers formatted by Chargeable.number.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Tablet Battery Module: a battery module for the tablet.
 */
public class TabletBatteryModuleItem extends Item implements TooltipBlocks {

  public TabletBatteryModuleItem(Properties props) {
    super(props);
  }

  @Override
  public Component getName(ItemStack stack) {
    // Copied first, so the restyle applies to a fresh component rather than the one super returns.
    return super.getName(stack).copy().withStyle(ChatFormatting.WHITE);
  }

  @Override
  public List<TooltipComponent> extraBlocks(ItemStack stack) {
    // The two values 900000 and 1000000 are passed into the translated description line.
    return List.of(InfoTooltip.folded(0x41A6E0,
        List.of(Component.translatable("azeotrope.tablet_battery_module.what",
            Chargeable.number(900000), Chargeable.number(1000000))),
        List.of(Component.translatable("azeotrope.tablet_battery_module.how")),
        "azeotrope.tablet_battery_module.more"));
  }
}
