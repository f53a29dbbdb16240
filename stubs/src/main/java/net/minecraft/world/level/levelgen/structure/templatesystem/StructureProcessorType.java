// Stand-in for Minecraft's StructureProcessorType: names a processor kind by its codec.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.RecordBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

@FunctionalInterface
public interface StructureProcessorType<P extends StructureProcessor> {
    /** One processor: {"processor_type": the id of its type, ...the fields of its type's codec}. */
    Codec<StructureProcessor> SINGLE_CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encode(StructureProcessor input, DynamicOps<T> ops, T prefix) {
            StructureProcessorType<StructureProcessor> type = (StructureProcessorType<StructureProcessor>) input.getType();
            RecordBuilder<T> fields = new RecordBuilder<>(ops);
            fields.add("processor_type", DataResult.success(
                    ops.createString(BuiltInRegistries.STRUCTURE_PROCESSOR.getKey(type).toString())));
            return type.codec().encode(input, ops, fields).build();
        }

        @Override
        public <T> DataResult<Pair<StructureProcessor, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T name = map.get("processor_type");
                if (name == null) return DataResult.error(() -> "No processor_type in " + input);
                return ops.getStringValue(name).flatMap(id -> BuiltInRegistries.STRUCTURE_PROCESSOR
                        .getOptional(ResourceLocation.tryParse(id))
                        .map(type -> type.codec().decode(ops, map).map(p -> Pair.of((StructureProcessor) p, ops.empty())))
                        .orElseGet(() -> DataResult.error(() -> "Unknown processor type " + id)));
            });
        }
    };

    /** A processor list written out: {"processors": [...]} or the bare list. */
    Codec<StructureProcessorList> DIRECT_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(StructureProcessorList input, DynamicOps<T> ops, T prefix) {
            return new RecordBuilder<>(ops).add("processors", SINGLE_CODEC.listOf().encodeStart(ops, input.list())).build();
        }

        @Override
        public <T> DataResult<Pair<StructureProcessorList, T>> decode(DynamicOps<T> ops, T input) {
            T list = ops.getMap(input).result().map(map -> map.get("processors")).orElse(input);
            if (list == null) return DataResult.error(() -> "No processors in " + input);
            return SINGLE_CODEC.listOf().parse(ops, list).map(l -> Pair.of(new StructureProcessorList(l), ops.empty()));
        }
    };

    /**
     * A processor list as a pool element names it: the id of data/(ns)/worldgen/processor_list/(path).json, or the
     * list inline. It is written back inline.
     */
    Codec<Holder<StructureProcessorList>> LIST_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encode(Holder<StructureProcessorList> input, DynamicOps<T> ops, T prefix) {
            // A list is always written out inline, even when it was read from an id, where
            // Minecraft's registry file codec writes a registered list back as its id.
            return DIRECT_CODEC.encodeStart(ops, input.value());
        }

        @Override
        public <T> DataResult<Pair<Holder<StructureProcessorList>, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<String> name = ops.getStringValue(input);
            DataResult<StructureProcessorList> list = name.isSuccess() ? named(name.getOrThrow())
                    : DIRECT_CODEC.parse(ops, input);
            return list.map(l -> Pair.of(Holder.direct(l), ops.empty()));
        }

        private static DataResult<StructureProcessorList> named(String name) {
            ResourceLocation id = ResourceLocation.tryParse(name);
            if (id == null) return DataResult.error(() -> "Bad processor list id " + name);
            // The JSON file is read and parsed again on each decode, and the result is wrapped
            // with Holder.direct, where Minecraft looks the id up in its processor list registry
            // and gives a reference holder.
            String text = ResourceManager.SERVER_DATA.listJson("worldgen/processor_list").get(id);
            if (text == null) return DataResult.error(() -> "Unknown processor list " + id);
            return DIRECT_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(text));
        }
    };

    MapCodec<P> codec();
}
