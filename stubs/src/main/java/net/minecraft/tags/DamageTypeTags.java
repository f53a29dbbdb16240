// Stand-in for Minecraft's DamageTypeTags: only the members that azeotrope calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Tag keys of the damage_type registry that azeotrope names; contents come from data/(ns)/tags/damage_type/. */
public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_ARMOR = bind("bypasses_armor");
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = bind("bypasses_invulnerability");
    public static final TagKey<DamageType> IS_FALL = bind("is_fall");

    private DamageTypeTags() {
    }

    private static TagKey<DamageType> bind(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }
}
