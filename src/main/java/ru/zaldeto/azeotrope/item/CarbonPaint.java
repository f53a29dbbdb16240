package ru.zaldeto.azeotrope.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.registry.AzPaint;

/** Раскраски брони из углеволокна: тег красителя, цвет и текстура слоя. */
public enum CarbonPaint {
    /**
     * STANDARD has no dye tag, so no pigment can select it through takes.
     */
    STANDARD("standard", 0xFF41A6E0, null, false),
    HOTROD  ("hotrod",   0xFFFF8A1E, Tags.Items.DYES_ORANGE, false),
    PINK    ("pink",     0xFFFF6AC8, Tags.Items.DYES_PINK, false),
    /**
     * URANIUM and MAGMA have glowing layers; their glow texture follows the id pattern below.
     */
    URANIUM ("uranium",  0xFF9CFF3A, TagKey.create(Registries.ITEM, Azeotrope.id("pigments/uranium")), true),
    HAZARD  ("hazard",   0xFFE2B822, TagKey.create(Registries.ITEM, Azeotrope.id("pigments/hazard")), false),
    MAGMA   ("magma",    0xFFE0461A, TagKey.create(Registries.ITEM, Azeotrope.id("pigments/magma")), true);

    /** Значение компонента раскраски. */
    public final String id;
    /** Цвет раскраски. */
    public final int colour;
    /** Тег красителя, которым наносится раскраска. */
    @Nullable
    public final TagKey<Item> dye;
    /** Рисунок светится (см. {@code _glow}-слой). */
    private final boolean glows;

    CarbonPaint(String id, int colour, @Nullable TagKey<Item> dye, boolean glows) {
        this.id = id;
        this.colour = colour;
        this.dye = dye;
        this.glows = glows;
    }

    /** Отличается ли раскраска от стандартной. */
    public boolean projected() {
        return this != STANDARD;
    }

    public static CarbonPaint of(ItemStack stack) {
        String id = stack.get(AzPaint.PAINT.get());
        // A missing or unknown id gives STANDARD, never null.
        return id == null ? STANDARD : byId(id);
    }

    public static CarbonPaint byId(String id) {
        for (CarbonPaint paint : values()) {
            if (paint.id.equals(id)) {
                return paint;
            }
        }
        return STANDARD;
    }

    /** Стандартная раскраска хранится как отсутствие компонента. */
    public void apply(ItemStack stack) {
        // Removing the component keeps standard stacks the same as unpainted ones.
        if (this == STANDARD) {
            stack.remove(AzPaint.PAINT.get());
        } else {
            stack.set(AzPaint.PAINT.get(), id);
        }
    }

    public static boolean paintable(ItemStack stack) {
        return stack.getItem() instanceof CarbonArmorItem;
    }

    /** Подходит ли краситель для этой раскраски. */
    public boolean takes(ItemStack pigment) {
        return dye != null && pigment.is(dye);
    }

    /** Любой краситель или пигмент одной из раскрасок. */
    public static boolean pigment(ItemStack stack) {
        // Any common dye counts as a pigment, even one no paint accepts, e.g. a red dye.
        if (stack.is(Tags.Items.DYES)) {
            return true;
        }
        for (CarbonPaint paint : values()) {
            if (paint.takes(stack)) {
                return true;
            }
        }
        return false;
    }

    /** Переводной ключ — для подсказок с названием раскраски. */
    public MutableComponent title() {
        return Component.translatable("azeotrope.paint." + id);
    }

    /**
     * Paint texture paths are built from the id, so renaming an id also needs the texture file
     * renamed.
     */
    public ResourceLocation texture() {
        // У стандартной раскраски — базовая текстура брони.
        return this == STANDARD ? Azeotrope.id("textures/models/armor/carbon_layer_1.png")
                : Azeotrope.id("textures/models/armor/carbon_" + id + ".png");
    }

    /** Светящийся слой, если раскраска светится; иначе {@code null}. */
    @Nullable
    public ResourceLocation glowTexture() {
        return glows ? Azeotrope.id("textures/models/armor/carbon_" + id + "_glow.png") : null;
    }
}
