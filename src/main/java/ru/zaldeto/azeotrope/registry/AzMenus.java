/*
 * Declares the menu types that connect block and item interfaces to their client screens, all
 * under the "azeotrope" namespace. Each public constant is a deferred holder whose supplier builds
 * its menu type only when the registry fires, so calling get() on a holder is valid only after
 * registration has run. Every entry is built through IMenuTypeExtension.create, whose factory also
 * receives a network buffer, so the server can send extra opening data to the client-side menu
 * constructor. Screens and code that open menus refer to these holders, not to the menu classes.
 */
package ru.zaldeto.azeotrope.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.zaldeto.azeotrope.menu.AlbumMenu;
import ru.zaldeto.azeotrope.menu.AutoclaveMenu;
import ru.zaldeto.azeotrope.menu.BurnerMenu;
import ru.zaldeto.azeotrope.menu.CameraMenu;
import ru.zaldeto.azeotrope.menu.ChargerMenu;
import ru.zaldeto.azeotrope.menu.ChargingStandMenu;
import ru.zaldeto.azeotrope.menu.ChillerMenu;
import ru.zaldeto.azeotrope.menu.ChipProgrammerMenu;
import ru.zaldeto.azeotrope.menu.CrateMenu;
import ru.zaldeto.azeotrope.menu.DeconMenu;
import ru.zaldeto.azeotrope.menu.ElectricFurnaceMenu;
import ru.zaldeto.azeotrope.menu.ElectrolyzerMenu;
import ru.zaldeto.azeotrope.menu.LabAutoclaveMenu;
import ru.zaldeto.azeotrope.menu.PhotoArchiveMenu;
import ru.zaldeto.azeotrope.menu.PipeFilterMenu;
import ru.zaldeto.azeotrope.menu.ProcessMenu;
import ru.zaldeto.azeotrope.menu.ReactorMenu;
import ru.zaldeto.azeotrope.menu.RetortMenu;
import ru.zaldeto.azeotrope.menu.StillMenu;
import ru.zaldeto.azeotrope.menu.ThermocoupleMenu;
import ru.zaldeto.azeotrope.menu.WindGeneratorMenu;

/** Все {@link MenuType}. Подключение к экранам + передачу данных из блока в GUI. */
public final class AzMenus {

    /**
     * A static holder class, so construction is blocked; all state lives in the static fields
     * below.
     */
    private AzMenus() {
    }

    /**
     * Nothing in this class is registered until this register is attached to the mod event bus.
     * Each register call below adds one entry to it, and the string given there becomes the path
     * of the menu's registry id.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "azeotrope");

    /**
     * IMenuTypeExtension.create expects a factory of the form (containerId, inventory, buffer), so
     * each constructor referenced here must have that signature. The client-side menu is built
     * from whatever the server wrote into the buffer when it opened the menu.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<RetortMenu>> RETORT = MENUS.register(
            "retort", () -> IMenuTypeExtension.create(RetortMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<BurnerMenu>> BURNER = MENUS.register(
            "burner", () -> IMenuTypeExtension.create(BurnerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ElectrolyzerMenu>> ELECTROLYZER =
            MENUS.register("electrolyzer", () -> IMenuTypeExtension.create(ElectrolyzerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<AutoclaveMenu>> AUTOCLAVE =
            MENUS.register("autoclave", () -> IMenuTypeExtension.create(AutoclaveMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ThermocoupleMenu>> THERMOCOUPLE =
            MENUS.register("thermocouple", () -> IMenuTypeExtension.create(ThermocoupleMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<WindGeneratorMenu>> WIND_GENERATOR =
            MENUS.register("wind_generator", () -> IMenuTypeExtension.create(WindGeneratorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<LabAutoclaveMenu>> LAB_AUTOCLAVE =
            MENUS.register("lab_autoclave", () -> IMenuTypeExtension.create(LabAutoclaveMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ChargingStandMenu>> CHARGING_STAND =
            MENUS.register("charging_stand", () -> IMenuTypeExtension.create(ChargingStandMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<StillMenu>> STILL = MENUS.register(
            "still", () -> IMenuTypeExtension.create(StillMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ElectricFurnaceMenu>> ELECTRIC_FURNACE =
            MENUS.register("electric_furnace", () -> IMenuTypeExtension.create(ElectricFurnaceMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ChipProgrammerMenu>> CHIP_PROGRAMMER =
            MENUS.register("chip_programmer", () -> IMenuTypeExtension.create(ChipProgrammerMenu::new));

    /**
     * Registered under the plain id "process". Any screen binding or menu-opening call has to use
     * this holder, because the id carries no machine name.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ProcessMenu>> PROCESS =
            MENUS.register("process", () -> IMenuTypeExtension.create(ProcessMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ReactorMenu>> REACTOR = MENUS.register(
            "reactor", () -> IMenuTypeExtension.create(ReactorMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<ChillerMenu>> CHILLER = MENUS.register(
            "chiller", () -> IMenuTypeExtension.create(ChillerMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<DeconMenu>> DECON = MENUS.register(
            "decon", () -> IMenuTypeExtension.create(DeconMenu::new));

    /**
     * Camera, album and photo archive are separate menu types, so each gets its own registry id
     * and its own client screen binding, even though they are declared next to each other.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CameraMenu>> CAMERA = MENUS.register(
            "camera", () -> IMenuTypeExtension.create(CameraMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<AlbumMenu>> ALBUM = MENUS.register(
            "album", () -> IMenuTypeExtension.create(AlbumMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<PhotoArchiveMenu>> PHOTO_ARCHIVE =
            MENUS.register("photo_archive", () -> IMenuTypeExtension.create(PhotoArchiveMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<PipeFilterMenu>> PIPE_FILTER =
            MENUS.register("pipe_filter", () -> IMenuTypeExtension.create(PipeFilterMenu::new));

    /**
     * The holder and id are named portable_charger, but the menu class is ChargerMenu. Code that
     * opens this menu or binds its screen must use PORTABLE_CHARGER, since no CHARGER constant
     * exists.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ChargerMenu>> PORTABLE_CHARGER =
            MENUS.register("portable_charger", () -> IMenuTypeExtension.create(ChargerMenu::new));

    /**
     * Added the same way as the others. A new menu needs only another holder like this one, plus a
     * screen bound to it on the client.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<CrateMenu>> CRATE =
            MENUS.register("crate", () -> IMenuTypeExtension.create(CrateMenu::new));
}
