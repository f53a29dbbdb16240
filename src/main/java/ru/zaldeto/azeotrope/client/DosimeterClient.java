package ru.zaldeto.azeotrope.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import ru.zaldeto.azeotrope.item.DosimeterItem;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * HUD readout, reading history and clicking sound for a tablet held in dosimeter mode.
 */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class DosimeterClient {

    /** How far above the bottom of the screen the number sits. */
    private static final int LIFT = 58;

    /** Ticks per second the reading stays hidden at the top band. */
    private static final int BLINK = 10;

    private static Clicks clicks;

    public static int effective() { return ZoneAir.effective(); }

    /** The dosimeter tablet in either hand, or empty if you are not carrying one. */
    public static net.minecraft.world.item.ItemStack inHand() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null) return net.minecraft.world.item.ItemStack.EMPTY;
        for (net.minecraft.world.item.ItemStack s : new net.minecraft.world.item.ItemStack[]{
                mc.player.getMainHandItem(), mc.player.getOffhandItem()}) {
            if (s.getItem() instanceof OstwaldTabletItem
                    && OstwaldTabletItem.dosimeter(s)) return s;
        }
        return net.minecraft.world.item.ItemStack.EMPTY;
    }

    /** The tablet only measures while it has charge. */
    public static boolean live(net.minecraft.world.item.ItemStack tablet) {
        return OstwaldTabletItem.charge(tablet) > 0;
    }

    public static int alarm(net.minecraft.world.item.ItemStack stack) {
        return DosimeterItem.level(effective());
    }

    public static final int HISTORY = 120;
    private static final int[] history = new int[HISTORY];
    private static int written;
    private static long lastSample = Long.MIN_VALUE;

    /** Stored reading by age: index zero is the newest, each later one a second older; -1 if none. */
    public static int past(int seconds) {
        // Asking further back than was ever written, or beyond the ring size, gives -1 rather than
        // a stale slot.
        if (seconds >= written || seconds >= HISTORY) return -1;
        // floorMod keeps the index in range; with written 125 and seconds 0 it reads slot 124 %
        // 120 = 4.
        return history[Math.floorMod(written - 1 - seconds, HISTORY)];
    }

    private static void sample(long gameTime) {
        // At most one sample per 20-tick second; the MIN_VALUE check lets the very first tick
        // always record.
        if (gameTime / 20 == lastSample / 20 && lastSample != Long.MIN_VALUE) return;
        lastSample = gameTime;
        // Once written passes HISTORY the oldest entry is overwritten.
        history[written % HISTORY] = effective();
        written++;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Hidden together with the rest of the HUD when the GUI is turned off.
        if (mc.player == null || mc.options.hideGui) return;

        ItemStack stack = inHand();
        if (stack.isEmpty()) return;

        GuiGraphics g = event.getGuiGraphics();
        int cx = g.guiWidth() / 2;
        int y = g.guiHeight() - LIFT;

        /* Without charge the readout shows dashes instead of a number. */
        if (!live(stack)) {
            String dead = "— — —";
            // Colour index 4 is used for the uncharged display.
            g.drawString(mc.font, dead, cx - mc.font.width(dead) / 2, y,
                    DosimeterItem.colour(4), true);
            return;
        }

        int ppm = effective();
        int level = DosimeterItem.level(ppm);

        /* At the top band the number blinks. */
        if (level == 3 && mc.player.tickCount % 20 < BLINK) return;

        String text = Integer.toString(ppm);
        g.drawString(mc.font, text, cx - mc.font.width(text) / 2, y,
                DosimeterItem.colour(level), true);
    }

    /** Keeps a clicking loop matching the current alarm level, and samples the history. */
    @SubscribeEvent
    public static void onSoundTick(LevelTickEvent.Post event) {
        // Server level ticks also fire this event; only the client's own level counts.
        if (!event.getLevel().isClientSide()) return;
        Minecraft mc = Minecraft.getInstance();
        // With several levels ticking, this keeps one update per tick.
        if (mc.player == null || mc.level != event.getLevel()) return;

        /* Sound and sampling only while a charged dosimeter tablet is held. */
        ItemStack stack = inHand();
        boolean on = !stack.isEmpty() && live(stack);
        if (on) sample(mc.level.getGameTime());
        int want = on ? DosimeterItem.level(effective()) : -1;
        int playing = clicks == null || !mc.getSoundManager().isActive(clicks) ? -1 : clicks.level;
        // A new sound is made only when the level changes, so the loop is not restarted every
        // tick.
        if (want == playing) return;

        // The old loop stops before the new one starts, so two levels never overlap.
        if (clicks != null) { clicks.close(); clicks = null; }
        if (want < 0) return;
        clicks = new Clicks(track(want), want);
        mc.getSoundManager().play(clicks);
    }

    private static SoundEvent track(int level) {
        return switch (level) {
            case 1 -> AzSounds.DOSIMETER_1.get();
            case 2 -> AzSounds.DOSIMETER_2.get();
            case 3 -> AzSounds.DOSIMETER_3.get();
            default -> AzSounds.DOSIMETER_0.get();
        };
    }

    /**
     * Looping click track for one alarm level; it starts silent and fades in to its
     * level's volume, and stops once the tablet is no longer held.
     */
    private static final class Clicks extends AbstractTickableSoundInstance {
        private final int level;
       private final float loud;

        private Clicks(SoundEvent sound, int level) {
            super(sound, SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
            this.level = level;
            this.loud = switch (level) {
                case 1 -> 0.42F;
                case 2 -> 0.62F;
                case 3 -> 0.85F;
                default -> 0.26F;
            };
            // Starts at zero volume; canStartSilent lets it play anyway and fade in from tick().
            this.looping = true;
             this.delay = 0;
             this.volume = 0F;
             this.pitch = 1F;
             // Relative with no attenuation, so the clicks are equally loud wherever the player
             // turns.
             this.relative = true;
             this.attenuation = SoundInstance.Attenuation.NONE;
        }

        @Override public boolean canStartSilent() { return true; }

        @Override
        public void tick() {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || DosimeterClient.inHand().isEmpty()) {
                close();
                // Clear the shared field only if it still points here, so a newer loop is not
                // dropped.
                if (clicks == this) clicks = null;
                return;
            }
            /* Ease toward the target volume instead of jumping. */
            volume += (loud - volume) * 0.18F;
        }

        private void close() { stop(); }
    }

    private DosimeterClient() {}
}
