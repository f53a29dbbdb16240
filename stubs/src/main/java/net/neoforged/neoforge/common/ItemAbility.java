// Stand-in for NeoForge's ItemAbility: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// A named action a tool can perform; one instance per name, so abilities compare with ==.
public final class ItemAbility {
    private static final Map<String, ItemAbility> BY_NAME = new ConcurrentHashMap<>();

    private final String name;

    private ItemAbility(String name) {
        this.name = name;
    }

    public static ItemAbility get(String name) {
        return BY_NAME.computeIfAbsent(name, ItemAbility::new);
    }

    @Override
    public String toString() {
        return "ItemAbility[" + name + "]";
    }
}
