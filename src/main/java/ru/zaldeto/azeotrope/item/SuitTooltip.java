package ru.zaldeto.azeotrope.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Данные для картинки в тултипе скафандра.
 *
 * @param paint окраска корпуса; {@code null}, если её нет
 */
public record SuitTooltip(
    int stored,
    int capacity,
    List<Component> functions,
    @Nullable Component paint
) implements TooltipComponent {}
