package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import ru.zaldeto.azeotrope.world.Protection;
import ru.zaldeto.azeotrope.world.RadioactiveGround;

/**
 * Dosimeter — shows the player's effective radiation as exposure levels.
 * No GUI; the levels and their colours are defined here.
 */
public class DosimeterItem extends Item implements TooltipBlocks {
    /** The stain colour of the name and the tooltip block. */
    private static final int STAIN = 0x96609C;

    public DosimeterItem(Properties p) {
        super(p);
    }

    /** The dosimeter's name is drawn in the stain tone. */
    @Override
    public Component getName(ItemStack stack) {
        return super.getName(stack).copy()
                .withStyle((UnaryOperator<Style>)
                        style -> style.withColor(TextColor.fromRgb(STAIN)));
    }

    // Exposure levels.
    public static final int LEVEL_CLEAR = 0;
    public static final int LEVEL_TRACE = 1;
    public static final int LEVEL_BAD = 2;
    public static final int LEVEL_CRITICAL = 3;
    /**
     * level() never returns LEVEL_DEAD; it is only reached through colour().
     */
    public static final int LEVEL_DEAD = 4;

    /** Exposure level for an effective radiation value in ppm. */
    public static int level(int eff) {
        // The checks go from the highest threshold down, so the first match wins. For example,
        // 3000 ppm is BAD and 999 is CLEAR.
        if (eff >= 4000) {
            return LEVEL_CRITICAL;
        }
        if (eff >= 2500) {
            return LEVEL_BAD;
        }
        if (eff >= 1000) {
            return LEVEL_TRACE;
        }
        return LEVEL_CLEAR;
    }

    /** Display colour of an exposure level. */
    public static int colour(int level) {
        return switch (level) {
            case LEVEL_TRACE -> 0xD6BE3E;
            // BAD and CRITICAL share one colour.
            case LEVEL_BAD, LEVEL_CRITICAL -> 0xD64A3A;
            case LEVEL_DEAD -> 0x555B5E;
            // Any unknown level falls back to the CLEAR green.
            default -> 0x3AC470;
        };
    }

    /** Effective radiation at the player's position; zero on the client. */
    public static int reading(Player player, Level level) {
        // Radiation is only computed on a ServerLevel; the client always reads zero here.
        return level instanceof ServerLevel server
                ? Protection.effectiveRadiation(player, RadioactiveGround.radiationAt(server, player.blockPosition()))
                : 0;
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack stack) {
        // There are no unfolded lines: the folded block has only the "what" line.
        return List.of(InfoTooltip.folded(STAIN,
                List.of(Component.translatable("azeotrope.dosimeter.what")),
                List.of(), "azeotrope.dosimeter.more"));
    }
}
