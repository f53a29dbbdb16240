/*
 * Holds the periodic table as fixed data: one record per element with its symbol, atomic number,
 * table position, family and mass, and a family enum that supplies each cell's colour and legend
 * key. The list is built once through a helper that marks entries as real, and the single
 * fictional entry is constructed directly. The static block then indexes that list by symbol, so
 * lookups do not scan it. Callers walk the list for layout, use the symbol lookup for a single
 * element, and use the translation keys for the names shown to the player.
 */
package ru.zaldeto.azeotrope.chem;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * One cell of the periodic table. Group is 1..18, or 0 for the lanthanides and actinides, which
 * sit in their own rows below the table; mass is the standard atomic weight, or the mass number
 * of the longest-lived isotope for elements without stable ones. {@code real} is false for the
 * mod's own fiction (bavarium).
 */
public record Element(String symbol, int number, int group, int period, Category category, double mass,
                      boolean real) {

    /** Семейства элементов: цвет клетки и строка легенды. */
    public enum Category {
        /**
         * Each constant passes its cell colour to the constructor as a packed 0xRRGGBB int with
         * the top byte left at zero. The legend key is built from the constant's name, so renaming
         * a constant changes its key.
         */
        ALKALI(0xE05A4B),
        ALKALINE_EARTH(0xE09A4B),
        TRANSITION(0x5BB0E0),
        POST_TRANSITION(0x7FA8A0),
        METALLOID(0xA0C050),
        NONMETAL(0x4FD88A),
        HALOGEN(0xE0D04B),
        NOBLE_GAS(0xB07AE0),
        LANTHANIDE(0xE07AB0),
        ACTINIDE(0xC8607A);

        /**
         * Set once per constant, when the enum is first used; nothing changes it afterwards.
         */
        private final int colour;

        /**
         * Stores the colour argument unchanged.
         */
        Category(int colour) {
            this.colour = colour;
        }

        /** RGB without alpha; callers add their own. */
        public int colour() {
            // Because the top byte is zero, callers must OR in an alpha byte, for example
            // 0xFF000000 | colour() for an opaque cell.
            return colour;
        }

        public String translationKey() {
            // Lower-cases the constant name with Locale.ROOT so the key is the same under every
            // system locale: NOBLE_GAS gives azeotrope.elements.category.noble_gas.
            return "azeotrope.elements.category." + name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * All 118 elements in order of atomic number, then bavarium. Bavarium stands in period 8, the
     * spare row under the table, below titanium, the metal it is alloyed with.
     */
    public static final List<Element> ALL = List.of(
            of("H", 1, 1, 1, Category.NONMETAL, 1.008),
            of("He", 2, 18, 1, Category.NOBLE_GAS, 4.003),

            of("Li", 3, 1, 2, Category.ALKALI, 6.94),
            of("Be", 4, 2, 2, Category.ALKALINE_EARTH, 9.012),
            of("B", 5, 13, 2, Category.METALLOID, 10.81),
            of("C", 6, 14, 2, Category.NONMETAL, 12.011),
            of("N", 7, 15, 2, Category.NONMETAL, 14.007),
            of("O", 8, 16, 2, Category.NONMETAL, 15.999),
            of("F", 9, 17, 2, Category.HALOGEN, 18.998),
            of("Ne", 10, 18, 2, Category.NOBLE_GAS, 20.180),

            of("Na", 11, 1, 3, Category.ALKALI, 22.990),
            of("Mg", 12, 2, 3, Category.ALKALINE_EARTH, 24.305),
            of("Al", 13, 13, 3, Category.POST_TRANSITION, 26.982),
            of("Si", 14, 14, 3, Category.METALLOID, 28.085),
            of("P", 15, 15, 3, Category.NONMETAL, 30.974),
            of("S", 16, 16, 3, Category.NONMETAL, 32.06),
            of("Cl", 17, 17, 3, Category.HALOGEN, 35.45),
            of("Ar", 18, 18, 3, Category.NOBLE_GAS, 39.948),

            of("K", 19, 1, 4, Category.ALKALI, 39.098),
            of("Ca", 20, 2, 4, Category.ALKALINE_EARTH, 40.078),
            of("Sc", 21, 3, 4, Category.TRANSITION, 44.956),
            of("Ti", 22, 4, 4, Category.TRANSITION, 47.867),
            of("V", 23, 5, 4, Category.TRANSITION, 50.942),
            of("Cr", 24, 6, 4, Category.TRANSITION, 51.996),
            of("Mn", 25, 7, 4, Category.TRANSITION, 54.938),
            of("Fe", 26, 8, 4, Category.TRANSITION, 55.845),
            of("Co", 27, 9, 4, Category.TRANSITION, 58.933),
            of("Ni", 28, 10, 4, Category.TRANSITION, 58.693),
            of("Cu", 29, 11, 4, Category.TRANSITION, 63.546),
            of("Zn", 30, 12, 4, Category.TRANSITION, 65.38),
            of("Ga", 31, 13, 4, Category.POST_TRANSITION, 69.723),
            of("Ge", 32, 14, 4, Category.METALLOID, 72.630),
            of("As", 33, 15, 4, Category.METALLOID, 74.922),
            of("Se", 34, 16, 4, Category.NONMETAL, 78.971),
            of("Br", 35, 17, 4, Category.HALOGEN, 79.904),
            of("Kr", 36, 18, 4, Category.NOBLE_GAS, 83.798),

            of("Rb", 37, 1, 5, Category.ALKALI, 85.468),
            of("Sr", 38, 2, 5, Category.ALKALINE_EARTH, 87.62),
            of("Y", 39, 3, 5, Category.TRANSITION, 88.906),
            of("Zr", 40, 4, 5, Category.TRANSITION, 91.224),
            of("Nb", 41, 5, 5, Category.TRANSITION, 92.906),
            of("Mo", 42, 6, 5, Category.TRANSITION, 95.95),
            of("Tc", 43, 7, 5, Category.TRANSITION, 98.0),
            of("Ru", 44, 8, 5, Category.TRANSITION, 101.07),
            of("Rh", 45, 9, 5, Category.TRANSITION, 102.906),
            of("Pd", 46, 10, 5, Category.TRANSITION, 106.42),
            of("Ag", 47, 11, 5, Category.TRANSITION, 107.868),
            of("Cd", 48, 12, 5, Category.TRANSITION, 112.414),
            of("In", 49, 13, 5, Category.POST_TRANSITION, 114.818),
            of("Sn", 50, 14, 5, Category.POST_TRANSITION, 118.710),
            of("Sb", 51, 15, 5, Category.METALLOID, 121.760),
            of("Te", 52, 16, 5, Category.METALLOID, 127.60),
            of("I", 53, 17, 5, Category.HALOGEN, 126.904),
            of("Xe", 54, 18, 5, Category.NOBLE_GAS, 131.293),

            of("Cs", 55, 1, 6, Category.ALKALI, 132.905),
            of("Ba", 56, 2, 6, Category.ALKALINE_EARTH, 137.327),
            of("La", 57, 0, 6, Category.LANTHANIDE, 138.905),
            of("Ce", 58, 0, 6, Category.LANTHANIDE, 140.116),
            of("Pr", 59, 0, 6, Category.LANTHANIDE, 140.908),
            of("Nd", 60, 0, 6, Category.LANTHANIDE, 144.242),
            of("Pm", 61, 0, 6, Category.LANTHANIDE, 145.0),
            of("Sm", 62, 0, 6, Category.LANTHANIDE, 150.36),
            of("Eu", 63, 0, 6, Category.LANTHANIDE, 151.964),
            of("Gd", 64, 0, 6, Category.LANTHANIDE, 157.25),
            of("Tb", 65, 0, 6, Category.LANTHANIDE, 158.925),
            of("Dy", 66, 0, 6, Category.LANTHANIDE, 162.500),
            of("Ho", 67, 0, 6, Category.LANTHANIDE, 164.930),
            of("Er", 68, 0, 6, Category.LANTHANIDE, 167.259),
            of("Tm", 69, 0, 6, Category.LANTHANIDE, 168.934),
            of("Yb", 70, 0, 6, Category.LANTHANIDE, 173.045),
            of("Lu", 71, 0, 6, Category.LANTHANIDE, 174.967),
            of("Hf", 72, 4, 6, Category.TRANSITION, 178.49),
            of("Ta", 73, 5, 6, Category.TRANSITION, 180.948),
            of("W", 74, 6, 6, Category.TRANSITION, 183.84),
            of("Re", 75, 7, 6, Category.TRANSITION, 186.207),
            of("Os", 76, 8, 6, Category.TRANSITION, 190.23),
            of("Ir", 77, 9, 6, Category.TRANSITION, 192.217),
            of("Pt", 78, 10, 6, Category.TRANSITION, 195.084),
            of("Au", 79, 11, 6, Category.TRANSITION, 196.967),
            of("Hg", 80, 12, 6, Category.TRANSITION, 200.592),
            of("Tl", 81, 13, 6, Category.POST_TRANSITION, 204.38),
            of("Pb", 82, 14, 6, Category.POST_TRANSITION, 207.2),
            of("Bi", 83, 15, 6, Category.POST_TRANSITION, 208.980),
            of("Po", 84, 16, 6, Category.POST_TRANSITION, 209.0),
            of("At", 85, 17, 6, Category.HALOGEN, 210.0),
            of("Rn", 86, 18, 6, Category.NOBLE_GAS, 222.0),

            of("Fr", 87, 1, 7, Category.ALKALI, 223.0),
            of("Ra", 88, 2, 7, Category.ALKALINE_EARTH, 226.0),
            of("Ac", 89, 0, 7, Category.ACTINIDE, 227.0),
            of("Th", 90, 0, 7, Category.ACTINIDE, 232.038),
            of("Pa", 91, 0, 7, Category.ACTINIDE, 231.036),
            of("U", 92, 0, 7, Category.ACTINIDE, 238.029),
            of("Np", 93, 0, 7, Category.ACTINIDE, 237.0),
            of("Pu", 94, 0, 7, Category.ACTINIDE, 244.0),
            of("Am", 95, 0, 7, Category.ACTINIDE, 243.0),
            of("Cm", 96, 0, 7, Category.ACTINIDE, 247.0),
            of("Bk", 97, 0, 7, Category.ACTINIDE, 247.0),
            of("Cf", 98, 0, 7, Category.ACTINIDE, 251.0),
            of("Es", 99, 0, 7, Category.ACTINIDE, 252.0),
            of("Fm", 100, 0, 7, Category.ACTINIDE, 257.0),
            of("Md", 101, 0, 7, Category.ACTINIDE, 258.0),
            of("No", 102, 0, 7, Category.ACTINIDE, 259.0),
            of("Lr", 103, 0, 7, Category.ACTINIDE, 266.0),
            of("Rf", 104, 4, 7, Category.TRANSITION, 267.0),
            of("Db", 105, 5, 7, Category.TRANSITION, 268.0),
            of("Sg", 106, 6, 7, Category.TRANSITION, 269.0),
            of("Bh", 107, 7, 7, Category.TRANSITION, 270.0),
            of("Hs", 108, 8, 7, Category.TRANSITION, 269.0),
            of("Mt", 109, 9, 7, Category.TRANSITION, 278.0),
            of("Ds", 110, 10, 7, Category.TRANSITION, 281.0),
            of("Rg", 111, 11, 7, Category.TRANSITION, 282.0),
            of("Cn", 112, 12, 7, Category.TRANSITION, 285.0),
            of("Nh", 113, 13, 7, Category.POST_TRANSITION, 286.0),
            of("Fl", 114, 14, 7, Category.POST_TRANSITION, 289.0),
            of("Mc", 115, 15, 7, Category.POST_TRANSITION, 290.0),
            of("Lv", 116, 16, 7, Category.POST_TRANSITION, 293.0),
            of("Ts", 117, 17, 7, Category.HALOGEN, 294.0),
            of("Og", 118, 18, 7, Category.NOBLE_GAS, 294.0),

            new Element("Bv", 126, 4, 8, Category.TRANSITION, 310.0, false)
    );

    /**
     * Symbol index over ALL. The static block below fills it once, and afterwards it is only read,
     * through bySymbol.
     */
    private static final Map<String, Element> BY_SYMBOL = new HashMap<>();

    static {
        // Static initializers run in source order, so ALL is already built when this loop walks
        // it. The loop has to stay after both declarations.
        for (Element e : ALL) {
            // Keys are the exact symbols with their case kept. A symbol listed twice would leave
            // only its later element in the map.
            BY_SYMBOL.put(e.symbol(), e);
        }
    }

    /**
     * Every table entry goes through here and is marked real. Only the one entry built directly
     * with the canonical constructor has real set to false.
     */
    private static Element of(String symbol, int number, int group, int period, Category category, double mass) {
        // The record has no compact constructor, so number, group, period and mass are stored as
        // given, without range checks.
        return new Element(symbol, number, group, period, category, mass, true);
    }

    /** The element with exactly this symbol ("Co" is cobalt, "CO" is nothing), or null. */
    @Nullable
    public static Element bySymbol(String symbol) {
        // A null symbol returns null before the map is touched. Otherwise this is a case-sensitive
        // hash lookup, so an unknown or wrongly cased symbol also yields null.
        return symbol == null ? null : BY_SYMBOL.get(symbol);
    }

    /** Translated name, e.g. "azeotrope.element.fe". */
    public Component displayName() {
        // The key uses the symbol lower-cased with Locale.ROOT, so the fictional Bv maps to
        // azeotrope.element.bv in the same way as the real elements.
        return Component.translatable("azeotrope.element." + symbol.toLowerCase(Locale.ROOT));
    }
}
