// Stand-in for Minecraft's ModelBlockRenderer: only the members that azeotrope calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/** Turns a block model into vertices; the stand-in emits none. */
public class ModelBlockRenderer {
    public void tesselateBlock(BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos,
                               PoseStack pose, VertexConsumer out, boolean checkSides, RandomSource random, long seed,
                               int overlay, ModelData data, RenderType renderType) {
    }
}
