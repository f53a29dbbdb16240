/*
 * Registers the mod's sound events in one deferred register under the "azeotrope" namespace, with
 * each holder's supplier building a variable-range event whose id path repeats its registry name.
 * Two loop lengths in ticks sit beside the events. HUM_LOOP_TICKS works out as 96 * 5 / 8 = 480 /
 * 8 = 60; multiplying first keeps the integer division from losing the fraction, whereas 5 / 8
 * first would give 0. The four bunker door events are built eagerly as plain static fields, and
 * their holders just return those instances. Code can therefore use those SoundEvents before the
 * registry is populated, and the registered object is the same instance.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.Azeotrope;

/** Реестр всех звуков мода. */
public final class AzSounds {

    /** Длина петли {@code vortex_cannon} в тиках. */
    public static final int VORTEX_LOOP_TICKS = 96;

    /** Длина петли гула в тиках. */
    public static final int HUM_LOOP_TICKS = VORTEX_LOOP_TICKS * 5 / 8;

    /**
     * The holders below are created at class load, but each supplier runs only when this register
     * fires, so get() on any holder before then fails. Each name may be registered only once here.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "azeotrope");

    /**
     * createVariableRangeEvent gives an event a hearing range that grows with the volume it is
     * played at, rather than a fixed range; every event in this class is built with it. The
     * registry name and the id path are written separately on each entry, so renaming one without
     * the other registers the holder under one name while the event points at a different sound
     * location. VORTEX_LOOP_TICKS sits beside this event, but the event itself carries no length.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> VORTEX_CANNON = SOUNDS.register(
            "vortex_cannon", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("vortex_cannon")));

    public static final DeferredHolder<SoundEvent, SoundEvent> BAVARIUM_BLAST = SOUNDS.register(
            "bavarium_blast", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("bavarium_blast")));

    /**
     * No holder here references HUM_LOOP_TICKS; any link between this event and that length lives
     * in the code that plays it.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> WIRE_HUM = SOUNDS.register(
            "wire_hum", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("wire_hum")));

    public static final DeferredHolder<SoundEvent, SoundEvent> CARBON_JET = SOUNDS.register(
            "carbon_jet", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("carbon_jet")));

    /**
     * Like every plain entry here, this event object is created inside the supplier at
     * registration time, not at class load.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SCREEN_BOOT = SOUNDS.register(
            "screen_boot", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("screen_boot")));

    public static final DeferredHolder<SoundEvent, SoundEvent> DIALOG_PICK = SOUNDS.register(
            "dialog_pick", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("dialog_pick")));

    public static final DeferredHolder<SoundEvent, SoundEvent> MEDAL_TAKE = SOUNDS.register(
            "medal_take", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("medal_take")));

    public static final DeferredHolder<SoundEvent, SoundEvent> TABLET_PING = SOUNDS.register(
            "tablet_ping", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("tablet_ping")));

    public static final DeferredHolder<SoundEvent, SoundEvent> TABLET_LOCK = SOUNDS.register(
            "tablet_lock", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("tablet_lock")));

    public static final DeferredHolder<SoundEvent, SoundEvent> TABLET_EMPTY = SOUNDS.register(
            "tablet_empty", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("tablet_empty")));

    public static final DeferredHolder<SoundEvent, SoundEvent> ALBUM_PASTE = SOUNDS.register(
            "album_paste", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("album_paste")));

    public static final DeferredHolder<SoundEvent, SoundEvent> CAMERA_SHUTTER = SOUNDS.register(
            "camera_shutter", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("camera_shutter")));

    public static final DeferredHolder<SoundEvent, SoundEvent> FINISHED_PHOTO = SOUNDS.register(
            "finished_photo", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("finished_photo")));

    /**
     * The dosimeter sounds are four separate events, 0 to 3, each with its own registry entry and
     * id. Nothing derives them from a count, so adding another level means adding another holder.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> DOSIMETER_0 = SOUNDS.register(
            "dosimeter_0", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("dosimeter_0")));

    public static final DeferredHolder<SoundEvent, SoundEvent> DOSIMETER_1 = SOUNDS.register(
            "dosimeter_1", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("dosimeter_1")));

    public static final DeferredHolder<SoundEvent, SoundEvent> DOSIMETER_2 = SOUNDS.register(
            "dosimeter_2", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("dosimeter_2")));

    public static final DeferredHolder<SoundEvent, SoundEvent> DOSIMETER_3 = SOUNDS.register(
            "dosimeter_3", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("dosimeter_3")));

    public static final DeferredHolder<SoundEvent, SoundEvent> BAVARIUM_HUM = SOUNDS.register(
            "bavarium_hum", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("bavarium_hum")));

    public static final DeferredHolder<SoundEvent, SoundEvent> DECON_CYCLE = SOUNDS.register(
            "decon_cycle", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("decon_cycle")));

    public static final DeferredHolder<SoundEvent, SoundEvent> NIGHT_VISION_ON = SOUNDS.register(
            "night_vision_on", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("night_vision_on")));

    public static final DeferredHolder<SoundEvent, SoundEvent> NIGHT_VISION_OFF = SOUNDS.register(
            "night_vision_off", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("night_vision_off")));

    public static final DeferredHolder<SoundEvent, SoundEvent> BATTERY_LOW = SOUNDS.register(
            "battery_low", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("battery_low")));

    public static final DeferredHolder<SoundEvent, SoundEvent> STORAGE_OPEN = SOUNDS.register(
            "storage_open", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("storage_open")));

    public static final DeferredHolder<SoundEvent, SoundEvent> WASTE_DRUM_LEAK = SOUNDS.register(
            "waste_drum_leak", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("waste_drum_leak")));

    public static final DeferredHolder<SoundEvent, SoundEvent> WAYPOINT_PLACE = SOUNDS.register(
            "waypoint_place", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("waypoint_place")));

    public static final DeferredHolder<SoundEvent, SoundEvent> MARK_RELAY = SOUNDS.register(
            "mark_relay", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("mark_relay")));

    /**
     * The on, running and off cabinet sounds are three independent events. Nothing in this class
     * ties them together or sets their order.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CABINET_HUM_ON = SOUNDS.register(
            "cabinet_hum_on", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("cabinet_hum_on")));

    public static final DeferredHolder<SoundEvent, SoundEvent> CABINET_HUM = SOUNDS.register(
            "cabinet_hum", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("cabinet_hum")));

    public static final DeferredHolder<SoundEvent, SoundEvent> CABINET_HUM_OFF = SOUNDS.register(
            "cabinet_hum_off", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("cabinet_hum_off")));

    public static final DeferredHolder<SoundEvent, SoundEvent> DRUM_SEAL = SOUNDS.register(
            "drum_seal", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("drum_seal")));

    public static final DeferredHolder<SoundEvent, SoundEvent> TABLET_STATIC = SOUNDS.register(
            "tablet_static", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("tablet_static")));

    /**
     * This is registered like any other event; whether it repeats is decided by the sound
     * definition and the player code, not here.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> SCRUBBER_LOOP = SOUNDS.register(
            "scrubber_loop", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("scrubber_loop")));

    public static final DeferredHolder<SoundEvent, SoundEvent> GUIDEBOOK_OPEN = SOUNDS.register(
            "guidebook_open", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("guidebook_open")));

    public static final DeferredHolder<SoundEvent, SoundEvent> MINIMAP_CLICK = SOUNDS.register(
            "minimap_click", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("minimap_click")));

    /** Гав. */
    public static final DeferredHolder<SoundEvent, SoundEvent> ROBO_DOG_BARK = SOUNDS.register(
            "robo_dog_bark", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("robo_dog_bark")));

    /** Грр. */
    public static final DeferredHolder<SoundEvent, SoundEvent> ROBO_DOG_GROWL = SOUNDS.register(
            "robo_dog_growl", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("robo_dog_growl")));

    /** События дверей бункера доступны и напрямую, без обращения к холдеру. */
    public static final SoundEvent BUNKER_OPEN_SOUND = SoundEvent.createVariableRangeEvent(Azeotrope.id("bunker_open"));
    /**
     * Both bunker door events are built during class initialisation, outside the register. They
     * are not registered themselves until the matching holder's supplier hands them over.
     */
    public static final SoundEvent BUNKER_CLOSE_SOUND = SoundEvent.createVariableRangeEvent(Azeotrope.id("bunker_close"));

    /**
     * The supplier returns the eager field instead of building a new event, so BUNKER_OPEN.get()
     * and BUNKER_OPEN_SOUND are the same object after registration. The field is already set when
     * the lambda runs, because suppliers fire only after class initialisation.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BUNKER_OPEN = SOUNDS.register(
            "bunker_open", () -> BUNKER_OPEN_SOUND);
    public static final DeferredHolder<SoundEvent, SoundEvent> BUNKER_CLOSE = SOUNDS.register(
            "bunker_close", () -> BUNKER_CLOSE_SOUND);

    /** Служебная дверь бункера. */
    public static final SoundEvent BUNKER_SERVICE_OPEN_SOUND = SoundEvent.createVariableRangeEvent(Azeotrope.id("bunker_service_door_open"));
    /**
     * This follows the same eager pattern as the main door sounds, with ids matching the registry
     * names used by the service-door holders below.
     */
    public static final SoundEvent BUNKER_SERVICE_CLOSE_SOUND = SoundEvent.createVariableRangeEvent(Azeotrope.id("bunker_service_door_close"));

    /**
     * Registering the prebuilt instance keeps the directly referenced field and the registry entry
     * identical, so comparisons by identity between them hold.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BUNKER_SERVICE_OPEN = SOUNDS.register(
            "bunker_service_door_open", () -> BUNKER_SERVICE_OPEN_SOUND);
    public static final DeferredHolder<SoundEvent, SoundEvent> BUNKER_SERVICE_CLOSE = SOUNDS.register(
            "bunker_service_door_close", () -> BUNKER_SERVICE_CLOSE_SOUND);

    /**
     * From here on, entries go back to building their event inside the supplier.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> BUNKER_SHOWER_LOOP = SOUNDS.register(
            "bunker_shower_loop", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("bunker_shower_loop")));

    public static final DeferredHolder<SoundEvent, SoundEvent> DRILL = SOUNDS.register(
            "drill", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("drill")));

    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_MOVE = SOUNDS.register(
            "turret_move", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("turret_move")));

    public static final DeferredHolder<SoundEvent, SoundEvent> TURRET_SHOT = SOUNDS.register(
            "turret_shot", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("turret_shot")));

    public static final DeferredHolder<SoundEvent, SoundEvent> INJECTOR_USE = SOUNDS.register(
            "injector_use", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("injector_use")));

    public static final DeferredHolder<SoundEvent, SoundEvent> ENERGY_SWORD_HIT = SOUNDS.register(
            "energy_sword_hit", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("energy_sword_hit")));

    /**
     * Registration order in this register follows field declaration order in the class.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CHARGE_BEEP = SOUNDS.register(
            "charge_beep", () -> SoundEvent.createVariableRangeEvent(Azeotrope.id("charge_beep")));

    /**
     * The private constructor prevents instances; everything here is static.
     */
    private AzSounds() { }
}
