package ru.zaldeto.azeotrope.chem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzItems;

/** Formula text: typeset for the tooltip, plain for search, and back. */
class ChemicalTest {
    private static Launcher game;

    @BeforeAll
    static void start() {
        game = Launcher.start(false);
    }

    @AfterAll
    static void stop() {
        game.stop();
    }

    @Test
    void prettyAndPlainRoundTrip() {
        // A reagent's tooltip shows its typeset formula; search matches the plain spelling of it.
        FormulaTooltip tip = (FormulaTooltip) new ItemStack(AzItems.SODIUM_BICARBONATE.get()).getTooltipImage().orElseThrow();
        assertEquals("NaHCO₃", tip.formula());
        // The sodium bicarbonate reagent both renders in its tooltip and round-trips back to plain
        // ASCII here.
        assertEquals("NaHCO3", Chemical.plain(tip.formula()));

        // Counts after symbols and brackets sink, coefficients and numbers after spaces stay, arrows
        // and charges are set; plain undoes all but the charge's caret.
        String[][] cases = {
                {"2H2O -> 2H2 + O2", "2H₂O → 2H₂ + O₂", "2H2O -> 2H2 + O2"},
                {"Ca(OH)2 <-> CaO + H2O", "Ca(OH)₂ ⇌ CaO + H₂O", "Ca(OH)2 <=> CaO + H2O"},
                {"C6H12O6 (20,2 %)", "C₆H₁₂O₆ (20,2 %)", "C6H12O6 (20,2 %)"},
                {"Fe^3+ + e^-", "Fe³⁺ + e⁻", "Fe3+ + e-"},
        };
        for (String[] c : cases) {
            String pretty = Chemical.pretty(c[0]);
            assertEquals(c[1], pretty);
            // pretty must be idempotent: feeding it its own output changes nothing.
            assertEquals(pretty, Chemical.pretty(pretty), "typeset text stays as it is");
            // Round-tripping loses the caret, so in the last case "Fe^3+" comes back as "Fe3+".
            assertEquals(c[2], Chemical.plain(pretty));
        }
        // "<=>", which plain emits, typesets to the same arrow as "<->", so plain text
        // re-typesets.
        assertEquals("Ca(OH)₂ ⇌ CaO + H₂O", Chemical.pretty("Ca(OH)2 <=> CaO + H2O"));
        // A null formula gives an empty string, not an exception.
        assertEquals("", Chemical.pretty(null));
    }
}
