package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.zaldeto.azeotrope.block.WireBlock;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * The electrical whine rising as the player approaches a live wire. The
 * loudness is driven by the powered wire blocks around the player.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class WireHum {
    /** A metre out is near enough to hear; the closer, the louder. */
    private static final double GONE = 1.0;
    /**
     * Inside a quarter metre the hum is at full loudness; between this and GONE it falls off
     * linearly.
     */
    private static final double FULL = 0.25;
    /**
     * Peak volume; a gap of 0.625 gives 0.32 * (0.375 / 0.75) = 0.16.
     */
    private static final float LOUD = 0.32F;
    /**
     * Both the start check and the running volume update rescan only on ticks where the player's
     * tickCount is a multiple of this.
     */
    private static final int SCAN_EVERY = 3;
    /** Silent ticks tolerated before the hum closes itself. */
    private static final int PATIENCE = 60;

    /** The hum currently playing, or null. */
    private static Hum playing;

    private WireHum() {}

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // Level ticks fire on both sides; only the client level drives sound.
        if (!event.getLevel().isClientSide()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Ignore ticks for any level other than the one the player is in, so one scan runs per
        // tick.
        if (mc.player == null || mc.level == null || mc.level != event.getLevel()) {
            return;
        }

        // A hum the engine dropped without ticking it no longer holds the slot.
        if (playing != null && !mc.getSoundManager().isActive(playing)) {
            playing = null;
        }
        // Only look for a wire every few ticks, and only while nothing is playing.
        if (playing == null && mc.player.tickCount % SCAN_EVERY == 0) {
            // Start only when a powered wire is within GONE; the Hum sets its own volume
            // afterwards.
            if (gapToWire(mc.level, mc.player.getBoundingBox()) < GONE) {
                playing = new Hum();
                mc.getSoundManager().play(playing);
            }
        }
    }

    /** Distance from the player's box to the nearest powered wire, by block. */
    private static double gapToWire(Level level, AABB player) {
        // Scans a 5x5x5 cube around the block holding the box's centre, so wires beyond two blocks
        // are never found and the result stays Double.MAX_VALUE.
        BlockPos here = BlockPos.containing(player.getCenter());
        double best = Double.MAX_VALUE;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dy = -2; dy <= 2; dy++) {
                for (int dz = -2; dz <= 2; dz++) {
                    at.set(here.getX() + dx, here.getY() + dy, here.getZ() + dz);
                    BlockState state = level.getBlockState(at);
                    // Only wire blocks that carry the POWERED property and have it true count.
                    if (!(state.getBlock() instanceof WireBlock)
                            || !state.hasProperty(WireBlock.POWERED)
                            || !state.getValue(WireBlock.POWERED)) {
                        continue;
                    }
                    double gap = gap(player, new AABB(at));
                    if (gap < best) {
                        best = gap;
                        // Touching or overlapping a wire cannot get closer, so the rest of the
                        // scan is skipped.
                        if (best <= 0.0) {
                            return 0.0;
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Euclidean gap between two boxes, zero on any overlap; each axis contributes only where the
     * boxes are apart.
     */
    private static double gap(AABB a, AABB b) {
        double dx = Math.max(0.0, Math.max(b.minX - a.maxX, a.minX - b.maxX));
        double dy = Math.max(0.0, Math.max(b.minY - a.maxY, a.minY - b.maxY));
        double dz = Math.max(0.0, Math.max(b.minZ - a.maxZ, a.minZ - b.maxZ));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Relative and positionless.
     *
     * <p>{@code canStartSilent} is set, so {@code tick} runs however quiet the
     * target, and the sound stops only once it has been silent for
     * {@link #PATIENCE} straight ticks.
     */
    private static final class Hum extends AbstractTickableSoundInstance {
        private float target;
        private int quiet;

        private Hum() {
            // Starts at volume zero and fades in through tick, so a newly found wire does not pop
            // in at full loudness.
            super(AzSounds.WIRE_HUM.get(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
            this.looping = true;
            this.delay = 0;
            this.volume = 0.0F;
            this.pitch = 1.0F;
            this.relative = true;
            this.attenuation = Attenuation.NONE;
        }

        @Override
        public boolean canStartSilent() {
            return true;
        }

        @Override
        public void tick() {
            Minecraft mc = Minecraft.getInstance();
            // Leaving the world ends the hum and frees the slot for the next one.
            if (mc.player == null || mc.level == null) {
                close();
                return;
            }
            if (mc.player.tickCount % SCAN_EVERY == 0) {
                double gap = gapToWire(mc.level, mc.player.getBoundingBox());
                target = gap >= GONE ? 0.0F
                        : (float) (LOUD * Math.min(1.0, (GONE - gap) / (GONE - FULL)));
            }
            // Eases 22% of the way toward the target each tick, so changes fade over a few ticks
            // rather than jumping.
            volume += (target - volume) * 0.22F;
            // Hold the gate open for a little after the wire is gone, then let it
            // sleep.
            if (volume < 0.004F) {
                volume = 0.0F;
                // Closes after more than PATIENCE consecutive silent ticks, about three seconds.
                if (++quiet > PATIENCE) {
                    close();
                }
            } else {
                quiet = 0;
            }
        }

        private void close() {
            stop();
            // Clears the shared slot only if it still holds this hum, so a stale instance never
            // clears a newer one.
            if (playing == this) {
                playing = null;
            }
        }
    }
}
