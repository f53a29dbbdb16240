package ru.zaldeto.azeotrope.chem;

import net.minecraft.locale.Language;

/**
 * Formula text: the typeset form shown to players (subscript counts, superscript charges,
 * arrows) and the plain ASCII form that search matches.
 */
public final class Chemical {

    /**
     * Index i in each of these strings is digit i. The three must stay aligned.
     */
    private static final String DIGITS = "0123456789";
    private static final String SUBSCRIPT = "₀₁₂₃₄₅₆₇₈₉";
    private static final String SUPERSCRIPT = "⁰¹²³⁴⁵⁶⁷⁸⁹";

    private Chemical() {
    }

    /**
     * Typesets a formula written in ASCII: a count right after an element symbol or a closing
     * bracket becomes subscript ("H2SO4" gives "H₂SO₄"), a charge after '^' becomes superscript
     * ("Fe^3+" gives "Fe³⁺"), and "->" / "<->" become arrows. Leading coefficients ("2H2O"), numbers
     * after spaces ("20,2 %") and text already typeset stay as they are, so pretty(pretty(s))
     * equals pretty(s).
     */
    public static String pretty(String formula) {
        if (formula == null) return "";
        // "<->" is replaced before "->", and "<=>" before "=>". Otherwise "<->" would turn into
        // "<→".
        String s = formula.replace("<->", "⇌").replace("<=>", "⇌").replace("->", "→").replace("=>", "→");
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '^') {
                // The charge runs over digits and at most one sign; a bare '^' is kept.
                int j = i + 1;
                StringBuilder charge = new StringBuilder();
                // isDigit also accepts digits of other scripts, whose offset from '0' would fall
                // outside SUPERSCRIPT. Only ASCII digits are raised.
                while (j < s.length() && Character.isDigit(s.charAt(j)) && s.charAt(j) < 128) {
                    charge.append(SUPERSCRIPT.charAt(s.charAt(j) - '0'));
                    j++;
                }
                if (j < s.length() && (s.charAt(j) == '+' || s.charAt(j) == '-')) {
                    charge.append(s.charAt(j) == '+' ? '⁺' : '⁻');
                    j++;
                }
                if (charge.isEmpty()) {
                    out.append(c);
                } else {
                    out.append(charge);
                    // The loop's i++ then lands on the first character after the charge.
                    i = j - 1;
                }
                continue;
            }
            int digit = DIGITS.indexOf(c);
            // Tested against the last output character, so a run of digits continues as subscript:
            // "C12H22" gives "C₁₂H₂₂". A digit at the start stays a coefficient.
            if (digit >= 0 && i > 0 && countsAfter(out.charAt(out.length() - 1))) {
                out.append(SUBSCRIPT.charAt(digit));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** A digit after this character is an atom count rather than a coefficient or a number. */
    private static boolean countsAfter(char previous) {
        // Only ASCII letters count. A digit after an accented letter or a superscript stays as
        // written.
        return (previous >= 'A' && previous <= 'Z') || (previous >= 'a' && previous <= 'z')
                || previous == ')' || previous == ']' || SUBSCRIPT.indexOf(previous) >= 0;
    }

    /**
     * The formula spelled with plain characters, as a player types it in a search box: "H₂SO₄"
     * gives "H2SO4", "Fe³⁺" gives "Fe3+", arrows become "->" and "<=>".
     */
    public static String plain(String formula) {
        if (formula == null) return "";
        StringBuilder out = new StringBuilder(formula.length());
        for (int i = 0; i < formula.length(); i++) {
            char c = formula.charAt(i);
            int sub = SUBSCRIPT.indexOf(c);
            int sup = SUPERSCRIPT.indexOf(c);
            // Both "<->" and "<=>" came in as '⇌', so either one comes back as "<=>".
            if (sub >= 0) out.append((char) ('0' + sub));
            else if (sup >= 0) out.append((char) ('0' + sup));
            else if (c == '⁺') out.append('+');
            else if (c == '⁻') out.append('-');
            else if (c == '→') out.append("->");
            else if (c == '⇌') out.append("<=>");
            else out.append(c);
        }
        return out.toString();
    }

    /** Translation key that may override the formula of the item with this registry path. */
    public static String formulaKey(String id) {
        return "azeotrope.formula." + id;
    }

    /** The translated formula when the language has the key, else the formula as written. */
    public static String text(String key, String formula) {
        // A language without the key shows the formula as given.
        return Language.getInstance().getOrDefault(key, formula);
    }
}
