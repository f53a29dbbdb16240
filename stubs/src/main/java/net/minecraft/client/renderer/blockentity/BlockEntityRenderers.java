// Stand-in for Minecraft's BlockEntityRenderers: only the members that azeotrope calls.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The providers of the block-entity renderers, by type; the renderers are built from them on each reload. */
public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type,
                                                        BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Builds one renderer per registered type with the context. */
    public static Map<BlockEntityType<?>, BlockEntityRenderer<?>> createEntityRenderers(
            BlockEntityRendererProvider.Context context) {
        Map<BlockEntityType<?>, BlockEntityRenderer<?>> built = new LinkedHashMap<>();
        // A provider that throws escapes unwrapped here; Minecraft rethrows it naming the block
        // entity type.
        PROVIDERS.forEach((type, provider) -> built.put(type, provider.create(context)));
        return built;
    }
}
