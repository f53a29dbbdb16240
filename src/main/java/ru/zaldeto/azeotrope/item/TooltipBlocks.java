package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Предмет, который добавляет в тултип собственные блоки-картинки.
 */
public interface TooltipBlocks {

  /** Доп. блоки тултипа для этого стака. */
  List<TooltipComponent> extraBlocks(ItemStack stack);
}
