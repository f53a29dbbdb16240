package ru.zaldeto.azeotrope.registry;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import ru.zaldeto.azeotrope.world.ContaminationPoints;

/** Данные, прикреплённые к чанкам, мобам и игрокам. */
public final class AzAttachments {

    /**
     * Every attachment below has a serializer, so it is written with its holder and read back on
     * load.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "azeotrope");

    /** Точки заражения чанка; создаётся пустой при первом обращении. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ContaminationPoints>> CONTAMINATION_POINTS =
            ATTACHMENTS.register("contamination_points", () -> AttachmentType.builder(() -> new ContaminationPoints())
                    .serialize(ContaminationPoints.CODEC).build());

    /**
     * Old single contamination value of a chunk; only read and removed when the chunk loads, to be
     * converted into points.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Integer>> CONTAMINATION =
            ATTACHMENTS.register("contamination", () -> AttachmentType.builder(() -> 0)
                    .serialize(Codec.INT).build());

    /** Old per-mob mutation flag; a mob joining with it set is converted into its mutant. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> MUTATED =
            ATTACHMENTS.register("mutated", () -> AttachmentType.builder(() -> false)
                    .serialize(Codec.BOOL).build());

    /**
     * Состояние органов, толерантность и зависимость игрока. Not copied on death: a respawned
     * body starts clean.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CompoundTag>> PHARMA =
            ATTACHMENTS.register("pharma", () -> AttachmentType.builder(() -> new CompoundTag())
                    .serialize(CompoundTag.CODEC).build());

    /** Каталог исследований игрока; знания переживают смерть. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<CompoundTag>> RESEARCH =
            ATTACHMENTS.register("research", () -> AttachmentType.builder(() -> new CompoundTag())
                    .serialize(CompoundTag.CODEC).copyOnDeath().build());

    /** Владелец отказался превращать этого волка в робопса. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> DOG_REFUSED =
            ATTACHMENTS.register("dog_refused", () -> AttachmentType.builder(() -> false)
                    .serialize(Codec.BOOL).build());

    /** Наследие уже вручено этому игроку; награда выдаётся один раз, смерть её не сбрасывает. */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<Boolean>> LEGACY_AWARDED =
            ATTACHMENTS.register("legacy_awarded", () -> AttachmentType.builder(() -> false)
                    .serialize(Codec.BOOL).copyOnDeath().build());

    /**
     * Holder of static registrations only; no instances.
     */
    private AzAttachments() {
    }
}
