// Stand-in for Minecraft's LiquidSettings: whether placed blocks take on the water already there.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.mojang.serialization.Codec;

public enum LiquidSettings {
    IGNORE_WATERLOGGING("ignore_waterlogging"),
    APPLY_WATERLOGGING("apply_waterlogging");

    /**
     * An unknown name throws IllegalArgumentException, where Minecraft's enum codec returns a
     * decode error.
     */
    public static final Codec<LiquidSettings> CODEC = Codec.STRING.xmap(LiquidSettings::byName, s -> s.name);

    private final String name;

    LiquidSettings(String name) {
        this.name = name;
    }

    private static LiquidSettings byName(String name) {
        for (LiquidSettings s : values()) {
            if (s.name.equals(name)) return s;
        }
        throw new IllegalArgumentException("Unknown liquid settings: " + name);
    }
}
