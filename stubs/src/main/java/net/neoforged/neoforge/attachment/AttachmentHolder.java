// Stand-in for NeoForge's AttachmentHolder: the base of entities, chunks and block entities, holding their
// attachments in a map.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    // The value, created from the type's default (and kept) when absent.
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    // Returns the previous value, or null.
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T setData(AttachmentType<T> type, T value) {
        if (value == null) {
            throw new IllegalArgumentException("Attachment values cannot be null; use removeData");
        }
        return (T) attachments.put(type, value);
    }

    // Returns the removed value, or null.
    @SuppressWarnings("unchecked")
    @Nullable
    public <T> T removeData(AttachmentType<T> type) {
        return (T) attachments.remove(type);
    }

    // Saves every attachment whose type has a codec, under the type's registered id; null when nothing to save.
    @Nullable
    public CompoundTag serializeAttachments(HolderLookup.Provider registries) {
        Registry<AttachmentType<?>> types = BuiltInRegistries.registry(NeoForgeRegistries.Keys.ATTACHMENT_TYPES);
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            ResourceLocation id = types.getKey(e.getKey());
            if (id != null && e.getKey().codec != null) {
                encode(e.getKey(), e.getValue(), tag, id.toString());
            }
        }
        return tag.isEmpty() ? null : tag;
    }

    // Reads back what serializeAttachments wrote; unknown ids and undecodable values are skipped.
    public void deserializeAttachments(HolderLookup.Provider registries, CompoundTag tag) {
        Registry<AttachmentType<?>> types = BuiltInRegistries.registry(NeoForgeRegistries.Keys.ATTACHMENT_TYPES);
        for (String key : tag.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            AttachmentType<?> type = id == null ? null : types.get(id);
            if (type != null && type.codec != null) {
                decode(type, tag.get(key));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void encode(AttachmentType<T> type, Object value, CompoundTag into, String key) {
        type.codec.encodeStart(NbtOps.INSTANCE, (T) value).result().ifPresent(saved -> into.put(key, saved));
    }

    private <T> void decode(AttachmentType<T> type, Tag saved) {
        type.codec.parse(NbtOps.INSTANCE, saved).result().ifPresent(value -> attachments.put(type, value));
    }
}
