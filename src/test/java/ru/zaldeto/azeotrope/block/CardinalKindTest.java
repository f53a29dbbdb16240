package ru.zaldeto.azeotrope.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The light rhythm of each cardinal mark, as a lamp shows it. */
class CardinalKindTest {
    @Test
    void rhythmsFollowTheKind() {
        // North flashes every second; east three times in ten seconds; south six quick and one long; west nine.
        assertTrue(CardinalKind.NORD.lit(0) && CardinalKind.NORD.lit(5) && !CardinalKind.NORD.lit(6) && CardinalKind.NORD.lit(20));
        assertTrue(CardinalKind.OST.lit(45) && !CardinalKind.OST.lit(60) && !CardinalKind.OST.lit(199) && CardinalKind.OST.lit(200));
        assertTrue(CardinalKind.ZUID.lit(120) && CardinalKind.ZUID.lit(159) && !CardinalKind.ZUID.lit(160));
        assertTrue(CardinalKind.VEST.lit(160) && !CardinalKind.VEST.lit(180));
        assertEquals(2, CardinalKind.ZUID.cycle(600));
        // An unknown id falls back to OST rather than failing.
        assertEquals(CardinalKind.OST, CardinalKind.byId("nonsense"));
    }
}
