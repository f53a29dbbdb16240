package ru.zaldeto.azeotrope.registry;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.item.AlbumData;
import ru.zaldeto.azeotrope.photo.PhotoRec;

/** Компоненты данных предметов мода. */
public final class AzDataComponents {

    /**
     * Other holders (AzPaint, AzNuclear) add their own components to this register, so it must
     * be attached to the mod bus before the data component registry event fires.
     */
    public static final DeferredRegister<DataComponentType<?>> REGISTRY =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "azeotrope");

    // ---- Text ------------------------------------------------------------

    /** Формат снимка (id PhotoFormat). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PHOTO_FORMAT = text("photo_format");
    /** Id кадра в хранилище снимков. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> FRAME = text("frame");
    /** Газ в сосуде: id жидкости. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> GAS = text("gas");
    /** Находка: номер чертежа или вывод анализа, записанный текстом. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> FINDING = text("finding");
    /** Стадия фотопроцесса (Stage.id). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PHOTO_STAGE = text("photo_stage");
    /** Объектив, которым сделан снимок. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PHOTO_LENS = text("photo_lens");
    /** Светофильтр, с которым сделан снимок. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PHOTO_FILTER = text("photo_filter");
    /** Чьё ядро у спаренного планшета (имя владельца терминала). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> TABLET_CORE = text("tablet_core");
    /** Имя лауреата на Нобелевской премии. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> LAUREATE = text("laureate");
    /** UUID владельца ядра данных. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> CORE_OWNER = text("core_owner");
    /** Вид ядра данных. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> CORE_KIND = text("core_kind");

    // ---- Numbers ---------------------------------------------------------

    /** Заряд (FE) аккумуляторов, ячеек, брони и инструментов. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CHARGE = number("charge");
    /** Количество газа в сосуде, мБ. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> GAS_AMOUNT = number("gas_amount");
    /** Уровень заражения предмета. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> TAINT = number("taint");
    /** Цвет фауна-чипа, RGB. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> FAUNA_COLOUR = number("fauna_colour");
    /** Режим бура. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DRILL_MODE = number("drill_mode");
    /** Модули бура: запас, скорость, площадь. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DRILL_STORE = number("drill_store");
    /**
     * Drill modules are three separate components, so each can be missing on its own; a missing
     * one reads as null from the stack, not 0.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DRILL_SPEED = number("drill_speed");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> DRILL_AREA = number("drill_area");
    /** Накопленный остаток износа фильтра противогаза, ещё не ставший уроном. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> MASK_FILTER_REMAINDER = number("mask_filter_remainder");
    /** Номер ядра данных. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CORE_INDEX = number("core_index");

    /** Чистота реагента, 0..1. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> PURITY = REGISTRY.register(
            "purity", () -> DataComponentType.<Float>builder()
                    .persistent(Codec.FLOAT).networkSynchronized(ByteBufCodecs.FLOAT).build());

    // ---- Flags -----------------------------------------------------------

    /** Снимок — негатив. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> PHOTO_NEGATIVE = flag("photo_negative");
    /** Ночное зрение шлема включено. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> NIGHT_MODE = flag("night_mode");
    /** Ранец выключен. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> JET_OFF = flag("jet_off");
    /** Фильтр трубы работает как чёрный список. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> FILTER_BLACKLIST = flag("filter_blacklist");
    /** Планшет спарен с ядром; установленные модули. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> TABLET_PAIRED = flag("tablet_paired");
    /**
     * One flag per installed tablet module, so installing one never touches the others.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> TABLET_GEORADAR = flag("tablet_georadar");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> TABLET_DOSIMETER = flag("tablet_dosimeter");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> TABLET_COLOUR = flag("tablet_colour");
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> TABLET_BATTERY = flag("tablet_battery");

    // ---- Lists and records -----------------------------------------------

    /** Чипы планшета, по именам констант. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<String>>> TABLET_CHIPS = REGISTRY.register(
            "tablet_chips", () -> DataComponentType.<List<String>>builder()
                    .persistent(Codec.STRING.listOf())
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list())).build());
    /** Снимки в памяти камеры. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<PhotoRec>>> PHOTO_MEMORY = REGISTRY.register(
            "photo_memory", () -> DataComponentType.<List<PhotoRec>>builder()
                    .persistent(PhotoRec.CODEC.listOf()).networkSynchronized(PhotoRec.LIST_STREAM_CODEC).build());
    /** Заряды, привязанные к детонатору. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<GlobalPos>>> LINKED = REGISTRY.register(
            "linked", () -> DataComponentType.<List<GlobalPos>>builder()
                    .persistent(GlobalPos.CODEC.listOf())
                    .networkSynchronized(GlobalPos.STREAM_CODEC.apply(ByteBufCodecs.list())).build());
    /** Записи журнала в папке. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<Integer>>> FOLDER_LOGS = REGISTRY.register(
            "folder_logs", () -> DataComponentType.<List<Integer>>builder()
                    .persistent(Codec.INT.listOf())
                    .networkSynchronized(ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list())).build());
    /** Содержимое фотоальбома. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AlbumData>> ALBUM = REGISTRY.register(
            "album", () -> DataComponentType.<AlbumData>builder()
                    .persistent(AlbumData.CODEC).networkSynchronized(AlbumData.STREAM_CODEC).build());

    /**
     * A string component that is saved with the stack and sent to clients.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<String>> text(String name) {
        // The persistent codec writes save data and the stream codec syncs clients; both must
        // encode the same type, or the value no longer round-trips between save, server and
        // client.
        return register(name, Codec.STRING, ByteBufCodecs.STRING_UTF8);
    }

    /**
     * VAR_INT spends 7 bits a byte, so 0..127 takes one byte and 300 takes two; a negative value
     * always takes five.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> number(String name) {
        return register(name, Codec.INT, ByteBufCodecs.VAR_INT);
    }

    /**
     * Flags that are never set stay absent from the stack, so readers must supply their own
     * default.
     */
    private static DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> flag(String name) {
        return register(name, Codec.BOOL, ByteBufCodecs.BOOL);
    }

    /**
     * Every text, number and flag component goes through here. Names share one register, so
     * reusing a name fails at registration.
     */
    private static <T> DeferredHolder<DataComponentType<?>, DataComponentType<T>> register(
            String name, Codec<T> codec, StreamCodec<ByteBuf, T> stream) {
        // REGISTRY is declared above every field that calls this because static fields initialise
        // in source order; a holder moved above it would find REGISTRY still null. The builder
        // runs only when the register fires, not during class loading.
        return REGISTRY.register(name, () -> DataComponentType.<T>builder()
                .persistent(codec).networkSynchronized(stream).build());
    }

    /**
     * Holder of static registrations only; no instances.
     */
    private AzDataComponents() {
    }
}
