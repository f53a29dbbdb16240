/*
 * Guidebook page decoded from JSON, where only "type" is required and every other field is present
 * or not depending on the kind of page. The is… checks compare type with a fixed word, so a type
 * matching none of them makes every check false.
 */
package ru.zaldeto.azeotrope.book;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Страница статьи; type задаёт вид страницы и то, какие поля ей нужны. */
public record BookPage(
        String type,
        Optional<String> text,
        Optional<ResourceLocation> recipe,
        Optional<String> machine,
        Optional<ResourceLocation> entity,
        Optional<String> scene,
        Optional<List<List<ResourceLocation>>> wear,
        Optional<ResourceLocation> item,
        Optional<List<String>> paints) {

    /**
     * Missing optional fields decode to Optional.empty. "wear" is a list of lists of ids, and
     * "paints" is a list of strings.
     */
    public static final Codec<BookPage> CODEC = RecordCodecBuilder.create(inst -> inst.group(
                    Codec.STRING.fieldOf("type").forGetter(BookPage::type),
                    Codec.STRING.optionalFieldOf("text").forGetter(BookPage::text),
                    ResourceLocation.CODEC.optionalFieldOf("recipe").forGetter(BookPage::recipe),
                    Codec.STRING.optionalFieldOf("machine").forGetter(BookPage::machine),
                    ResourceLocation.CODEC.optionalFieldOf("entity").forGetter(BookPage::entity),
                    Codec.STRING.optionalFieldOf("scene").forGetter(BookPage::scene),
                    ResourceLocation.CODEC.listOf().listOf().optionalFieldOf("wear").forGetter(BookPage::wear),
                    ResourceLocation.CODEC.optionalFieldOf("item").forGetter(BookPage::item),
                    Codec.STRING.listOf().optionalFieldOf("paints").forGetter(BookPage::paints))
            .apply(inst, BookPage::new));

    /**
     * Each check compares from the literal side, so a null type gives false rather than an
     * exception.
     */
    public boolean isItem() { return "item".equals(type); }
    public boolean isWear() { return "wear".equals(type); }
    public boolean isScene() { return "scene".equals(type); }
    public boolean isEntity() { return "entity".equals(type); }
    public boolean isHeader() { return "header".equals(type); }
    public boolean isText() { return "text".equals(type); }
    public boolean isReaction() { return "reaction".equals(type); }
    public boolean isCraft() { return "craft".equals(type); }
    public boolean isGrind() { return "grind".equals(type); }
    public boolean isThermal() { return "thermal".equals(type); }
    public boolean isPressure() { return "pressure".equals(type); }
    public boolean isMachine() { return "machine".equals(type); }
    public boolean isLead() { return "lead".equals(type); }
    public boolean isList() { return "list".equals(type); }
    public boolean isSteps() { return "steps".equals(type); }
    public boolean isFacts() { return "facts".equals(type); }
    public boolean isNote() { return "note".equals(type); }
    public boolean isEquation() { return "equation".equals(type); }
    public boolean isWarn() { return "warn".equals(type); }
}
