// Stand-in for Minecraft's BlockItemStateProperties: only the members that azeotrope calls.
package net.minecraft.world.item.component;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import org.jetbrains.annotations.Nullable;

/** Block-state property values (by name, as strings) that a block item carries. */
public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());
    public static final Codec<BlockItemStateProperties> CODEC = Codec.unboundedMap(Codec.STRING, Codec.STRING)
            .xmap(BlockItemStateProperties::new, BlockItemStateProperties::properties);
    public static final StreamCodec<ByteBuf, BlockItemStateProperties> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> next = new HashMap<>(properties);
        next.put(property.getName(), property.getName(value));
        return new BlockItemStateProperties(Map.copyOf(next));
    }

    @Nullable
    public <T extends Comparable<T>> T get(Property<T> property) {
        String raw = properties.get(property.getName());
        return raw == null ? null : property.getValue(raw).orElse(null);
    }

    /** The state with each carried value that names one of its properties set; other values are ignored. */
    public BlockState apply(BlockState state) {
        for (Property<?> property : state.getProperties()) {
            String raw = properties.get(property.getName());
            if (raw != null) state = set(state, property, raw);
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String raw) {
        return property.getValue(raw).map(value -> state.setValue(property, value)).orElse(state);
    }
}
