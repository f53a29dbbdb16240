package ru.zaldeto.azeotrope.story;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.animal.Wolf;

/**
 * реплики собаки в чате: значок шрифта {@link OstwaldChat#FONT}, имя и текст
 * своими цветами.
 */
public final class DogChat {

    /**
     * Glyph in the custom font; it only renders with OstwaldChat.FONT applied below.
     */
    private static final String DOG = "\ue011";

    /** цвет имени собаки. */
    private static final int NAME_COLOUR = 0xEF8A41;
    /** цвет текста реплики. */
    private static final int TEXT_COLOUR = 0xF0D2A0;

    /** реплика собаки по ключу перевода. */
    public static Component line(Wolf wolf, String translationKey) {
        return line(wolf, Component.translatable(translationKey));
    }

    public static Component line(Wolf wolf, String translationKey, Object... args) {
        return line(wolf, Component.translatable(translationKey, args));
    }

    /** реплика Оствальда, переданная собакой. */
    public static Component relay(Wolf wolf, String ostwaldKey) {
        return line(wolf, Component.translatable("azeotrope.dog.relay", Component.translatable(ostwaldKey)));
    }

    private static Component line(Wolf wolf, Component text) {
        // Every line plays a bark as a side effect, even if the component is never sent.
        RoboDogVoice.bark(wolf);
        // Copied so restyling does not alter the wolf's own name component.
        Component name = wolf.hasCustomName()
                ? wolf.getCustomName().copy()
                : Component.translatable("azeotrope.dog.name");
        return Component.empty()
                .append(Component.literal(DOG).withStyle(s -> s.withFont(OstwaldChat.FONT)))
                .append(Component.literal(" "))
                .append(name.copy().withStyle(Style.EMPTY.withColor(NAME_COLOUR).withBold(true)))
                .append(Component.literal(": ").withStyle(ChatFormatting.DARK_GRAY))
                .append(text.copy().withStyle(Style.EMPTY.withColor(TEXT_COLOUR)));
    }

    /**
     * ключ случайной реплики пула {@code set} с {@code count} вариантами —
     * синонимы одной мысли, чтобы контекст звучал по-разному.
     */
    public static String pick(RandomSource random, String set, int count) {
        // Variants are numbered from 0 to count-1, so lang keys must start at .0; count must be
        // positive.
        return "azeotrope.dog." + set + "." + random.nextInt(count);
    }

    private DogChat() {
    }
}
