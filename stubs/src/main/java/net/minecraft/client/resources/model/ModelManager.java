// Stand-in for Minecraft's ModelManager: only the members that azeotrope calls.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

/**
 * The baked models by location. The stand-in bakes no model files, so every lookup that finds nothing gives
 * the missing model: no quads, solid, drawn with the missing sprite.
 */
public class ModelManager {
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missingModel;

    public ModelManager() {
        TextureAtlasSprite missing = new TextureAtlas(TextureAtlas.LOCATION_BLOCKS)
                .getSprite(ResourceLocation.withDefaultNamespace("missingno"));
        this.missingModel = new BakedModel() {
            @Override
            public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data,
                                            RenderType renderType) {
                // Minecraft's missing model is a textured cube; this one has no quads, so nothing
                // of it is drawn.
                return List.of();
            }

            @Override
            public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
                return ChunkRenderTypeSet.of(RenderType.solid());
            }

            @Override
            public TextureAtlasSprite getParticleIcon(ModelData data) {
                return missing;
            }
        };
    }

    /**
     * Glue: the host's bake. With no model files each block state's model location gets the blank model; then
     * ModelEvent.ModifyBakingResult is posted, and the models it leaves are the ones looked up.
     */
    public void bake(IEventBus modBus) {
        Map<ModelResourceLocation, BakedModel> baked = new HashMap<>();
        // Only block-state locations are filled. Minecraft also bakes item ("inventory") and
        // standalone models, which here exist only if the event adds them.
        for (Block block : BuiltInRegistries.BLOCK) {
            for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                baked.put(BlockModelShaper.stateToModelLocation(state), missingModel);
            }
        }
        modBus.post(new ModelEvent.ModifyBakingResult(baked));
        models.putAll(baked);
    }

    public BakedModel getModel(ModelResourceLocation location) {
        return models.getOrDefault(location, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }
}
