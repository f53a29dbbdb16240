// Stand-in for Minecraft's GameRules: the rules of one world, with their default values.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final Key<BooleanValue> RULE_WATER_SOURCE_CONVERSION = new Key<>("waterSourceConversion", true);
    public static final Key<BooleanValue> RULE_LAVA_SOURCE_CONVERSION = new Key<>("lavaSourceConversion", false);
    public static final Key<IntegerValue> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", 3);

    /**
     * Nothing here ever fills this map, so each get returns the key's default; Minecraft's rules
     * can be changed, for example by /gamerule.
     */
    private final Map<String, Object> values = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) {
        return (Boolean) values.getOrDefault(key.id, key.defaultValue);
    }

    public int getInt(Key<IntegerValue> key) {
        return (Integer) values.getOrDefault(key.id, key.defaultValue);
    }

    public static final class Key<T> {
        private final String id;
        private final Object defaultValue;

        private Key(String id, Object defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }
    }

    public static final class BooleanValue {
        private BooleanValue() {
        }
    }

    public static final class IntegerValue {
        private IntegerValue() {
        }
    }
}
