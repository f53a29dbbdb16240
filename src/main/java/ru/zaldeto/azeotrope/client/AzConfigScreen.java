package ru.zaldeto.azeotrope.client;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.client.screen.AzWidgets;

/**
 * The mod's config screen, opened from the mod list. It lists every value of {@link AzConfig#SPEC}
 * page by page: a switch flips with a click, a number is typed in its box. Changes take effect
 * at once and are written out when the screen closes.
 */
public class AzConfigScreen extends Screen {

    /**
     * Colours are ARGB; the panel background is nearly opaque (alpha 0xF2) so the world barely
     * shows through.
     */
    private static final int BG = 0xF2071009;
    private static final int BG_HEADER = 0xFF0B1A12;
    private static final int BORDER = 0xFF2FBF71;
    private static final int LINE = 0xFF1B4A31;
    private static final int TEXT = 0xFF9BE8B4;
    private static final int TEXT_DIM = 0xFF4E7A5E;

    /**
     * Panel width in GUI pixels; the control column and label widths below are measured from it.
     */
    private static final int W = 320;
    private static final int ROW_H = 18;
    private static final int HEADER_H = 22;
    private static final int FOOTER_H = 26;

    /** Every value of the spec, in the order AzConfig declares them. */
    private static final List<ModConfigSpec.ConfigValue<?>> VALUES = values();

    @Nullable
    private final Screen parent;
    private int page;
    private int x0;
    private int y0;
    private int h;

    public AzConfigScreen(@Nullable Screen parent) {
        super(Component.translatable("azeotrope.configuration.title"));
        this.parent = parent;
    }

    /** Offers the screen to the mod list; called from the mod's constructor on the client only. */
    public static void register(ModContainer container) {
        // The mod argument is not needed; parent is the screen returned to on close.
        IConfigScreenFactory factory = (mod, parent) -> new AzConfigScreen(parent);
        container.registerExtensionPoint(IConfigScreenFactory.class, factory);
    }

    /**
     * The public static values of AzConfig. The spec keeps them in the same order, so walking the
     * class is walking the spec.
     */
    private static List<ModConfigSpec.ConfigValue<?>> values() {
        List<ModConfigSpec.ConfigValue<?>> out = new ArrayList<>();
        for (Field field : AzConfig.class.getDeclaredFields()) {
            // Only public static fields of a config value type count, so SPEC and any other
            // constant are passed over.
            if (!Modifier.isStatic(field.getModifiers()) || !Modifier.isPublic(field.getModifiers())
                    || !ModConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())) {
                continue;
            }
            try {
                // A static field is read with a null target.
                out.add((ModConfigSpec.ConfigValue<?>) field.get(null));
            } catch (IllegalAccessException e) {
                // Public fields of a public class are always readable.
                throw new IllegalStateException(e);
            }
        }
        // Kept unmodifiable; rows and pages index into it by position.
        return List.copyOf(out);
    }

    private int perPage() {
        // Rows that fit between header and footer, at least one. At full height h is 274, so (274
        // - 22 - 26 - 6) / 18 gives 12.
        return Math.max(1, (h - HEADER_H - FOOTER_H - 6) / ROW_H);
    }

    private int pages() {
        // Rounds up: 25 values at 12 a page give (25 + 11) / 12 = 3 pages. At least one page even
        // with no values, so clamping to pages() - 1 never gets a range below zero.
        return Math.max(1, (VALUES.size() + perPage() - 1) / perPage());
    }

    private int rowY(int i) {
        // Rows start 4 pixels under the header line.
        return y0 + HEADER_H + 4 + i * ROW_H;
    }

    /** The value's name: its translation, or its last path element while there is none. */
    private static Component label(ModConfigSpec.ConfigValue<?> value) {
        List<String> path = value.getPath();
        // The key is the whole path joined by dots: path [general, rate] asks for
        // "azeotrope.configuration.general.rate" and shows "rate" while that key has no
        // translation.
        return Component.translatableWithFallback("azeotrope.configuration." + String.join(".", path),
                path.getLast());
    }

    /** The section a value sits in, shown before its name. */
    private static String section(ModConfigSpec.ConfigValue<?> value) {
        List<String> path = value.getPath();
        // A value at the top level has no section and gets an empty one.
        return path.size() > 1 ? path.getFirst() : "";
    }

    @Override
    protected void init() {
        // Tall enough for 12 rows, but at most the screen height less 16, leaving 8 pixels above
        // and below.
        h = Math.min(height - 16, HEADER_H + 4 + 12 * ROW_H + 6 + FOOTER_H);
        x0 = (width - W) / 2;
        y0 = (height - h) / 2;
        // After a resize there may be fewer pages, so the current page is pulled back into range.
        page = Math.clamp(page, 0, pages() - 1);

        int first = page * perPage();
        for (int i = 0; i < perPage() && first + i < VALUES.size(); i++) {
            ModConfigSpec.ConfigValue<?> value = VALUES.get(first + i);
            int y = rowY(i);
            // Controls sit in a 90-pixel column, 10 pixels from the right edge.
            int bx = x0 + W - 10 - 90;
            if (value instanceof ModConfigSpec.BooleanValue flag) {
                addRenderableWidget(new AzWidgets.AzButton(bx, y + 1, 90, ROW_H - 3, onOff(flag.get()), () -> {
                    flag.set(!flag.get());
                    // Rebuilt so the button's label shows the new state.
                    rebuildWidgets();
                }));
            } else {
                EditBox box = new EditBox(font, bx, y + 2, 90, ROW_H - 5, label(value));
                box.setMaxLength(16);
                // Filled before the responder is set, so putting in the current value does not
                // call store.
                box.setValue(String.valueOf(value.get()));
                // Called on every keystroke; store ignores text that is not yet a number.
                box.setResponder(text -> store(value, text));
                addRenderableWidget(box);
            }
        }

        int fy = y0 + h - FOOTER_H + 5;
        var prev = addRenderableWidget(new AzWidgets.AzButton(x0 + 10, fy, 20, 16, Component.literal("‹"), () -> turn(-1)));
        var next = addRenderableWidget(new AzWidgets.AzButton(x0 + 34, fy, 20, 16, Component.literal("›"), () -> turn(1)));
        // The arrows are greyed out at the first and last page.
        prev.active = page > 0;
        next.active = page + 1 < pages();
        addRenderableWidget(new AzWidgets.AzButton(x0 + W - 10 - 70, fy, 70, 16,
                Component.translatable("azeotrope.configuration.reset"), this::reset));
        // Done sits 6 pixels to the left of Reset.
        addRenderableWidget(new AzWidgets.AzButton(x0 + W - 10 - 70 - 6 - 70, fy, 70, 16,
                Component.translatable("gui.done"), this::onClose));
    }

    /** Stores a typed number when it reads as one; a half-typed entry leaves the value as it was. */
    private static void store(ModConfigSpec.ConfigValue<?> value, String text) {
        try {
            if (value instanceof ModConfigSpec.IntValue number) {
                // Surrounding spaces are dropped before parsing, so " 12 " stores 12.
                number.set(Integer.parseInt(text.trim()));
            } else if (value instanceof ModConfigSpec.DoubleValue number) {
                number.set(Double.parseDouble(text.trim()));
            }
        } catch (NumberFormatException e) {
            // Not a number yet: keep the stored value until it is.
        }
    }

    private void turn(int delta) {
        // Stays within the first and last page; widgets are rebuilt only when the page really
        // changes.
        int next = Math.clamp(page + delta, 0, pages() - 1);
        if (next != page) {
            page = next;
            rebuildWidgets();
        }
    }

    /** Puts every value on this page back to its default. */
    private void reset() {
        // Only the rows shown now are reset; other pages keep their values.
        int first = page * perPage();
        for (int i = 0; i < perPage() && first + i < VALUES.size(); i++) {
            restore(VALUES.get(first + i));
        }
        rebuildWidgets();
    }

    /**
     * The type parameter captures the wildcard, so the default can be passed back to set.
     */
    private static <T> void restore(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    private static Component onOff(boolean on) {
        return Component.translatable(on ? "options.on" : "options.off");
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dims whatever lies behind the panel (alpha 0x90).
        g.fill(0, 0, width, height, 0x90000000);
        g.fill(x0, y0, x0 + W, y0 + h, BG);
        g.fill(x0, y0, x0 + W, y0 + HEADER_H, BG_HEADER);
        g.renderOutline(x0, y0, W, h, BORDER);
        g.hLine(x0 + 1, x0 + W - 2, y0 + HEADER_H, LINE);
        g.hLine(x0 + 1, x0 + W - 2, y0 + h - FOOTER_H, LINE);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Background and widgets first, so the text below is drawn over them.
        super.render(g, mouseX, mouseY, partialTick);
        g.drawString(font, title, x0 + 10, y0 + 7, TEXT, false);
        String pageText = (page + 1) + " / " + pages();
        // The page counter is right-aligned to the panel's inner edge.
        g.drawString(font, pageText, x0 + W - 10 - font.width(pageText), y0 + 7, TEXT_DIM, false);

        int first = page * perPage();
        // Starts as null, so the first row on a page always writes its section, even an empty one.
        String shown = null;
        for (int i = 0; i < perPage() && first + i < VALUES.size(); i++) {
            ModConfigSpec.ConfigValue<?> value = VALUES.get(first + i);
            int y = rowY(i);
            // The section name is written once, at its first value on the page.
            String section = section(value);
            int lx = x0 + 10;
            if (!section.equals(shown)) {
                shown = section;
                g.drawString(font, section, lx, y + 5, TEXT_DIM, false);
            }
            // Names start 64 pixels to the right, past the section column.
            lx += 64;
            Component name = label(value);
            // Cut to the room left before the control column: 320 - 10 - 90 - 8 - 74 gives 138
            // pixels.
            g.drawString(font, font.plainSubstrByWidth(name.getString(), W - 10 - 90 - 8 - (lx - x0)), lx, y + 5,
                    TEXT, false);
        }
    }

    @Override
    public void onClose() {
        // Values were set as they were edited; closing only writes them to the file.
        AzConfig.SPEC.save();
        // The screen may be closed before the client is attached to it.
        if (minecraft != null) {
            minecraft.setScreen(parent);
        }
    }
}
