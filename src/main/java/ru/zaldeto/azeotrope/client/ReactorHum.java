/*
 * Plays a looping hum from the nearest active reactor console near the local player. Every tenth
 * tick of the player, onLevelTick searches the loaded chunks around them for the closest console
 * whose ACTIVE state is set, within twenty blocks. It then starts one Hum there, which ticks by
 * itself, easing its volume up while the console runs and the player stays near, and down
 * otherwise. The static playing field ties the two together: while it holds a sound no new search
 * runs, and the Hum clears it when it closes after a long silence.
 */
package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.block.ReactorConsoleBlock;
import ru.zaldeto.azeotrope.block.entity.ReactorConsoleBlockEntity;
import ru.zaldeto.azeotrope.registry.AzNuclear;

/**
 * Plays a looping hum from the nearest running reactor console near the player.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class ReactorHum {

    /** How far away, in blocks, a running console is found. */
    private static final double REACH = 20.0;

    /** The volume the hum swells to. */
    private static final float LOUD = 0.9f;

    /** Every this many ticks the neighbourhood around the player is looked at again. */
    private static final int SCAN_EVERY = 10;

    /** Ticks of silence after which the hum is stopped and forgotten. */
    private static final int PATIENCE = 40;

    /**
     * The one hum being tracked, or null while the next search may start another.
     */
    private static Hum playing;

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Only the client level the player is in is handled; others, and the server's levels, are
        // skipped.
        if (!event.getLevel().isClientSide()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || mc.level != event.getLevel()) return;

        // A sound the manager no longer reports as active is forgotten here.
        if (playing != null && !mc.getSoundManager().isActive(playing)) playing = null;
        // A hum still playing, even while fading out, blocks any new search until it closes.
        if (playing != null || mc.player.tickCount % SCAN_EVERY != 0) return;

        BlockPos at = nearestRunning(mc.level, mc.player.blockPosition());
        if (at == null) return;

        playing = new Hum(at);
        mc.getSoundManager().play(playing);
    }

    /** The nearest running console within reach, searched in the loaded chunks around the player. */
    @Nullable
    private static BlockPos nearestRunning(Level level, BlockPos from) {
        ChunkPos centre = new ChunkPos(from);
        BlockPos best = null;
        // Starting at REACH squared means only consoles strictly closer than twenty blocks can
        // win.
        double bestSq = REACH * REACH;

        // The five-by-five ring of chunks reaches at least 32 blocks past the centre chunk's
        // edges, which covers twenty blocks from anywhere inside it. Chunks not loaded are
        // skipped.
        for (int cx = centre.x - 2; cx <= centre.x + 2; cx++) {
            for (int cz = centre.z - 2; cz <= centre.z + 2; cz++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;

                for (BlockEntity be : chunk.getBlockEntities().values()) {
                    if (!(be instanceof ReactorConsoleBlockEntity)) continue;
                    // Only consoles whose state is ACTIVE count.
                    if (!running(be.getBlockState())) continue;

                    double sq = be.getBlockPos().distSqr(from);
                    if (sq < bestSq) {
                        bestSq = sq;
                        best = be.getBlockPos();
                    }
                }
            }
        }
        return best;
    }

    private static boolean running(BlockState state) {
        return state.getBlock() instanceof ReactorConsoleBlock
                && state.getValue(ReactorConsoleBlock.ACTIVE);
    }

    private static final class Hum extends AbstractTickableSoundInstance {

        private final BlockPos console;
        private int quiet;

        private Hum(BlockPos console) {
            // Each hum gets its own random source instead of a seeded one.
            super(AzNuclear.REACTOR_HUM.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
            this.console = console;
            this.looping = true;
            this.delay = 0;
            this.volume = 0f;
            this.pitch = 1f;
            // The sound comes from the centre of the console block and fades linearly with
            // distance.
            this.x = console.getX() + 0.5;
            this.y = console.getY() + 0.5;
            this.z = console.getZ() + 0.5;
            this.attenuation = Attenuation.LINEAR;
        }

        /**
         * Lets the sound manager start a sound whose volume is still zero.
         */
        @Override
        public boolean canStartSilent() {
            /* It starts at zero volume and swells in. */
            return true;
        }

        @Override
        public void tick() {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null) {
                close();
                return;
            }

            BlockState state = mc.level.getBlockState(console);
            // 600 is about 24.5 blocks squared. That is wider than the twenty-block search, so a
            // player standing near the edge does not toggle the hum.
            boolean on = running(state)
                    && console.distSqr(mc.player.blockPosition()) < 600.0;

            /* Swell and die away rather than cut. */
            volume += on ? (LOUD - volume) * 0.08f : -volume * 0.1f;

            if (!on && volume < 0.01f) {
                volume = 0f;
                // After 41 quiet ticks in a row the hum stops; any tick with sound resets the
                // count.
                if (++quiet > PATIENCE) close();
            } else {
                quiet = 0;
            }
        }

        private void close() {
            stop();
            // Clears the shared field only if it still points to this hum.
            if (playing == this) playing = null;
        }
    }

    private ReactorHum() {}
}
