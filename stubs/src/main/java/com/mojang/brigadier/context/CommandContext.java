// Stand-in for the library's CommandContext: only the members that azeotrope calls.
package com.mojang.brigadier.context;

import java.util.Map;

/** The source and the parsed arguments of one command run. */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    /** The parsed value of the named argument; throws when absent or of another type. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        if (!box(type).isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + type);
        }
        return box(type).cast(value);
    }

    @SuppressWarnings("unchecked")
    private static <V> Class<V> box(Class<V> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return (Class<V>) Integer.class;
        if (type == boolean.class) return (Class<V>) Boolean.class;
        if (type == long.class) return (Class<V>) Long.class;
        if (type == double.class) return (Class<V>) Double.class;
        if (type == float.class) return (Class<V>) Float.class;
        // byte, short and char stay unboxed here, so they always throw; Brigadier boxes them too.
        return type;
    }
}
