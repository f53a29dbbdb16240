// Stand-in for the library's RecordBuilder: only the members that azeotrope calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects the fields of one map value while encoding, with the errors met on the way. */
public final class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<String, T> fields = new LinkedHashMap<>();
    private final List<String> errors = new ArrayList<>();

    public RecordBuilder(DynamicOps<T> ops) {
        this.ops = ops;
    }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial(errors::add).ifPresent(v -> fields.put(key, v));
        return this;
    }

    /** The map value, or an error carrying the map built so far. */
    public DataResult<T> build() {
        T map = ops.createMap(fields.entrySet().stream().map(e -> Pair.of(ops.createString(e.getKey()), e.getValue())));
        if (errors.isEmpty()) {
            return DataResult.success(map);
        }
        String message = String.join("; ", errors);
        return DataResult.error(() -> message, map);
    }
}
