/*
 * Draws the chip programmer's window and turns clicks into menu button ids: 200 plus a program's
 * ordinal selects that program, a colour's index picks a fauna colour, and 100 starts writing.
 * Everything shown is read from the menu on each frame, including the selected program, colour,
 * running flag, progress and energy. The list of missing parts is rebuilt from the block entity's
 * inventory on every background pass. renderBg, mouseClicked and gaugeTips all locate each tab
 * through tabX with the same size, so changing a tab constant moves the drawing, the clicks and
 * the tooltips together. status() and statusColour() share the same 40-energy test for the
 * no-power state while writing.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

import ru.zaldeto.azeotrope.block.entity.ChipProgrammerBlockEntity;
import ru.zaldeto.azeotrope.item.ChipProgram;
import ru.zaldeto.azeotrope.item.FaunaChipItem;
import ru.zaldeto.azeotrope.menu.ChipProgrammerMenu;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * The chip programmer's window: the program tabs, the fauna chip's colour
 * swatches, the write button and its progress bar.
 *
 * <p>Tabs and swatches are locked while a chip is being written.
 */
public class ChipProgrammerScreen extends MachineScreen<ChipProgrammerMenu> {

    /** Left edge of the tabs, swatches and button. */
    private static final int RIGHT_X = 76;
    /** The tab row. */
    private static final int TAB_Y = 58;
    /**
     * Tabs are 18 pixels wide but step 21, leaving a 3-pixel gap, so tab n starts at 76 + 21n.
     */
    private static final int TAB = 18;
    private static final int TAB_STEP = 21;
    /** The fauna colour row. */
    private static final int SWATCH_Y = 81;
    /**
     * Swatches are 12 wide and step 14, so the 1-pixel borders drawn around neighbouring swatches
     * meet with no gap.
     */
    private static final int SWATCH = 12;
    private static final int SWATCH_STEP = 14;
    /**
     * The progress bar sits just above the write button and spans the same 120 pixels.
     */
    private static final int BAR_Y = 96;
    /** The write button. */
    private static final int BUTTON_Y = 104;
    private static final int BUTTON_W = 120;
    private static final int BUTTON_H = 12;

    public ChipProgrammerScreen(ChipProgrammerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.blit(MachinePanel.TEXTURE, leftPos, topPos, 0, 0, windowWidth(), imageHeight);

        MachinePanel.well(g, leftPos, topPos, 32, 62);
        // The part slots.
        for (int i = 0; i < 3; i++) {
            // The wells at x 14, 32 and 50 belong to menu slots 1 to 3, which ghosts checks for
            // emptiness.
            MachinePanel.well(g, leftPos, topPos, 14 + i * 18, 90);
        }

        // Missing parts, ghosted into the empty part slots.
        ghosts(g);

        boolean running = menu.running();
        ChipProgram selected = menu.program();

        for (ChipProgram program : ChipProgram.values()) {
            int x = leftPos + tabX(program);
            int y = topPos + TAB_Y;
            boolean on = program == selected;
            // Tab hover highlights are suppressed while writing, matching mouseClicked, which
            // ignores tab clicks then.
            boolean hover = !running && over(mouseX, mouseY, x, y, TAB, TAB);

            // Selected takes priority over hover, and hover over plain, for both the fill colour
            // and the outline colour.
            g.fill(x, y, x + TAB, y + TAB, on ? 0xFF1B4A31 : hover ? 0xFF10281C : 0xFF0B140F);
            g.renderOutline(x, y, TAB, TAB, on ? 0xFF78DCA0 : hover ? 0xFF2FBF71 : 0xFF1B4A31);
            g.renderItem(program.icon(), x + 1, y + 1);

            // While writing, the other tabs are dimmed and locked.
            if (running && !on) {
                // The half-transparent overlay covers only the inside of the tab, so the outline
                // stays visible.
                g.fill(x + 1, y + 1, x + TAB - 1, y + TAB - 1, 0x80071009);
            }
        }

        // Colour swatches for the fauna program.
        int colour = menu.colourIndex();
        // Swatches exist only for the fauna program, and mouseClicked applies the same condition.
        if (selected == ChipProgram.FAUNA) {
            for (int i = 0; i < FaunaChipItem.COLOURS.length; i++) {
                int x = leftPos + RIGHT_X + i * SWATCH_STEP;
                int y = topPos + SWATCH_Y;
                boolean hover = !running && over(mouseX, mouseY, x, y, SWATCH, SWATCH);
                int edge = i == colour ? 0xFFFFFFFF : hover ? 0xFF9BE8B4 : 0xFF0B1A12;
                g.fill(x - 1, y - 1, x + SWATCH + 1, y + SWATCH + 1, edge);
                // OR-ing in FF forces the alpha byte, so each COLOURS entry draws fully opaque.
                g.fill(x, y, x + SWATCH, y + SWATCH, 0xFF000000 | FaunaChipItem.COLOURS[i]);
                if (running && i != colour) {
                    g.fill(x, y, x + SWATCH, y + SWATCH, 0x80071009);
                }
            }
        }

        boolean can = menu.canWrite();
        int bx = leftPos + RIGHT_X;
        int by = topPos + BUTTON_Y;
        // The button highlights on hover only when a write is possible.
        boolean hover = can && over(mouseX, mouseY, bx, by, BUTTON_W, BUTTON_H);
        g.fill(bx, by, bx + BUTTON_W, by + BUTTON_H,
                hover ? 0xFF1B4A31 : can ? 0xFF10281C : 0xFF0B140F);
        g.renderOutline(bx, by, BUTTON_W, BUTTON_H, hover ? 0xFF2FBF71 : 0xFF1B4A31);

        Component label = Component.translatable("azeotrope.chip_programmer.write");
        g.drawString(font, label, bx + (BUTTON_W - font.width(label)) / 2, by + 2,
                can ? 0xFFCDFAE1 : 0xFF4E7A5E, false);

        // Write progress.
        ProgressGauge.draw(g, bx, topPos + BAR_Y, BUTTON_W, menu.progressPixels(1000) / 1000f);
    }

    private static int tabX(ChipProgram program) {
        // Position follows the enum ordinal, so reordering ChipProgram moves the tabs and also
        // changes their 200-plus-ordinal click ids.
        return RIGHT_X + program.ordinal() * TAB_STEP;
    }

    /**
     * Draws the missing parts, dimmed, into the empty part slots in order.
     */
    private void ghosts(GuiGraphics g) {
        List<ItemStack> missing = missing();
        int next = 0;
        // Filled slots are skipped without using up a ghost, so missing parts pack into the empty
        // slots in order. For example, with slot 1 filled and two parts missing, they go to slots
        // 2 and 3.
        for (int i = 0; i < 3 && next < missing.size(); i++) {
            if (!menu.getSlot(1 + i).getItem().isEmpty()) {
                continue;
            }
            int x = leftPos + 14 + i * 18;
            int y = topPos + 90;
            ItemStack ghost = missing.get(next++);
            g.renderItem(ghost, x, y);
            // Dim overlay, raised above the item.
            g.pose().pushPose();
            // Raising z by 200 puts the dim fill and count above the item just rendered. Without
            // it the item would draw over them.
            g.pose().translate(0f, 0f, 200f);
            g.fill(x, y, x + 16, y + 16, 0xA00E2217);
            // A count of one is left off, as on ordinary item stacks.
            if (ghost.getCount() > 1) {
                String count = String.valueOf(ghost.getCount());
                // The count is right-aligned so its last digit ends at x + 17, the usual corner
                // for stack counts.
                g.drawString(font, count, x + 17 - font.width(count), y + 9, 0xFF78DCA0, true);
            }
            g.pose().popPose();
        }
    }

    /**
     * The selected program's parts minus what the part slots hold; nothing for
     * a chip that is already a fauna chip.
     */
    private List<ItemStack> missing() {
        List<ItemStack> out = new ArrayList<>();
        // Matches status(), where a fauna chip reads as flashed, recolour or done rather than
        // asking for parts.
        if (menu.chip().is(AzItems.FAUNA_CHIP.get())) {
            return out;
        }
        ItemStackHandler parts = menu.blockEntity().inventory();
        for (ChipProgram.Part part : menu.program().parts()) {
            // Lack is the required count minus what the block entity's inventory holds. Needing 4
            // with 1 present adds a ghost stack of 3. A surplus gives a lack of zero or less, and
            // nothing is added.
            int lack = part.count() - ChipProgrammerBlockEntity.count(part, parts);
            if (lack > 0) {
                out.add(part.stack(lack));
            }
        }
        return out;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);

        drawCharge(g, 17, menu.energy(), menu.energyCapacity());

        g.drawString(font, status(), 10, 32, statusColour(), false);

        // The selected program.
        g.drawString(font, Component.translatable("azeotrope.chip_programmer.program",
                Component.translatable(menu.program().translationKey())), 10, 44, 0xFF6FAE88, false);
    }

    @Override
    protected Component status() {
        ItemStack chip = menu.chip();
        // While running, low energy is checked before progress, so a stalled write reads as no
        // power. Otherwise the percentage comes from progressPixels(100).
        if (menu.running()) {
            if (menu.energy() < 40) {
                return Component.translatable("azeotrope.chip_programmer.no_power");
            }
            return Component.translatable("azeotrope.chip_programmer.writing",
                    menu.progressPixels(100));
        }
        if (chip.isEmpty()) {
            return Component.translatable("azeotrope.chip_programmer.empty");
        }
        // A fauna chip under any other program reads as already flashed. Under the fauna program,
        // canWrite decides between recolour and done.
        if (chip.is(AzItems.FAUNA_CHIP.get())) {
            if (menu.program() != ChipProgram.FAUNA) {
                return Component.translatable("azeotrope.chip_programmer.flashed");
            }
            return Component.translatable(menu.canWrite()
                    ? "azeotrope.chip_programmer.recolour"
                    : "azeotrope.chip_programmer.done");
        }
        return Component.translatable(menu.canWrite()
                ? "azeotrope.chip_programmer.ready"
                : "azeotrope.chip_programmer.parts");
    }

    @Override
    protected int statusColour() {
        // Amber appears only for a running write below 40 energy, the same test as the no_power
        // status.
        return menu.running() && menu.energy() < 40
                ? 0xFFB07020 : 0xFF2F8F52;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks are handled here, and only when a game mode exists to send through and
        // overPanel is false. Every other click falls through to the normal slot handling.
        if (button == 0 && minecraft != null && minecraft.gameMode != null && !overPanel(mouseX, mouseY)) {
            // Tabs and swatches only respond while idle.
            if (!menu.running()) {
                for (ChipProgram program : ChipProgram.values()) {
                    if (over(mouseX, mouseY, leftPos + tabX(program), topPos + TAB_Y, TAB, TAB)) {
                        // The offset of 200 keeps program ids apart from the write id 100 and from
                        // colour indices, as long as there are fewer than 100 colours.
                        minecraft.gameMode.handleInventoryButtonClick(menu.containerId,
                                200 + program.ordinal());
                        return true;
                    }
                }
                if (menu.program() == ChipProgram.FAUNA) {
                    for (int i = 0; i < FaunaChipItem.COLOURS.length; i++) {
                        int x = leftPos + RIGHT_X + i * SWATCH_STEP;
                        if (over(mouseX, mouseY, x, topPos + SWATCH_Y, SWATCH, SWATCH)) {
                            // The colour's index is itself the button id.
                            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, i);
                            return true;
                        }
                    }
                }
            }
            // The write button is hit-tested even while running, but only when canWrite allows it.
            if (menu.canWrite() && over(mouseX, mouseY, leftPos + RIGHT_X, topPos + BUTTON_Y,
                    BUTTON_W, BUTTON_H)) {
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, 100);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private static boolean over(double mx, double my, int x, int y, int w, int h) {
        // The test is half-open: the right and bottom edges lie outside, so rectangles that share
        // an edge never both match one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        drawHints(g);
        renderTips(g, mouseX, mouseY);
    }

    @Override
    protected String hintKey() {
        return "chip_programmer";
    }

    @Override
    protected int hintCount() {
        return 4;
    }

    @Override
    protected void gaugeTips(int mouseX, int mouseY) {
        // Passes 40 where the stand passes its rate. It is the same 40 that status() uses as the
        // no-power threshold.
        chargeTip(mouseX, mouseY, 17, menu.energy(), menu.energyCapacity(), 40);

        // Tab tooltips list the program's parts.
        for (ChipProgram program : ChipProgram.values()) {
            if (over(mouseX, mouseY, leftPos + tabX(program), topPos + TAB_Y, TAB, TAB)) {
                List<Component> tip = new ArrayList<>();
                tip.add(Component.translatable(program.translationKey()).withStyle(s -> s.withColor(0xCDFAE1)));
                for (ChipProgram.Part part : program.parts()) {
                    tip.add(Component.translatable("azeotrope.chip_programmer.part",
                            part.count(), part.label()).withStyle(s -> s.withColor(0x9BB5A5)));
                }
                addTip(tip);
            }
        }

        // One tooltip covers the whole swatch row, COLOURS.length times SWATCH_STEP wide, so the
        // borders between swatches also trigger it.
        if (menu.program() == ChipProgram.FAUNA
                && over(mouseX, mouseY, leftPos + RIGHT_X, topPos + SWATCH_Y,
                FaunaChipItem.COLOURS.length * SWATCH_STEP, SWATCH)) {
            addTip(List.of(Component.translatable("azeotrope.chip_programmer.colour")));
        }
    }
}
