// Stand-in for Minecraft's RenderSystem: only the members that azeotrope calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.GlStateBackup;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

/**
 * Render state without a GPU: the values that code saves and puts back (projection, sorting, model-view,
 * shader, shader colour) are kept; GL switches do nothing.
 */
public class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static Matrix4f projection = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.ORTHOGRAPHIC_Z;
    private static Supplier<ShaderInstance> shader = () -> null;
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};

    private RenderSystem() {
    }

    /**
     * Empty here, as are the blend, depth-mask, line-width, texture and GL-backup calls; in
     * Minecraft these change or save real GL state.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor srcColor, GlStateManager.DestFactor dstColor,
                                         GlStateManager.SourceFactor srcAlpha, GlStateManager.DestFactor dstAlpha) {
    }

    public static void depthMask(boolean write) {
    }

    public static void lineWidth(float width) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void backupGlState(GlStateBackup backup) {
    }

    public static void restoreGlState(GlStateBackup backup) {
    }

    /** Runs the drawing at once (the stand-in has no graphics quality setting to switch). */
    public static void runAsFancy(Runnable drawing) {
        drawing.run();
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /**
     * Empty here; in Minecraft it copies the model-view stack's top into the matrix that shaders
     * read.
     */
    public static void applyModelViewMatrix() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projection;
    }

    public static VertexSorting getVertexSorting() {
        return vertexSorting;
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projection = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static ShaderInstance getShader() {
        return shader.get();
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }
}
