// Stand-in for Minecraft's StructureTemplatePool: only the members that azeotrope calls.
package net.minecraft.world.level.levelgen.structure.pools;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

public class StructureTemplatePool {
    /** Whether a piece keeps its shape or follows the ground. */
    public enum Projection implements StringRepresentable {
        RIGID("rigid"),
        TERRAIN_MATCHING("terrain_matching");

        /**
         * An unknown name throws here, where Minecraft's codec gives an error result.
         */
        public static final Codec<Projection> CODEC = Codec.STRING.xmap(Projection::byName,
                Projection::getSerializedName);

        private final String name;

        Projection(String name) {
            this.name = name;
        }

        public static Projection byName(String name) {
            for (Projection p : values()) {
                if (p.name.equals(name)) return p;
            }
            throw new IllegalArgumentException("Unknown projection: " + name);
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }
}
