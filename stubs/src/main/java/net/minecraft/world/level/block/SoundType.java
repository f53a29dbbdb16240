// Stand-in for Minecraft's SoundType: the sounds of a block (nothing is played in the stand-in).
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType WOOD = of("wood");
    public static final SoundType STONE = of("stone");
    public static final SoundType METAL = of("metal", 1.0f, 1.5f);
    public static final SoundType GLASS = of("glass");
    public static final SoundType WOOL = of("wool");
    public static final SoundType SAND = of("sand");
    public static final SoundType GRASS = of("grass");
    /**
     * Vanilla crops use grass step, hit and fall sounds and a crop-planted place sound, not the
     * block.crop ids built here.
     */
    public static final SoundType CROP = of("crop");
    public static final SoundType LANTERN = of("lantern");
    public static final SoundType NETHERRACK = of("netherrack");
    public static final SoundType NETHERITE_BLOCK = of("netherite_block");
    public static final SoundType SLIME_BLOCK = of("slime_block");
    public static final SoundType FUNGUS = of("fungus");
    public static final SoundType CALCITE = of("calcite");
    public static final SoundType COPPER = of("copper");
    public static final SoundType DEEPSLATE = of("deepslate");
    public static final SoundType DEEPSLATE_BRICKS = of("deepslate_bricks");

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;
    private final SoundEvent hitSound;
    private final SoundEvent fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
                     SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private static SoundType of(String name) {
        return of(name, 1.0f, 1.0f);
    }

    private static SoundType of(String name, float volume, float pitch) {
        return new SoundType(volume, pitch, event(name, "break"), event(name, "step"), event(name, "place"),
                event(name, "hit"), event(name, "fall"));
    }

    private static SoundEvent event(String name, String what) {
        // Creates a new SoundEvent on each call instead of using the registered vanilla constants.
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("block." + name + "." + what));
    }

    public float getVolume() {
        return volume;
    }

    public float getPitch() {
        return pitch;
    }

    public SoundEvent getBreakSound() {
        return breakSound;
    }


    public SoundEvent getPlaceSound() {
        return placeSound;
    }
}
