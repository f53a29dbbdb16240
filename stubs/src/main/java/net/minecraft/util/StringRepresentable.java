// Stand-in for Minecraft's StringRepresentable: only the members that azeotrope calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** A value with a stable lower-case name, used in block state properties and codecs. */
public interface StringRepresentable {
    String getSerializedName();

    /** A codec writing an enum constant as its serialized name and reading it back by that name. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        Map<String, E> byName = new HashMap<>();
        for (E e : values.get()) byName.put(e.getSerializedName(), e);
        return Codec.STRING.comapFlatMap(name -> {
            E e = byName.get(name);
            return e != null ? DataResult.success(e) : DataResult.error(() -> "Unknown element name: " + name);
        }, StringRepresentable::getSerializedName);
    }
}
