package ru.zaldeto.azeotrope.chem;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

/**
 * What a recipe teaches: the equation as written, the reaction enthalpy in kJ/mol (negative is
 * exothermic), the catalyst, a note (a translation key) and the source the data is taken from.
 */
public record EducationData(
        String equation,
        Optional<Double> enthalpy,
        Optional<String> catalyst,
        Optional<String> note,
        Optional<String> source
) {

    /**
     * Every field may be left out of the recipe file; a missing equation reads as an empty line.
     */
    public static final Codec<EducationData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.optionalFieldOf("equation", "").forGetter(EducationData::equation),
            Codec.DOUBLE.optionalFieldOf("enthalpy").forGetter(EducationData::enthalpy),
            Codec.STRING.optionalFieldOf("catalyst").forGetter(EducationData::catalyst),
            Codec.STRING.optionalFieldOf("note").forGetter(EducationData::note),
            Codec.STRING.optionalFieldOf("source").forGetter(EducationData::source)
    ).apply(i, EducationData::new));
}
