package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import ru.zaldeto.azeotrope.story.Directive;

/**
 * A story item with no unique behaviour - it carries its name colour, its tooltip texts, and whether it survives the
 * crafting table.
 *
 * <p>{@code keepsInGrid}: {@code false} means the item is consumed as an ingredient; {@code true} means a single copy
 * comes back into the grid.
 */
public class StoryItem extends Item implements TooltipBlocks {

  private final String key;
  private final int colour;
  private final boolean keepsInGrid;

  public StoryItem(Properties props, String key, int colour, boolean keepsInGrid) {
    super(props);
    this.key = key;
    this.colour = colour;
    this.keepsInGrid = keepsInGrid;
  }

  @Override
  public Component getName(ItemStack stack) {
    // The name is copied before it is coloured so the component from super is not changed.
    return super.getName(stack).copy().withStyle((UnaryOperator<Style>) s -> s.withColor(colour));
  }

  @Override
  public List<TooltipComponent> extraBlocks(ItemStack stack) {
    List<Component> lines = new ArrayList<>();
    lines.add(Component.translatable("azeotrope." + key + ".what"));
    // The extra line uses the calm_compound key for every story item, whatever its own key is.
    if (Directive.inert(stack)) {
      lines.add(Component.translatable("azeotrope.calm_compound.inert"));
    }
    // Every text key is built from the item key, so each story item needs its what, use and more
    // entries under azeotrope.<key>.
    List<Component> more = List.of(Component.translatable("azeotrope." + key + ".use"));
    return List.of(InfoTooltip.folded(colour, lines, more, "azeotrope." + key + ".more"));
  }

  @Override
  public boolean hasCraftingRemainingItem(ItemStack stack) {
    // Both overrides read the same flag, so a kept item always comes back and a consumed one never
    // does.
    return keepsInGrid;
  }

  @Override
  public ItemStack getCraftingRemainingItem(ItemStack stack) {
    // Only one copy returns even if the ingredient slot held a stack.
    return keepsInGrid ? stack.copyWithCount(1) : ItemStack.EMPTY;
  }
}
