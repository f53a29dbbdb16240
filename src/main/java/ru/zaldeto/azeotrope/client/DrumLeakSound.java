/*
 * Keeps at most one looping leak sound per block position in PLAYING. ensure starts a loop only
 * when canHear passes and no loop for that position is still live in the current level. Each tick
 * the loop runs canHear again, and it stops and unregisters itself once that fails or the level
 * changes.
 */
package ru.zaldeto.azeotrope.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import ru.zaldeto.azeotrope.block.WasteDrumBlock;
import ru.zaldeto.azeotrope.registry.AzBlocks;
import ru.zaldeto.azeotrope.registry.AzSounds;

/** Looping leak sound of a waste drum whose front faces water, heard only up close. */
public final class DrumLeakSound extends AbstractTickableSoundInstance {

    /** Hearing distance from the camera, in blocks. */
    private static final double RANGE = 3D;

    private static final Map<BlockPos, DrumLeakSound> PLAYING = new HashMap<>();

    private final ClientLevel level;
    private final BlockPos pos;

    private DrumLeakSound(ClientLevel level, BlockPos pos) {
        super(AzSounds.WASTE_DRUM_LEAK.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.level = level;
        // This immutable copy is also the map key, so a mutable position passed to ensure cannot
        // change the key later.
        this.pos = pos.immutable();
        this.looping = true;
        this.delay = 0;
        this.volume = 0.7F;
        this.x = pos.getX() + 0.5D;
        this.y = pos.getY() + 0.5D;
        this.z = pos.getZ() + 0.5D;
        this.attenuation = Attenuation.LINEAR;
    }

    public static void ensure(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (!canHear(mc, pos)) {
            return;
        }
        DrumLeakSound playing = PLAYING.get(pos);
        // An entry left from another level, or one the sound manager no longer plays, is replaced
        // by a new loop.
        if (playing != null && playing.level == mc.level && !playing.isStopped() && mc.getSoundManager().isActive(playing)) {
            return;
        }
        DrumLeakSound sound = new DrumLeakSound(mc.level, pos);
        PLAYING.put(sound.pos, sound);
        mc.getSoundManager().play(sound);
    }

    private static boolean canHear(Minecraft mc, BlockPos pos) {
        ClientLevel level = mc.level;
        // Distance is measured from the camera to the block's centre: the squared distance must be
        // under 9.
        if (level == null || mc.player == null || pos.distToCenterSqr(mc.gameRenderer.getMainCamera().getPosition()) >= RANGE * RANGE) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        if (!state.is(AzBlocks.WASTE_DRUM.get())) {
            return false;
        }
        BlockPos inFront = pos.relative(state.getValue(WasteDrumBlock.FACING));
        FluidState water = level.getFluidState(inFront);
        // The block the drum's FACING points at must hold water whose fluid height there exceeds
        // 0.3125.
        return water.is(FluidTags.WATER) && water.getHeight(level, inFront) > 0.3125F;
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != level || !canHear(mc, pos)) {
            // Two-argument remove drops the entry only while it still maps to this instance, so a
            // newer loop started by ensure stays registered.
            PLAYING.remove(pos, this);
            stop();
        }
    }
}
