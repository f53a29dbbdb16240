/*
 * Sends eight of the mod's current particles from the server, centred just above the block's top
 * face, and only while working is true.
 */
package ru.zaldeto.azeotrope.energy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import ru.zaldeto.azeotrope.registry.AzParticles;

public final class ChargeGlow {

    private static final int COUNT = 8;
    private static final double SPREAD = 0.26D;

    public static void emit(ServerLevel level, BlockPos pos, boolean working) {
        if (!working) return;
        // A spread of 0.26 horizontally and 0.02 vertically keeps the particles in a thin sheet,
        // and the speed is 0.
        level.sendParticles(AzParticles.CURRENT.get(),
                pos.getX() + 0.5D, pos.getY() + 1.02D, pos.getZ() + 0.5D,
                COUNT, SPREAD, 0.02D, SPREAD, 0.0D);
    }

    private ChargeGlow() {
    }
}
