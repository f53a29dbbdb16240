// Stand-in for Minecraft's DirectionProperty: only the members that azeotrope calls.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, Collection<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty create(String name, Iterable<Direction> values) {
        List<Direction> list = new ArrayList<>();
        for (Direction d : values) list.add(d);
        return new DirectionProperty(name, list);
    }
}
