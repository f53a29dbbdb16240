/*
 * Models a wearing rotor whose durability counts seconds of service: the constructor turns the
 * tier's seconds into max damage, so one damage point equals one second. The tier also sets the
 * yield multiplier and the durability bar colour. The tooltip panel shows yield as a percentage
 * and remaining life in rounded hours beside the tier's full life in hours.
 */
package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Ротор - расходник с износом. Тир задаёт выход и срок службы.
 */
public class RotorItem extends Item implements TooltipBlocks {

  /** Тир ротора - от него зависят выход и срок службы. */
  public enum Tier {
    /**
     * 15 * 60 * 12 = 10800 seconds, shown as 3 hours of full life, and a yield of 1.00 shown as
     * 100%.
     */
    BRONZE("bronze", 1.00f, 15 * 60 * 12, 0xC8964A),

    /**
     * 36000 seconds, or 10 hours, and a yield shown as 160%.
     */
    STEEL("steel", 1.60f, 15 * 60 * 40, 0xA9B4BE),

    /**
     * 108000 seconds, or 30 hours, and a yield shown as 240%.
     */
    CARBON("carbon", 2.40f, 15 * 60 * 120, 0x8A93A0);

    public final String key;
    /** Множитель выхода. */
    public final float yield;
    /** Срок службы в секундах (durability). */
    public final int seconds;
    /**
     * Used as the durability bar colour, whatever the wear.
     */
    public final int colour;

    Tier(String key, float yield, int seconds, int colour) {
      this.key = key;
      this.yield = yield;
      this.seconds = seconds;
      this.colour = colour;
    }
  }

  private final Tier tier;

  public RotorItem(Tier tier, Properties props) {
    // Tier seconds become max damage, so a fresh rotor has exactly its tier's seconds left.
    super(props.durability(tier.seconds));
    this.tier = tier;
  }

  public Tier tier() {
    return tier;
  }

  public static Tier tierOf(ItemStack stack) {
    // Null for any stack whose item is not a rotor, including an empty stack.
    return stack.getItem() instanceof RotorItem r ? r.tier : null;
  }

  /** Остаток жизни в секундах. */
  public static int secondsLeft(ItemStack stack) {
    // Clamped at zero, so an over-damaged stack never reports negative life.
    return Math.max(0, stack.getMaxDamage() - stack.getDamageValue());
  }

  @Override
  public List<TooltipComponent> extraBlocks(ItemStack stack) {
    // Rounds to the nearest hour with a floor of 1. For example, 1700 s rounds from 0.47 to 0 and
    // shows as 1, and 5400 s rounds from 1.5 to 2.
    int hours = Math.max(1, Math.round(secondsLeft(stack) / 3600f));
    // Full life uses integer division, so it truncates to whole hours.
    return List.of(
        InfoTooltip.folded(DESC_COLOUR,
            List.of(Component.translatable("azeotrope.rotor.what"),
                Component.translatable("azeotrope.rotor.yield", Math.round(tier.yield * 100)),
                Component.translatable("azeotrope.rotor.life", hours, tier.seconds / 3600)),
            List.of(Component.translatable("azeotrope.rotor.space"),
                Component.translatable("azeotrope.rotor.wear")),
            "azeotrope.rotor.more"));
  }

  /** Цвет панели описания в тултипе. */
  public static final int DESC_COLOUR = 0xA9B4BE;

  @Override
  public int getBarColor(ItemStack stack) {
    return tier.colour;
  }

  @Override
  public boolean isEnchantable(ItemStack stack) {
    return false;
  }

  @Override
  public boolean isRepairable(ItemStack stack) {
    return false;
  }
}
