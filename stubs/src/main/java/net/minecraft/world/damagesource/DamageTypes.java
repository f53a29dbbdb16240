// Stand-in for Minecraft's DamageTypes: only the members that azeotrope calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla damage types; the types themselves go into the damage type registry here. */
public final class DamageTypes {
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall", 0.0f);
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown", 0.0f);
    public static final ResourceKey<DamageType> FALL = register("fall", "fall", 0.0f);
    public static final ResourceKey<DamageType> SWEET_BERRY_BUSH = register("sweet_berry_bush", "sweetBerryBush", 0.1f);
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", 0.0f);
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion", 0.1f);
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player", 0.1f);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", 0.1f);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", 0.1f);

    private static ResourceKey<DamageType> register(String name, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.registry(Registries.DAMAGE_TYPE), key, new DamageType(msgId, exhaustion));
        return key;
    }

    private DamageTypes() {
    }
}
