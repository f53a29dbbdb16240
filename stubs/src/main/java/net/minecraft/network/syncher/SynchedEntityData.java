// Stand-in for Minecraft's SynchedEntityData: only the members that azeotrope calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

/** An entity's synced values, held by accessor id. */
public class SynchedEntityData {
    /** How many ids each class (with its superclasses) has handed out. */
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final Object owner;
    private final Object[] values;

    private SynchedEntityData(Object owner, Object[] values) {
        this.owner = owner;
        this.values = values;
    }

    /** A new accessor for the class; ids continue after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> type, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            Integer count = ID_COUNTS.get(c);
            if (count != null) {
                id = count;
                break;
            }
        }
        // No cap here; Minecraft throws once an id passes 254.
        ID_COUNTS.put(type, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (accessor.id() >= values.length || values[accessor.id()] == null) {
            throw new IllegalArgumentException("Data id " + accessor.id() + " was not defined for " + owner.getClass().getName());
        }
        return (T) values[accessor.id()];
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        get(accessor); // checks that the id was defined
        values[accessor.id()] = value;
    }

    /** Glue: takes the values of the server's entity, as the host's entity data packet carries them. */
    public void assignValues(SynchedEntityData from) {
        for (int id = 0; id < values.length && id < from.values.length; id++) {
            values[id] = from.values[id] instanceof ItemStack stack ? stack.copy() : from.values[id];
        }
    }

    /** Collects the define calls of an entity's defineSynchedData chain. */
    public static class Builder {
        private final Object owner;
        private final Map<Integer, Object> defined = new HashMap<>();

        public Builder(Object owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (defined.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + " in " + owner.getClass().getName());
            }
            defined.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            // Undefined ids stay null until get; Minecraft's build throws on any gap.
            int size = defined.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            Object[] values = new Object[size];
            defined.forEach((id, value) -> values[id] = value);
            return new SynchedEntityData(owner, values);
        }
    }
}
