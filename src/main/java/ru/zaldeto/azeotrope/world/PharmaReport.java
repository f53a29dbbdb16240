/*
 * Prints diagnostic readouts as chat lines. organs() shows each organ of a patient to a viewer as
 * a coloured bar, number and name. tolerance() shows a player each preparation's tolerance and how
 * much of its effect remains. Both read Pharma from the player and add a withdrawal line when
 * Pharma.withdrawing is true at the current game time. Private helpers build the framed title, the
 * fixed-width bar and the colour styling.
 */
package ru.zaldeto.azeotrope.world;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.player.Player;

import ru.zaldeto.azeotrope.chem.Preparation;

/**
 * Экран личного диагностического комплекта — строками в чате.
 */

public final class PharmaReport {

    /**
     * Colours are 0xRRGGBB values passed to TextColor.fromRgb.
     */
    public static final int TITLE = 0x2FBF71;
    public static final int TEXT = 0x9BE8B4;
    public static final int DIM = 0x4E7A5E;
    public static final int GOOD = 0x78DCA0;
    public static final int WARN = 0xE0A34B;
    public static final int BAD = 0xE0604B;
    /**
     * Number of segments in every bar.
     */
    private static final int BAR = 20;

    private PharmaReport() {
    }

    public static void organs(Player viewer, Player patient) {
        Pharma pharma = Pharma.of(patient);
        // The title names the patient only when the viewer is looking at someone else.
        viewer.displayClientMessage(title(viewer == patient
                ? Component.translatable("azeotrope.pharma.status_title")
                : Component.translatable("azeotrope.pharma.status_title_of", patient.getDisplayName())), false);

        for (Organ organ : Organ.values()) {
            int value = pharma.organ(organ);
            // 75 and above is GOOD, 40 to 74 is WARN, and below 40 is BAD; for example, 60 is
            // shown as WARN.
            int colour = value >= 75 ? GOOD : value >= 40 ? WARN : BAD;
            viewer.displayClientMessage(Component.empty()
                    .append(organ.icon())
                    .append(Component.literal(" "))
                    .append(bar(value, Pharma.FULL, colour))
                    .append(paint(Component.literal(" " + value + " "), colour))
                    .append(paint(Component.translatable(organ.translationKey()), TEXT)), false);
        }

        if (pharma.withdrawing(patient.level().getGameTime())) {
            viewer.displayClientMessage(paint(
                    Component.translatable("azeotrope.pharma.status_withdrawal"), BAD), false);
        }
    }

    public static void tolerance(Player player) {
        Pharma pharma = Pharma.of(player);
        player.displayClientMessage(title(
                Component.translatable("azeotrope.pharma.tolerance_title")), false);

        boolean any = false;
        for (Preparation preparation : Preparation.values()) {
            int tolerance = pharma.tolerance(preparation);
            // Set once any preparation has tolerance; if none does, the clean line is printed
            // instead.
            any |= tolerance > 0;
            // Uses the same 0.7 factor as Pharma.effect: tolerance 50 leaves round(100 - 35) =
            // 65%.
            int left = Math.round(Pharma.FULL - tolerance * 0.7f);
            int colour = tolerance <= 0 ? GOOD : tolerance < 40 ? WARN : BAD;
            MutableComponent name = Component.translatable(preparation.translationKey())
                    .withStyle((UnaryOperator<Style>) s -> s.withColor(TextColor.fromRgb(preparation.nameColour())));

            player.displayClientMessage(Component.empty()
                    .append(bar(tolerance, Pharma.FULL, colour))
                    .append(paint(Component.literal(" " + tolerance + "% "), colour))
                    .append(paint(Component.translatable("azeotrope.pharma.tolerance_row", name,
                            left + "%"), TEXT)), false);
        }

        if (!any) {
            player.displayClientMessage(paint(Component.translatable("azeotrope.pharma.status_clean"), DIM), false);
        }
        if (pharma.withdrawing(player.level().getGameTime())) {
            player.displayClientMessage(paint(
                    Component.translatable("azeotrope.pharma.status_withdrawal"), BAD), false);
        }
    }

    private static Component title(Component text) {
        return Component.empty()
                .append(paint(Component.literal("── "), DIM))
                .append(paint(text.copy(), TITLE))
                .append(paint(Component.literal(" ──"), DIM));
    }

    private static Component bar(int value, int full, int colour) {
        // Lit segments are proportional and clamped to 0..BAR: 37 out of 100 gives round(7.4) = 7
        // lit and 13 dim.
        int lit = Math.max(0, Math.min(BAR, Math.round(value * (float) BAR / full)));
        return Component.empty()
                .append(paint(Component.literal("|".repeat(lit)), colour))
                .append(paint(Component.literal("|".repeat(BAR - lit)), DIM));
    }

    private static MutableComponent paint(MutableComponent text, int colour) {
        // Sets only the colour of the given component and returns it, so calls can be chained.
        return text.withStyle((UnaryOperator<Style>) s -> s.withColor(TextColor.fromRgb(colour)));
    }
}
