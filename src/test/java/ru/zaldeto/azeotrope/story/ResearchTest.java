/*
 * Checks that research catalogued from data cores gates genome inoculation and scales the immunity
 * it gives. use puts a core in the main hand, uses it and returns the same stack, so the caller
 * can tell from its count whether it was consumed. immunity reads the effect's remaining duration,
 * or 0 when the effect is absent.
 */
package ru.zaldeto.azeotrope.story;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.item.DataCoreItem;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzEffects;

/** Research: spectra and strains catalogued from data cores unlock a genome's inoculation and set its length. */
class ResearchTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    private ItemStack use(ItemStack core) {
        ServerPlayer player = game.player();
        player.setItemInHand(InteractionHand.MAIN_HAND, core);
        player.gameMode.useItem(player, game.level(), core, InteractionHand.MAIN_HAND);
        return core;
    }

    private int immunity() {
        var effect = game.player().getEffect(AzEffects.IMMUNITY);
        return effect == null ? 0 : effect.getDuration();
    }

    @Test
    void cataloguedCoresUnlockAndLengthenInoculation() {
        ServerPlayer player = game.player();
        assertEquals(1, use(DataCoreItem.make(DataCoreItem.Kind.GENOME, 0)).getCount(), "nothing catalogued");
        assertNull(player.getEffect(AzEffects.IMMUNITY));

        for (int i = 0; i < 3; i++) {
            // Spectra 0, 1 and 2 are each consumed as they are catalogued.
            assertTrue(use(DataCoreItem.make(DataCoreItem.Kind.SPECTRUM, i)).isEmpty());
        }
        assertEquals(1, use(DataCoreItem.make(DataCoreItem.Kind.SPECTRUM, 1)).getCount(), "a duplicate is kept");
        assertEquals(1, use(DataCoreItem.make(DataCoreItem.Kind.STRAIN, 9)).getCount(), "no strain 9");
        use(DataCoreItem.make(DataCoreItem.Kind.STRAIN, 0));
        // Three spectra and one strain are not yet enough to inoculate.
        assertFalse(Research.of(player).canInoculate());
        use(DataCoreItem.make(DataCoreItem.Kind.STRAIN, 5));
        assertEquals(3, Research.of(player).spectraCount());
        assertEquals(2, Research.of(player).strainCount());

        // A genome bound to someone else refuses.
        ItemStack foreign = DataCoreItem.make(DataCoreItem.Kind.GENOME, 2);
        foreign.set(AzDataComponents.CORE_OWNER.get(), UUID.randomUUID().toString());
        // A core whose owner is a random other UUID is not consumed.
        assertEquals(1, use(foreign).getCount());

        // 12000 base + 12000 * 5/12 for what is known. A use stamped at game time 0 reads as never
        // used; the same variant again a tick after a later use is cut to a quarter.
        assertTrue(use(DataCoreItem.make(DataCoreItem.Kind.GENOME, 2)).isEmpty());
        // The 5/12 comes from 3 spectra plus 2 strains: 12000 + 12000 * 5 / 12 = 12000 + 5000 =
        // 17000.
        assertEquals(17000, immunity());
        // The first later use still gets the full 17000 because the earlier use was stamped at
        // time 0; the next, one tick after that, gets 17000 / 4 = 4250.
        for (int expected : new int[] {17000, 4250}) {
            game.tick(1);
            // Removing the effect first means the reading shows only the duration from the new
            // use.
            player.removeEffect(AzEffects.IMMUNITY);
            use(DataCoreItem.make(DataCoreItem.Kind.GENOME, 2));
            assertEquals(expected, immunity());
        }
    }
}
