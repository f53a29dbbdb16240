package ru.zaldeto.azeotrope.client;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;

/** Зацикленный звук, привязанный к позиции блока, а не к сущности.
 * Экземпляры дедуплицируются по (позиция, звук) — повторный запуск не множит звук.
 * Пропал блок или игрок ушёл дальше range — звук останавливается */
public final class BlockLoopSound extends AbstractTickableSoundInstance {

    /**
     * Steps are scaled by loud, so a rise of 0.08×loud reaches full volume in about 13 ticks; the
     * fall of 0.16 takes about 7.
     */
    private static final float RISE = 0.08F; // ~0.6с до полной громкости
    private static final float FALL = 0.16F;

    private record Key(BlockPos pos, SoundEvent sound) {
    }

    /**
     * The client-thread-only map keeps one instance per (pos, sound); finish() removes the entry
     * so that ensure can restart it.
     */
    private static final Map<Key, BlockLoopSound> PLAYING = new HashMap<>();

    private final Key key;
    private final Predicate<BlockState> alive; // блок ещё на месте — иначе звук останавливается
    private final Predicate<BlockState> on;    // звучать в полную громкость
    private final float loud;
    private final double range;

    private BlockLoopSound(Key key, Predicate<BlockState> alive, Predicate<BlockState> on, float loud, double range) {
        super(key.sound(), SoundSource.BLOCKS, SoundInstance.createUnseededRandom());
        this.key = key;
        this.alive = alive;
        this.on = on;
        this.loud = loud;
        this.range = range;
        this.looping = true;
        this.delay = 0;
        this.volume = 0.0F; // fade-in с тишины
        this.x = key.pos().getX() + 0.5;
        this.y = key.pos().getY() + 0.5;
        this.z = key.pos().getZ() + 0.5;
        this.attenuation = Attenuation.LINEAR;
    }

    /** Запустить звук у блока, если он ещё не играет. Звук живёт, пока игрок ближе range */
    public static void ensure(BlockPos pos, SoundEvent sound, Predicate<BlockState> alive,
                              Predicate<BlockState> on, float loud, double range) {
        Minecraft mc = Minecraft.getInstance();
        // immutable() is needed because a mutable BlockPos key would corrupt the map if the caller
        // later changes it.
        Key key = new Key(pos.immutable(), sound);
        BlockLoopSound playing = PLAYING.get(key);
        // The sound is recreated if the old one stopped or was dropped by the sound engine, for
        // example after a channel limit.
        if (playing != null && !playing.isStopped() && mc.getSoundManager().isActive(playing)) return;

        BlockLoopSound loop = new BlockLoopSound(key, alive, on, loud, range);
        PLAYING.put(key, loop);
        mc.getSoundManager().play(loop);
    }

    @Override
    public boolean canStartSilent() {
        // Without this, a sound at volume 0 might not be started at all, and the fade-in would
        // never begin.
        return true; // volume ramp — с нуля
    }

    @Override
    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        // Leaving range or the world ends the sound; a later ensure call starts it again from
        // silence.
        if (mc.level == null || mc.player == null || mc.player.distanceToSqr(x, y, z) > range * range) {
            finish();
            return;
        }

        BlockState state = mc.level.getBlockState(key.pos());
        if (!alive.test(state)) {
            // блок больше не подходит — остановить и забыть
            finish();
            return;
        }

        // While alive but off, it fades to 0 but keeps playing, so switching back on needs no
        // restart.
        float target = on.test(state) ? loud : 0.0F;
        if (volume < target) {
            volume = Math.min(target, volume + RISE * loud);
        } else if (volume > target) {
            volume = Math.max(target, volume - FALL * loud);
        }
    }

    private void finish() {
        PLAYING.remove(key);
        stop();
    }
}
