package ru.zaldeto.azeotrope.book;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Статья справочника, читается из JSON. */
public record BookEntry(
        /* Направление справочника. */
        String category,
        /* Этап, секция линейной раскладки. */
        String stage,
        /* Порядок статьи внутри этапа. */
        int order,
        /* Заголовок карточки и страниц */
        String title,
        /* Значок статьи */
        Optional<ResourceLocation> icon,
        /* Условие доступа к статье. */
        Optional<ResourceLocation> needs,
        /* Страницы, в порядке чтения */
        List<BookPage> pages,
        /* Скрытая статья в справочник не загружается. */
        boolean hidden,
        /* Текстура значка статьи. */
        Optional<ResourceLocation> iconTexture,
        /* Прежние идентификаторы статьи: BookManager переадресует их на эту запись. */
        List<ResourceLocation> aliases) {

    /**
     * Only title and pages are required; other fields fall back to the defaults shown, so an entry
     * with no stage lands in "start" with order 100.
     */
    public static final Codec<BookEntry> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                    Codec.STRING.optionalFieldOf("category", "basics").forGetter(BookEntry::category),
                    Codec.STRING.optionalFieldOf("stage", "start").forGetter(BookEntry::stage),
                    Codec.INT.optionalFieldOf("order", 100).forGetter(BookEntry::order),
                    Codec.STRING.fieldOf("title").forGetter(BookEntry::title),
                    ResourceLocation.CODEC.optionalFieldOf("icon").forGetter(BookEntry::icon),
                    ResourceLocation.CODEC.optionalFieldOf("needs").forGetter(BookEntry::needs),
                    BookPage.CODEC.listOf().fieldOf("pages").forGetter(BookEntry::pages),
                    Codec.BOOL.optionalFieldOf("hidden", false).forGetter(BookEntry::hidden),
                    ResourceLocation.CODEC.optionalFieldOf("icon_texture").forGetter(BookEntry::iconTexture),
                    ResourceLocation.CODEC.listOf().optionalFieldOf("aliases", List.of()).forGetter(BookEntry::aliases))
            .apply(inst, BookEntry::new));
}
