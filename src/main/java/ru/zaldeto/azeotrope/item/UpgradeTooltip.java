package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Данные для панели апгрейда в тултипе: эффект, куда встаёт, а по Shift - список машин. {@code where} -- одна строка
 * (куда встаёт), {@code machines} -- перечисление, {@code hint} -- подсказка про Shift, когда список свёрнут.
 */
public record UpgradeTooltip(Component effect, Component where, List<Component> machines, Component hint)
    implements TooltipComponent {}
