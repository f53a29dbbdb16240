package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Предмет апгрейда. Вид - в {@link Upgrade}.
 *
 * <p>Тултип - панель {@link UpgradeTooltip}: эффект, куда встраивается и, с зажатым Shift, список машин.
 */
public class UpgradeItem extends Item {

  private final Upgrade upgrade;

  public UpgradeItem(Properties props, Upgrade upgrade) {
    super(props);
    this.upgrade = upgrade;
  }

  public Upgrade upgrade() {
    return upgrade;
  }

  @Override
  public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> lines, TooltipFlag flag) {
    // Всё описание идёт через getTooltipImage.
  }

  @Override
  public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
    boolean decon = upgrade.scope() == Upgrade.Scope.DECON;
    // Shift is read every time the tooltip image is built, so the machine list opens and closes
    // live while the tooltip is shown.
    boolean open = shiftDown();
    List<Component> machines = new ArrayList<>();
    if (open) {
      // Closed, the list stays empty and the hint below is passed instead.
      for (String key : where()) {machines.add(Component.translatable(key));}
    }
    return Optional.of(new UpgradeTooltip(
        Component.translatable(upgrade.effectKey()),
        Component.translatable(decon ? "azeotrope.upgrade.where_decon" : "azeotrope.upgrade.where"),
        machines,
        open ? null : Component.translatable("azeotrope.upgrade.where_more")));
  }

  /** Зажат ли Shift у локального игрока. Вне клиента всегда {@code false}; {@code Screen} трогаем только через
   * {@link ClientShift}, чтобы на сервере не грузить клиентский класс. */
  private static boolean shiftDown() {
    // Checked before ClientShift is touched so the nested class, and with it Screen, is never
    // loaded on a dedicated server.
    if (!FMLEnvironment.dist.isClient()) {return false;}
    return ClientShift.down();
  }

  /**
   * Kept as a separate class so that Screen is referenced only when this class is loaded, which
   * happens only on the client.
   */
  private static final class ClientShift {
    static boolean down() {
      return Screen.hasShiftDown();
    }
  }

  /**
   * Список ключей машин, куда встаёт этот апгрейд.
   */
  private String[] where() {
    return switch (upgrade) {
      case REACH, SOLVENT -> WHERE_DECON;
      // Upgrades that change numbers also fit the charging stand; MEGA changes numbers too but
      // falls to the default machine list here.
      case OVERCLOCKER, CAPACITOR, CHOKE -> WHERE_NUMBERS;
      default -> WHERE_MACHINE;
    };
  }

  private static final String[] WHERE_MACHINE =
      {"block.azeotrope.lab_furnace", "block.azeotrope.lab_autoclave", "block.azeotrope.jacketed_retort"};
  private static final String[] WHERE_NUMBERS = {
      "block.azeotrope.lab_furnace", "block.azeotrope.lab_autoclave", "block.azeotrope.jacketed_retort", "block.azeotrope.charging_stand_lab"};
  private static final String[] WHERE_DECON = {"block.azeotrope.decon"};
}
