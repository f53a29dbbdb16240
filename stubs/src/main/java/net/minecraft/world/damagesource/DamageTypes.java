// Stand-in for Minecraft's DamageTypes: only the members that azeotrope calls.
package net.minecraft.world.damagesource;

import java.util.Map;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.animal.WolfVariant;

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

    /**
     * Unlike Minecraft, where these constants are plain keys and the types come from data, making
     * a key here also registers its type.
     */
    private static ResourceKey<DamageType> register(String name, String msgId, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        Registry.register(BuiltInRegistries.registry(Registries.DAMAGE_TYPE), key, new DamageType(msgId, exhaustion));
        return key;
    }

    /**
     * Launcher glue: the data-driven entries the code looks up by key, read from the classpath into their
     * registries: data/(ns)/damage_type/*.json ({"message_id", "exhaustion"}) and data/(ns)/wolf_variant/*.json
     * ({"wild_texture", "tame_texture", "angry_texture"} as "ns:entity/..." texture ids). Ids already present stay.
     */
    public static void loadData() {
        // Only message_id and a missing-allowed exhaustion (0 when absent) are read; Minecraft's
        // codec requires exhaustion and scaling, which this one ignores.
        Codec<DamageType> damageType = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
                Codec.FLOAT.optionalFieldOf("exhaustion", 0.0f).forGetter(DamageType::exhaustion)
        ).apply(i, DamageType::new));
        // The file names the texture as "ns:entity/x"; the variant keeps the file path "ns:textures/entity/x.png".
        Codec<ResourceLocation> texture = ResourceLocation.CODEC.xmap(
                id -> ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/" + id.getPath() + ".png"),
                id -> ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                        id.getPath().replaceFirst("^textures/", "").replaceFirst("\\.png$", "")));
        // Reads the three textures only; the biomes field that Minecraft's wolf variant also
        // carries is ignored.
        Codec<WolfVariant> wolfVariant = RecordCodecBuilder.create(i -> i.group(
                texture.fieldOf("wild_texture").forGetter(WolfVariant::wildTexture),
                texture.fieldOf("tame_texture").forGetter(WolfVariant::tameTexture),
                texture.fieldOf("angry_texture").forGetter(WolfVariant::angryTexture)
        ).apply(i, WolfVariant::new));
        load("damage_type", BuiltInRegistries.registry(Registries.DAMAGE_TYPE), damageType);
        load("wolf_variant", BuiltInRegistries.registry(Registries.WOLF_VARIANT), wolfVariant);
    }

    private static <T> void load(String folder, Registry<T> registry, Codec<T> codec) {
        for (Map.Entry<ResourceLocation, String> file : ResourceManager.SERVER_DATA.listJson(folder).entrySet()) {
            if (registry.containsKey(file.getKey())) {
                continue;
            }
            codec.parse(JsonOps.INSTANCE, JsonParser.parseString(file.getValue()))
                    .resultOrPartial(error -> System.err.println("[stand-in] bad " + folder + " " + file.getKey() + ": " + error))
                    .ifPresent(value -> Registry.register(registry, file.getKey(), value));
        }
    }

    private DamageTypes() {
    }
}
