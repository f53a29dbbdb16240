// Stand-in for NeoForge's ItemAbilities: only the members that azeotrope calls.
package net.neoforged.neoforge.common;

public class ItemAbilities {
    public static final ItemAbility SWORD_SWEEP = ItemAbility.get("sword_sweep");
}
