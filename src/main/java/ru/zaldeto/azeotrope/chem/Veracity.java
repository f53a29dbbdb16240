/*
 * Grades how accurate a recipe's chemistry is, at three levels. Each level pairs a serialized name
 * with a symbol drawn in a custom font and a text colour. CODEC reads and writes the serialized
 * name, and label builds the tooltip text.
 */
package ru.zaldeto.azeotrope.chem;

import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

import ru.zaldeto.azeotrope.Azeotrope;

public enum Veracity implements StringRepresentable {

    VERIFIED("verified", "\uE000", ChatFormatting.GREEN),
    SIMPLIFIED("simplified", "\uE001", ChatFormatting.YELLOW),
    FICTION("fiction", "\uE002", ChatFormatting.RED);

    /**
     * Font used only for the symbol in label.
     */
    public static final ResourceLocation FONT = Azeotrope.id("veracity");

    public static final Codec<Veracity> CODEC = StringRepresentable.fromEnum(Veracity::values);

    private final String name;
    private final String symbol;
    private final ChatFormatting color;

    Veracity(String name, String symbol, ChatFormatting color) {
        this.name = name;
        this.symbol = symbol;
        this.color = color;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public String symbol() {
        return symbol;
    }

    public ChatFormatting color() {
        return color;
    }

    public String translationKey() {
        // Example: SIMPLIFIED gives "azeotrope.veracity.simplified".
        return "azeotrope.veracity." + name;
    }

    /**
     * Only the symbol gets the custom font, and it has no colour. The space and the translated
     * name carry the level's colour.
     */
    public Component label() {
        return Component.empty()
                .append(Component.literal(symbol).withStyle(style -> style.withFont(FONT)))
                .append(Component.literal(" ").append(Component.translatable(translationKey())).withStyle(color));
    }
}
