/*
 * Injects a full-purity sthenic dose and checks the tolerance and heart wear. Then it steps ticks
 * to the plateau effects, the rebound effects and the end of the dose. A second dose is then
 * cleared by a chelate, which also heals the heart.
 */
package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.chem.Preparation;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Pharma: an injected preparation wears its organ, acts through its curve, rebounds, and a chelate clears doses. */
class PharmaTest {
    /**
     * Set anew in start for the test and stopped in stop.
     */
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Runs 32 ticks after use so the injection completes before anything is checked.
     */
    private void inject(ItemStack injector) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, injector);
        player.gameMode.useItem(player, game.level(), injector, InteractionHand.MAIN_HAND);
        game.tick(32);
    }

    @Test
    void injectedDoseActsReboundsAndWears() {
        ServerPlayer player = game.player();
        // Two injectors, so one is left for the second dose after the first use brings the count
        // to 1.
        ItemStack sthenic = new ItemStack(AzItems.STHENIC.get(), 2);
        sthenic.set(AzDataComponents.PURITY.get(), 1.0f);
        inject(sthenic);
        assertEquals(1, sthenic.getCount());
        Pharma pharma = Pharma.of(player);
        assertTrue(pharma.hasDose(Preparation.STHENIC));
        // A single full-purity dose leaves tolerance 18, the 0.18 used in the plateau sum below.
        assertEquals(18, pharma.tolerance(Preparation.STHENIC));
        assertEquals(94, pharma.organ(Organ.HEART), "wear 6 at full purity");

        // At the plateau: 1.0 * (1 - 0.18 * 0.7) * heart 0.94 = 0.82 gives strength II.
        game.tick(1000);
        // Amplifier 1 is level II, matching the 0.82 worked out above.
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        assertNotNull(player.getEffect(MobEffects.DIG_SPEED));
        // Deep in the rebound: slowness and weakness instead.
        game.tick(4900 - 1000);
        assertNull(player.getEffect(MobEffects.DAMAGE_BOOST));
        assertNotNull(player.getEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertNotNull(player.getEffect(MobEffects.WEAKNESS));
        // Past the rebound the dose is gone.
        game.tick(800);
        assertFalse(Pharma.of(player).hasDose(Preparation.STHENIC));

        // A chelate (75% purity by default) clears other doses and heals every organ by 6.
        inject(sthenic);
        assertTrue(Pharma.of(player).hasDose(Preparation.STHENIC));
        // The heart is read after the second dose's wear, so +6 is measured from that value.
        int heart = Pharma.of(player).organ(Organ.HEART);
        inject(new ItemStack(AzItems.CHELATE.get()));
        assertFalse(Pharma.of(player).hasDose(Preparation.STHENIC));
        assertTrue(Pharma.of(player).hasDose(Preparation.CHELATE));
        assertEquals(heart + 6, Pharma.of(player).organ(Organ.HEART));
    }
}
