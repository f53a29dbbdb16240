package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Charged drill module. It is installed by right-clicking it onto the drill's slot
 * in the inventory.
 *
 * Kinds and their caps:
 *   - AREA  (2) — unlocks the dig radius modes.
 *   - SPEED (3) — adds dig speed.
 *   - STORE (14) — +1,000,000 charge units of capacity each.
 */
public class DrillModuleItem extends Item implements TooltipBlocks {

    public enum Kind {
        /**
         * These caps bound the counts that DrillItem stores and its cost and capacity arithmetic.
         */
        AREA(2), SPEED(3), STORE(14);
        public final int max;
        Kind(int max) { this.max = max; }
        /** The lowercase name of the kind: the lang key part. */
        public String key() { return name().toLowerCase(Locale.ROOT); }
    }

    private final Kind kind;

    public DrillModuleItem(Kind kind, Properties props) {
        super(props);
        this.kind = kind;
    }

    public Kind kind() {
        return kind;
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        String key = "azeotrope.drill_module." + kind.key();
        // The extra cost this kind adds; zero is shown as free rather than "+0%".
        Component gain = switch (kind) {
            // AREA's gain line takes no argument; SPEED is given its speed step and STORE its
            // capacity step.
            case AREA -> Component.translatable(key + ".gain");
            case SPEED -> Component.translatable(key + ".gain", DrillItem.SPEED_STEP);
            case STORE -> Component.translatable(key + ".gain",
                    Chargeable.number(DrillItem.STORE_STEP));
        };
        // Shares are rounded to whole percent: AREA gives 50, SPEED 40 and STORE 0, which shows as
        // free.
        int percent = Math.round(DrillItem.costShare(kind) * 100);
        Component cost = percent == 0
                ? Component.translatable("azeotrope.drill_module.cost_free")
                : Component.translatable("azeotrope.drill_module.cost", percent);
        return List.of(InfoTooltip.folded(0x41A6E0, List.of(
                Component.translatable(key),
                gain
        ), List.of(
                cost,
                Component.translatable("azeotrope.drill_module.max", kind.max),
                Component.translatable("azeotrope.drill_module.how")
        ), "azeotrope.drill_module.more"));
    }
}
