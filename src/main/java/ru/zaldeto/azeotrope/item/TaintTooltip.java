package ru.zaldeto.azeotrope.item;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Заражение предмета как картинка в тултипе; цвет зависит от стадии.
 */
public record TaintTooltip(int tier) implements TooltipComponent {

  private static final int[] COLOURS = {0xF2E14C, 0xE8A24C, 0xE04B4B};

  /** Стадия, приведённая к диапазону палитры. */
  public int level() {
    // Stages outside 1..3 are clamped: 0 or less shows as 1, 4 and up as 3. This keeps colour()
    // within the three-entry palette.
    return Math.max(1, Math.min(3, tier));
  }

  public int colour() {
    return COLOURS[level() - 1];
  }
}
