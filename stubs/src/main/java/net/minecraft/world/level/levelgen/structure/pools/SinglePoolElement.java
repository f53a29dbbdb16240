// Stand-in for Minecraft's SinglePoolElement: a pool piece made of one template, placed through its processors.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.Optional;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorList;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class SinglePoolElement extends StructurePoolElement {
    /** A template named by id (the stand-in keeps no inline templates). */
    private static final Codec<Either<ResourceLocation, StructureTemplate>> TEMPLATE_CODEC =
            ResourceLocation.CODEC.xmap(Either::left, e -> e.left().orElseThrow());
    /** A processor list by id or inline. */
    private static final Codec<Holder<StructureProcessorList>> PROCESSORS_CODEC = StructureProcessorType.LIST_CODEC;

    protected final Either<ResourceLocation, StructureTemplate> template;
    protected final Holder<StructureProcessorList> processors;
    protected final Optional<LiquidSettings> overrideLiquidSettings;

    protected SinglePoolElement(Either<ResourceLocation, StructureTemplate> template,
                                Holder<StructureProcessorList> processors,
                                StructureTemplatePool.Projection projection,
                                Optional<LiquidSettings> overrideLiquidSettings) {
        super(projection);
        this.template = template;
        this.processors = processors;
        this.overrideLiquidSettings = overrideLiquidSettings;
    }

    protected static <E extends SinglePoolElement> RecordCodecBuilder<E, Either<ResourceLocation, StructureTemplate>>
            templateCodec() {
        // Encoding an element that holds an inline template throws NoSuchElementException here,
        // where Minecraft's codec returns an error result instead.
        return TEMPLATE_CODEC.fieldOf("location").forGetter(e -> e.template);
    }

    protected static <E extends SinglePoolElement> RecordCodecBuilder<E, Holder<StructureProcessorList>>
            processorsCodec() {
        return PROCESSORS_CODEC.fieldOf("processors").forGetter(e -> e.processors);
    }

    protected static <E extends SinglePoolElement> RecordCodecBuilder<E, Optional<LiquidSettings>>
            overrideLiquidSettingsCodec() {
        return LiquidSettings.CODEC.optionalFieldOf("override_liquid_settings").forGetter(e -> e.overrideLiquidSettings);
    }

    private StructureTemplate template(StructureTemplateManager templates) {
        return template.map(templates::getOrCreate, t -> t);
    }

    public BoundingBox getBoundingBox(StructureTemplateManager templates, BlockPos pos, Rotation rotation) {
        return template(templates).getBoundingBox(pos, rotation);
    }

    public boolean place(StructureTemplateManager templates, WorldGenLevel level, StructureManager structures,
                         ChunkGenerator generator, BlockPos offset, BlockPos pos, Rotation rotation,
                         BoundingBox box, RandomSource random, LiquidSettings liquidSettings, boolean keepJigsaws) {
        // Minecraft's settings also clip to box, use the override or given liquid settings, drop
        // structure blocks, replace jigsaws unless keepJigsaws and add the projection's
        // processors, and Minecraft then handles data markers. This stub sets only the rotation
        // and the list's processors, and ignores generator, structures, box, random,
        // liquidSettings and keepJigsaws.
        StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(rotation);
        for (StructureProcessor processor : processors.value().list()) settings.addProcessor(processor);
        // Places with UPDATE_CLIENTS alone and no random source, where Minecraft also passes the
        // random source and adds the known-shape flag.
        return template(templates).placeInWorld(level, offset, pos, settings, net.minecraft.world.level.block.Block.UPDATE_CLIENTS);
    }
}
