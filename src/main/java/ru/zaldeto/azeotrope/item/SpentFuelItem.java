/*
 * Spent fuel that, while lying on the ground as an item entity, leaks fallout every 100 ticks on
 * the server. Each leak also marks the entity as never despawning. Its tooltip is a folded info
 * panel.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.world.Fallout;

/**
 * Отработанное топливо. Брошенное на землю не исчезает и фонит.
 */
public class SpentFuelItem extends Item implements TooltipBlocks {

  private static final int COLOUR = 0xD8A03C;

  public SpentFuelItem(Properties props) {
    super(props);
  }

  @Override
  public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
    // Only on the server, and only every 100 ticks of the entity's life.
    if (entity.level() instanceof ServerLevel level && entity.tickCount % 100 == 0) {
      // Leak amount scales with stack size capped at 8: a stack of 3 leaks 1200 and a stack of 64
      // leaks 3200.
      Fallout.leak(level, entity.blockPosition(), 400 * Math.min(8, stack.getCount()));
      entity.setUnlimitedLifetime();
    }
    // False lets the normal item entity update carry on.
    return false;
  }

  @Override
  public List<TooltipComponent> extraBlocks(ItemStack stack) {
    return List.of(InfoTooltip.folded(COLOUR,
        List.of(Component.translatable("azeotrope.spent_fuel.what")),
        List.of(Component.translatable("azeotrope.spent_fuel.store")),
        "azeotrope.spent_fuel.more"));
  }
}
