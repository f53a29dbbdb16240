// Stand-in for Minecraft's EntityDataSerializers: only the members that azeotrope calls.
package net.minecraft.network.syncher;

import net.minecraft.core.Direction;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Long> LONG = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() { };
    public static final EntityDataSerializer<Direction> DIRECTION = new EntityDataSerializer<>() { };

    private EntityDataSerializers() {
    }
}
