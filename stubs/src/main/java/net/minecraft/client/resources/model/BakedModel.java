// Stand-in for Minecraft's BakedModel (with NeoForge's additions): only the members that azeotrope calls.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

/** A baked model: its quads per side and render type, the render types it uses and its particle sprite. */
public interface BakedModel {
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data,
                             RenderType renderType);

    ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data);

    TextureAtlasSprite getParticleIcon(ModelData data);
}
