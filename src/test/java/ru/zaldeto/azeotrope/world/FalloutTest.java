package ru.zaldeto.azeotrope.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.Launcher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.registry.AzNuclear;

/** Radiation: spent fuel on the ground leaks fallout, which doses the player, mutates mobs and settles crust. */
class FalloutTest {
    private Launcher game;

    @BeforeEach
    void start() {
        game = Launcher.start(false);
    }

    @AfterEach
    void stop() {
        game.stop();
    }

    @Test
    void spentFuelLeaksFalloutThatDosesAndSettles() {
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        BlockPos fuel = player.blockPosition().offset(3, 0, 0);
        game.tick(1);
        for (int i = 0; i < 16; i++) {
            level.addFreshEntity(new ItemEntity(level, fuel.getX() + 0.5, fuel.getY(), fuel.getZ() + 0.5,
                    new ItemStack(AzNuclear.SPENT_FUEL.get())));
        }
        // Sixteen items leak 400 each every 100 ticks into one spot, up to 10000.
        game.tick(99);
        // After the first leak: 16 * 400 = 6400, with 5 allowed for decay.
        assertEquals(6400, Fallout.at(level, fuel), 5);
        game.tick(200);
        // Three leaks would give 19200; the cap holds it at 10000.
        assertEquals(10000, Fallout.at(level, fuel), 10, "capped, a little decayed since");
        // Under a roof the reading halves.
        BlockPos open = fuel.offset(0, 0, -5);
        BlockPos roofed = fuel.offset(0, 0, 5);
        level.setBlock(roofed.above(3), Blocks.STONE.defaultBlockState(), 3);
        // Both spots are 5 blocks from the fuel, so only the stone placed three blocks above the
        // roofed one differs.
        assertEquals(Fallout.at(level, open) / 2.0, Fallout.at(level, roofed), 1);

        // The player three blocks away has taken a dose and is sick; unprotected, it kills him.
        assertTrue(ZoneSickness.dose(player) > 0);
        assertNotNull(player.getEffect(AzEffects.RADIATION));
        // 300 more ticks of exposure with no protection.
        game.tick(300);
        assertTrue(player.isDeadOrDying());
        int crust = 0;
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                // Crust is looked for at the fuel's height, within 8 blocks.
                if (level.getBlockState(fuel.offset(dx, 0, dz)).is(AzBlocks.MANGANESE_CRUST.get())) crust++;
            }
        }
        assertTrue(crust > 0, "no crust settled");
        assertTrue(RadioactiveGround.at(level, fuel) > 0);
    }
}
