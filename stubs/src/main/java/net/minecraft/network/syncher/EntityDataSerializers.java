// Stand-in for Minecraft's EntityDataSerializers: only the members that azeotrope calls.
package net.minecraft.network.syncher;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.animal.WolfVariant;

public final class EntityDataSerializers {
    /**
     * Each serializer here is an empty token with no codec, unlike Minecraft's, which carries the
     * stream codec that writes its value.
     */
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Long> LONG = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Direction> DIRECTION = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Holder<WolfVariant>> WOLF_VARIANT = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
