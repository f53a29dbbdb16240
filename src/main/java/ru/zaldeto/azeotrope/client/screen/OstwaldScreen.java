/*
 * Draws the client screen for O. in one of two layouts, picked by the payload's big flag: a full
 * terminal window, or a tablet case with tabs for dialogue, a radar map and, while a dosimeter is
 * held, a dose readout. The constructor copies one OstwaldUiPayload snapshot into final fields.
 * init lays out panels and widgets, render draws the active view, and tick drives a typewriter
 * effect that moves history entries from typing into the wrapped line list. Read progress,
 * dialogue choices, offer answers and photo-archive requests go to the server as packets. Two
 * static tab flags outlive each instance, and init runs again once typing ends so the answer
 * options appear.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.block.CardinalKind;
import ru.zaldeto.azeotrope.block.MarkPower;
import ru.zaldeto.azeotrope.client.BoxRadar;
import ru.zaldeto.azeotrope.client.DosimeterClient;
import ru.zaldeto.azeotrope.client.MiniMapHud;
import ru.zaldeto.azeotrope.client.MiniMapSettings;
import ru.zaldeto.azeotrope.client.ZoneAir;
import ru.zaldeto.azeotrope.client.atlas.ClientWaypoints;
import ru.zaldeto.azeotrope.client.atlas.MapDraw;
import ru.zaldeto.azeotrope.item.Chargeable;
import ru.zaldeto.azeotrope.item.DosimeterItem;
import ru.zaldeto.azeotrope.network.BoxBearingPayload;
import ru.zaldeto.azeotrope.network.OfferResponsePayload;
import ru.zaldeto.azeotrope.network.OstwaldReadPayload;
import ru.zaldeto.azeotrope.network.OstwaldUiPayload;
import ru.zaldeto.azeotrope.network.PhotoArchiveOpPayload;
import ru.zaldeto.azeotrope.network.TalkChoicePayload;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.registry.AzSounds;
import ru.zaldeto.azeotrope.story.Mood;
import ru.zaldeto.azeotrope.story.Offer;
import ru.zaldeto.azeotrope.story.StoryStage;

/**
 * Экран О.: большой терминал либо планшет с закладками диалога, карты и дозиметра.
 * Состояние приходит в {@link OstwaldUiPayload}, выбор игрока уходит на сервер.
 *
 * <p>В диалоге слева история, справа ответы с номерами для 1..9.</p>
 */
public class OstwaldScreen extends Screen {
    /**
     * Face texture for the CALM mood; face() builds the path for every other mood from its id.
     */
    private static final ResourceLocation FACE = Azeotrope.id("textures/gui/ostwald_face.png");
    /**
     * Colours are ARGB values written as signed ints and passed straight to fill and drawString.
     */
    private static final int BORDER = -13648015;
    private static final int LINE = -14988751;
    private static final int TEXT = -6559564;
    private static final int TEXT_DIM = -11634082;
    private static final int PLAYER = -2504566;
    private static final int PICK = -12474656;
    private static final int PICK_HOVER = -5645578;
    /**
     * Inner margin between the panel edge and the columns, the header and the tab strip.
     */
    private static final int PAD = 10;
    /**
     * Row height of wrapped option text; para steps one pixel less per line.
     */
    private static final int LINE_H = 11;
    /**
     * Height of the tablet header gradient; the tab strip starts right below it.
     */
    private static final int TABLET_HEADER = 34;
    /**
     * Row height of one history line; visibleLines is logHeight divided by this.
     */
    private static final int HISTORY_PITCH = 13;
    /**
     * Offset from a column's top to its content; drawColumn paints the title strip 5 px shorter
     * than this.
     */
    private static final int SECTION_HEADER = 23;
    /**
     * Typing speed in characters per client tick; a 64-character reply completes on the tenth tick
     * (6.4 × 10).
     */
    private static final float CHARS_PER_TICK = 6.4F;

    /** Открыта закладка карты; static — сохраняется между открытиями экрана. */
    private static boolean mapTab = false;
    /** Открыта закладка дозиметра; видна, пока дозиметр в руке. */
    private static boolean doseTab = false;

    /** Запись истории: реплика О. или игрока. */
    private record Entry(boolean player, Component text) {}

    /** Последний прочитанный номер записи и последний, отправленный серверу. */
    private int seen;
    /**
     * Highest number already sent in an OstwaldReadPayload; it starts equal to seen, so nothing is
     * sent until progress passes the payload's value.
     */
    private int seenSent;
    /**
     * Index into StoryStage; renderFooter clamps it into the enum's range.
     */
    private final int stage;
    /**
     * Autonomy percentage shown in both headers; the terminal bar clamps it to 0..100.
     */
    private final int autonomy;
    /**
     * True for the terminal layout and false for the tablet; most layout, render and input
     * branches depend on it.
     */
    private final boolean big;
    /** Ключи записей истории; префикс {@code @} — реплика игрока. */
    private final List<String> log;
    /**
     * Stored energy and capacity for the terminal footer; capacity also divides the tablet battery
     * gauge, clamped to at least 1.
     */
    private final int energy;
    private final int capacity;
    /** Предложение, ждущее решения. {@code null} — предложения нет. */
    private final Offer pending;
    /** Ключи вариантов ответа. */
    private final List<String> options;
    /**
     * Number of the last log entry in the shared numbering; serialOf counts back from it for
     * earlier entries.
     */
    private final int serial;
    /**
     * True when the payload's warmup is above zero; only quietText reads it.
     */
    private final boolean warming;
    /**
     * Picks the face texture, and the OFF mood picks the quiet text shown instead of answers.
     */
    private final Mood mood;

    /**
     * Translated history built from log once per screen instance, in the same order as log.
     */
    private final List<Entry> entries = new ArrayList<>();
    /** Сколько записей уже показано целиком. */
    private int shown = 0;

    /** Строка истории после переноса. */
    private record HistoryLine(FormattedCharSequence text, int colour, boolean player) {}

    /**
     * Wrapped lines of every fully shown entry, with one EMPTY spacer line between entries;
     * rebuilt by init and extended by advanceTyping.
     */
    private final List<HistoryLine> wrapped = new ArrayList<>();
    /**
     * Keeps buildEntries to the first init, so later inits (resize, end of typing) keep typing
     * progress.
     */
    private boolean historyReady;
    /**
     * Entry being typed, or -1 when none; while non-negative it equals shown.
     */
    private int typingIndex = -1;
    /**
     * Characters revealed so far in the typed entry; grows by CHARS_PER_TICK each tick.
     */
    private float typedChars = 0;
    /**
     * Set when an entry finished but more remain; the player must press continue before the next
     * one types.
     */
    private boolean waiting = false;
    /**
     * Index of the first history line drawn.
     */
    private int scroll = 0;
    /**
     * Keeps the history scrolled to the newest line; the wheel clears it when scrolling away from
     * the bottom.
     */
    private boolean stickToBottom = true;
    /**
     * Window frame for the terminal layout; stays null on the tablet.
     */
    private TerminalWindow terminal;

    /**
     * Top of both columns; on the terminal the response column starts here too, on the tablet
     * layoutOptions sizes it upward from responseBottom.
     */
    private int columnTop;
    private int logWidth;
    private int responseTop;
    private int responseBottom;
    private int responseX;
    private int responseWidth;
    /**
     * Pixel offset of the option list inside the response column, clamped to maxResponseScroll.
     */
    private int responseScroll;
    /**
     * Total pixel height of all laid-out options, without a trailing gap.
     */
    private int responseContent;

    /**
     * Inner screen rectangle: the terminal window's area, or the case minus its bezels.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    /**
     * History area; set in init on the terminal and in layoutOptions on the tablet.
     */
    private int logTop;
    private int logHeight;
    /**
     * Whole history rows that fit in logHeight, at least 1.
     */
    private int visibleLines;
    /**
     * Wrap width for history text, 38 px narrower than the log column and never below 24.
     */
    private int textWidth;

    /**
     * Top of each option relative to the option content, parallel to optionLines.
     */
    private final List<Integer> optionTops = new ArrayList<>();
    private final List<List<FormattedCharSequence>> optionLines = new ArrayList<>();
    /**
     * First pixel row of the response content below the column title.
     */
    private int talkTop;
    private int talkHeight;
    /**
     * Colour flag from the payload; passed to WorldMapScreen and used by mapInColour.
     */
    private final boolean colourMap;

    public OstwaldScreen(OstwaldUiPayload p) {
        // The one-argument form counts as a fresh open, so the boot sound plays.
        this(p, true);
    }

    /** @param fresh false — без звука включения. */
    public OstwaldScreen(OstwaldUiPayload p, boolean fresh) {
        super(Component.translatable("azeotrope.ostwald.title"));
        // booted suppresses bootSound for non-fresh opens; field initializers run before the
        // constructor body, so this assignment holds.
        this.booted = !fresh;
        this.stage = p.stage();
        this.autonomy = p.autonomy();
        this.big = p.big();
        this.log = p.log();
        this.energy = p.energy();
        this.capacity = p.capacity();
        // A null result means no offer is waiting.
        this.pending = Offer.byId(p.pending());
        this.options = p.options();
        this.serial = p.serial();
        // seen and seenSent start equal, so markSeen sends only once reading goes past the
        // payload's value.
        this.seen = p.seen();
        this.seenSent = p.seen();
        this.warming = p.warmup() > 0;
        this.mood = Mood.of(p.mood());
        this.colourMap = p.colour();
        // The tablet hands its charge to BoxRadar; renderCase reads the gauge back from there
        // instead of from energy.
        if (!p.big()) {
            BoxRadar.tabletCharge(p.energy());
        }
    }

    /**
     * Runs on open, on resize and again from advanceTyping after clearWidgets; each run recomputes
     * geometry and widgets from scratch.
     */
    @Override
    protected void init() {
        bootSound();
        if (big) {
            // TerminalWindow.fit decides the terminal window's placement from the screen size.
            terminal = TerminalWindow.fit(width, height);
            panelX = terminal.x();
            panelY = terminal.y();
            panelW = terminal.width();
            panelH = terminal.height();
        } else {
            // The case is clamped to the screen with small margins and centred; at width 200 it is
            // 188 px wide instead of 236.
            caseW = Math.min(CASE_W, width - 12);
            caseH = Math.min(CASE_H, height - 8);
            caseX = (width - caseW) / 2;
            caseY = (height - caseH) / 2;
            // The panel is the case inset by the bezels; at full size that is 216 × 308.
            panelX = caseX + BEZEL_SIDE;
            panelY = caseY + BEZEL_TOP;
            panelW = caseW - BEZEL_SIDE * 2;
            panelH = caseH - BEZEL_TOP - BEZEL_BOTTOM;
        }

        if (!historyReady) {
            buildEntries();
            historyReady = true;
        }

        if (big) {
            // Справа колонка ответов, слева история.
            responseWidth = Math.max(111, panelW / 3);
            responseX = panelX + panelW - PAD - responseWidth;
            logWidth = responseX - panelX - PAD - 8;
            // Columns start below the 44 px header plus an 8 px gap.
            columnTop = panelY + 44 + 8;
            responseTop = columnTop;
            responseBottom = footerY() - 8;
            logTop = columnTop + SECTION_HEADER;
            logHeight = responseBottom - logTop - 4;
            // Options are laid out before terminalControls, whose offer buttons rely on reading()
            // and the response column position.
            layoutOptions();
            terminalControls();
        } else {
            // On the tablet both columns span the panel width and stack vertically; layoutOptions
            // then splits the height between them.
            logWidth = panelW - PAD * 2;
            columnTop = tabletContentTop();
            responseX = panelX + PAD;
            responseWidth = logWidth;
            responseBottom = tabletContentBottom();
            layoutOptions();
            tabletControls();
        }
        // Width and row count depend on the log geometry just set in either branch.
        textWidth = Math.max(24, logWidth - 38);
        visibleLines = Math.max(1, logHeight / HISTORY_PITCH);
        // Widths may have changed, so all shown entries are wrapped again.
        rebuildWrapped();
        // Stay at the newest line when following, otherwise clamp the old position to the new
        // maximum.
        scroll = stickToBottom ? maxHistoryScroll() : Math.min(scroll, maxHistoryScroll());

        // Opening straight onto the map tab redraws the radar texture and asks for a scan;
        // skipScan skips the scan once after the world map or minimap settings screen is opened
        // from the tablet, and is cleared on every init.
        if (showMap()) {
            BoxRadar.redraw(mapInColour());
            if (!skipScan) {
                BoxRadar.requestScan();
            }
        }
        skipScan = false;
    }

    /**
     * Top of the 25 px footer strip of the terminal layout.
     */
    private int footerY() {
        return panelY + panelH - 25;
    }

    private int tabletContentTop() {
        // Tablet content begins below the header, the tab strip and a 6 px gap.
        return panelY + TABLET_HEADER + TAB_H + 6;
    }

    private int tabletContentBottom() {
        return panelY + panelH - 7;
    }

    private void tabletControls() {
        // One link in the tablet's top-right corner opens the world map and marks skipScan first.
        Component label = Component.translatable("azeotrope.worldmap.open");
        int w = font.width(label) + 10;
        addRenderableWidget(TerminalWindow.link(panelX + panelW - PAD - w, panelY + 10, w, 15, label,
                () -> { skipScan = true; minecraft.setScreen(new WorldMapScreen(this, colourMap)); }));
    }

    private void terminalControls() {
        // Controls run right to left: the 18 px close button, then the map link 5 px to its left,
        // then the photo-archive link 5 px further.
        int right = panelX + panelW - PAD;
        int y = panelY + 8;
        addRenderableWidget(TerminalWindow.link(right - 18, y, 18, 17, Component.literal("\u2715"),
                this::onClose));
        Component mapLabel = Component.translatable("azeotrope.worldmap.open");
        int mapW = font.width(mapLabel) + 12;
        int mapX = right - 23 - mapW;
        addRenderableWidget(TerminalWindow.link(mapX, y, mapW, 17, mapLabel,
                () -> minecraft.setScreen(new WorldMapScreen(this, colourMap))));
        Component photoLabel = Component.translatable("azeotrope.photo_archive.open");
        int photoW = font.width(photoLabel) + 12;
        addRenderableWidget(TerminalWindow.link(mapX - 5 - photoW, y, photoW, 17, photoLabel,
                () -> PacketDistributor.sendToServer(new PhotoArchiveOpPayload(-1, List.of()))));

        // Accept and decline exist only on the terminal, with an offer pending and typing over;
        // since widgets are built in init, they appear when advanceTyping reruns init.
        if (pending != null && !reading()) {
            int bx = responseX + 7;
            int bw = responseWidth - 14;
            addRenderableWidget(new AzWidgets.AzButton(bx, footerY() - 49, bw, 16,
                    Component.translatable("azeotrope.offer.accept"), () -> respond(true)));
            addRenderableWidget(new AzWidgets.AzButton(bx, footerY() - 29, bw, 16,
                    Component.translatable("azeotrope.offer.decline"), () -> respond(false)));
        }
    }

    /**
     * Example: 10 log entries, serial 42 and seen 39 give 3 unread, so shown is 7; if entry 7 is
     * the player's, shown becomes 8 and typing starts there.
     */
    private void buildEntries() {
        entries.clear();
        for (String key : log) {
            boolean player = key.startsWith("@");
            // Player entries carry a leading @ that is removed before translating.
            String real = player ? key.substring("@".length()) : key;
            entries.add(new Entry(player, Component.translatable(real)));
        }
        // Непрочитанные записи в конце истории печатаются заново.
        int unread = Math.max(0, Math.min(entries.size(), serial - seen));
        shown = entries.size() - unread;
        // Реплики игрока не печатаются: начинаем с первой реплики О.
        while (shown < entries.size() && entries.get(shown).player()) shown++;
        // With every entry shown, typingIndex is -1 and reading() is false at once.
        typingIndex = shown < entries.size() ? shown : -1;
        typedChars = 0;
        waiting = false;
        if (typingIndex < 0) markSeen(serial); // печатать нечего: всё прочитано
    }

    /** Текст ещё печатается либо ждёт перехода к следующей реплике. */
    private boolean reading() {
        return typingIndex >= 0 || waiting;
    }

    /** Номер записи {@code index} в общей нумерации. */
    private int serialOf(int index) {
        // The last entry carries serial; with 10 entries and serial 42, index 9 is 42 and index 6
        // is 39.
        return serial - (entries.size() - 1 - index);
    }

    /** Отмечает прочитанное и сообщает серверу, если номер вырос. */
    private void markSeen(int upTo) {
        // seen never goes down, and a packet goes out only when it passes the last sent value, so
        // repeated calls send nothing.
        seen = Math.max(seen, upTo);
        if (seen > seenSent) {
            seenSent = seen;
            PacketDistributor.sendToServer(new OstwaldReadPayload(seen));
        }
    }

    /** Перейти к печати следующей реплики. */
    private void proceed() {
        // Valid only while waiting; advanceTyping left shown on the next O. entry, which becomes
        // the typed one.
        if (!waiting) return;
        waiting = false;
        typingIndex = shown;
        typedChars = 0;
        if (stickToBottom) scroll = maxHistoryScroll();
    }

    /** Доиграть текущую реплику разом. */
    private void skipTyping() {
        if (typingIndex < 0 || typingIndex >= entries.size()) return;
        // Sets the counter to the full length so the following advanceTyping call takes its
        // finishing branch at once.
        typedChars = entries.get(typingIndex).text().getString().length();
        advanceTyping();
    }

    /** Перенос всех показанных записей заново. */
    private void rebuildWrapped() {
        // Only entries below shown are wrapped; the entry being typed is drawn separately by
        // typingLines.
        wrapped.clear();
        for (int i = 0; i < shown; i++) {
            if (i > 0) spacer();
            appendEntry(entries.get(i), entries.get(i).text(), wrapped);
        }
    }

    /** Строки одной записи (шапка-автор и перенесённое тело) в {@code into}. */
    private void appendEntry(Entry entry, Component body, List<HistoryLine> into) {
        // Adds one author line and then the body split to textWidth; each line keeps the player
        // flag so renderHistory can indent it.
        Component name = Component.translatable(entry.player() ? "azeotrope.talk.speaker.player"
                : "azeotrope.talk.speaker.ostwald");
        int authorColour = entry.player() ? PLAYER : -9184350;
        into.add(new HistoryLine(name.getVisualOrderText(), authorColour, entry.player()));
        for (FormattedCharSequence line : font.split(body, textWidth)) {
            into.add(new HistoryLine(line, -1903897, entry.player()));
        }
    }

    private void spacer() {
        // The EMPTY instance marks a gap; renderHistory recognises it by identity and draws
        // nothing on that row.
        wrapped.add(new HistoryLine(FormattedCharSequence.EMPTY, TEXT_DIM, false));
    }

    /**
     * Pixels reserved left of the option text for its number.
     */
    private static final int RESPONSE_KEY = 17;

    /** Раскладка вариантов ответа и, на планшете, высоты колонок. */
    private void layoutOptions() {
        // Recomputed in full on each init, so options come and go with reading() and pending.
        optionLines.clear();
        optionTops.clear();
        responseContent = 0;
        // Варианты показываются только когда ничего не печатается и нет предложения.
        if (!reading() && pending == null) {
            for (String key : options) {
                List<FormattedCharSequence> lines = font.split(
                        Component.translatable(key), responseWidth - RESPONSE_KEY - 20);
                optionLines.add(lines);
                // Example: options of 1 and 2 lines are 19 and 30 px tall, get tops 0 and 23, and
                // responseContent ends as 53 after the trailing gap is removed.
                optionTops.add(responseContent);
                responseContent += optionHeight(lines) + 4;
            }
            responseContent = Math.max(0, responseContent - 4);
        }
        // On the tablet the response column grows upward from responseBottom by a height chosen
        // from its state.
        if (!big) {
            int contentHeight;
            if (reading()) {
                contentHeight = 51;
            } else if (pending != null) {
                int wrap = responseWidth - 14;
                // An offer reserves 33 px plus 10 px per wrapped line of its title and of the
                // decide-at-terminal note.
                contentHeight = 33 + 10 * (font.split(Component.translatable(pending.titleKey()), wrap).size()
                        + font.split(Component.translatable("azeotrope.tablet.decide_at_terminal"), wrap).size());
            } else if (optionLines.isEmpty()) {
                contentHeight = 48;
            } else {
                // Options take at most 46% of the column height, never under 51; with 250 px
                // available the cap is 115, and 53 px of options give 23 + 53 + 4 = 80.
                int maxHeight = Math.max(51, (responseBottom - columnTop) * 46 / 100);
                contentHeight = Math.min(maxHeight, SECTION_HEADER + responseContent + 4);
            }
            responseTop = responseBottom - contentHeight;
            logTop = columnTop + SECTION_HEADER;
            // The log gets the space above the response column, but at least one line (13 px).
            logHeight = Math.max(LINE_H + 2, responseTop - 8 - logTop - 4);
        }
        talkTop = responseTop + SECTION_HEADER;
        talkHeight = responseBottom - talkTop - 4;
        // Clamp the old option scroll in case the content shrank.
        responseScroll = Math.min(responseScroll, maxResponseScroll());
    }

    private static int optionHeight(List<FormattedCharSequence> lines) {
        // An option with no lines still takes one row; 8 px covers 4 px of padding above and
        // below.
        return Math.max(1, lines.size()) * LINE_H + 8;
    }

    private int maxResponseScroll() {
        return Math.max(0, responseContent - talkHeight);
    }

    private void scrollToBottom() {
        scroll = maxHistoryScroll();
        stickToBottom = true;
    }

    private void respond(boolean accept) {
        // Only the answer is sent; no local state changes here.
        PacketDistributor.sendToServer(new OfferResponsePayload(accept));
    }

    /** Отправить выбранный вариант ответа. */
    private void say(int option) {
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    AzSounds.DIALOG_PICK.get(), 1.0F, 0.8F));
        }
        // option is the zero-based index in options; the flag is true when sent from the tablet.
        PacketDistributor.sendToServer(new TalkChoicePayload(option, !big));
    }

    // --- рендер ---------------------------------------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Фон не рисуется.
    }

    /**
     * The terminal draws frame, header, dialogue and footer; the tablet draws case, panel, header
     * and tabs, then one of dose, map or dialogue, with dose taking precedence. super.render adds
     * the widgets last in both.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (big) {
            terminal.draw(g, width, height);
            renderTerminalHeader(g);
            renderDialogue(g, mouseX, mouseY);
            renderFooter(g);
            super.render(g, mouseX, mouseY, partialTick);
            return;
        }

        renderCase(g);
        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, -15918059);
        g.fillGradient(panelX, panelY, panelX + panelW, panelY + TABLET_HEADER, -15255509, -15654117);
        TerminalWindow.scanlines(g, panelX, panelY, panelW, panelH);
        renderTabletHeader(g);
        renderTabs(g, mouseX, mouseY);
        if (showDose()) {
            renderDose(g);
        } else if (showMap()) {
            renderMap(g, mouseX, mouseY, partialTick);
        } else {
            renderDialogue(g, mouseX, mouseY);
        }
        super.render(g, mouseX, mouseY, partialTick);
        // Подсказка рисуется последней, поверх виджетов, и сбрасывается каждый кадр.
        if (hoverTip != null) {
            g.renderComponentTooltip(font, hoverTip, mouseX, mouseY);
            hoverTip = null;
        }
    }

    /**
     * Tooltip for the current frame; the map helpers keep the first one set and render clears it
     * after drawing.
     */
    private List<Component> hoverTip;

    /** Карта есть только на планшете. */
    private boolean showMap() {
        // The map shows only on the tablet with its tab chosen and the dose view not active.
        return !big && mapTab && !showDose();
    }

    /** Дозиметр в руке. */
    private static boolean hasDose() {
        return !DosimeterClient.inHand().isEmpty();
    }

    private boolean showDose() {
        // doseTab survives putting the dosimeter away; the view then falls back to map or dialogue
        // until one is held again.
        return !big && doseTab && hasDose();
    }

    private int tabCount() {
        // The dose tab is third, so tab index 2 exists only while a dosimeter is in hand.
        return hasDose() ? 3 : 2;
    }

    private int activeTab() {
        return showDose() ? 2 : showMap() ? 1 : 0;
    }

    /**
     * Preferred case size; init shrinks it to fit small screens.
     */
    private static final int CASE_W = 236;
    private static final int CASE_H = 344;
    private static final int BEZEL_SIDE = 10;
    private static final int BEZEL_TOP = 16;
    private static final int BEZEL_BOTTOM = 20;
    private static final int TAB_H = 17;
    private static final int AMBER = -2055349;
    private static final int BAVARIUM = 4302560;
    private static final int CASE_BODY = -15394280;
    private static final int CASE_EDGE = -14012114;
    private static final int CASE_DARK = -16118516;
    /**
     * Case rectangle, set by init only for the tablet.
     */
    private int caseX;
    private int caseY;
    private int caseW;
    private int caseH;
    private static final int BUMPER = -2708940;
    private static final int BUMPER_DARK = -7575012;
    private static final int BUMPER_LIGHT = -995734;

    private void renderCase(GuiGraphics g) {
        // Shadow offset by 3 px, then the edge colour and the body inset by 1 px.
        roundedFill(g, caseX + 3, caseY + 3, caseW, caseH, 0x66000000);
        roundedFill(g, caseX, caseY, caseW, caseH, CASE_EDGE);
        roundedFill(g, caseX + 1, caseY + 1, caseW - 2, caseH - 2, CASE_BODY);
        // Edge-coloured lines along the top and left inside the body.
        g.hLine(caseX + 5, caseX + caseW - 6, caseY + 1, CASE_EDGE);
        g.vLine(caseX + 1, caseY + 5, caseY + caseH - 6, CASE_EDGE);

        // Бамперы в четырёх углах.
        bumper(g, caseX, caseY, false, false);
        bumper(g, caseX + caseW - 1, caseY, true, false);
        bumper(g, caseX, caseY + caseH - 1, false, true);
        bumper(g, caseX + caseW - 1, caseY + caseH - 1, true, true);

        // Рамка вокруг экрана.
        g.fill(panelX - 3, panelY - 3, panelX + panelW + 3, panelY + panelH + 3, CASE_DARK);
        g.renderOutline(panelX - 1, panelY - 1, panelW + 2, panelH + 2, LINE);

        // Small two-tone square centred near the top of the case.
        int cx = caseX + caseW / 2;
        g.fill(cx - 2, caseY + 6, cx + 2, caseY + 10, -16447738);
        g.fill(cx - 1, caseY + 7, cx + 1, caseY + 9, -13743554);

        int cradleW = 20;
        int cradleX = cx - cradleW / 2;
        // Cradle slot centred in the bottom bezel.
        int cradleY = caseY + caseH - BEZEL_BOTTOM / 2 - 2;
        roundedFill(g, cradleX, cradleY, cradleW, 5, CASE_EDGE);
        g.fill(cradleX + 2, cradleY + 1, cradleX + cradleW - 2, cradleY + 4, CASE_DARK);

        // Заряд планшета; при 25% и ниже — красным.
        int energy = BoxRadar.tabletCharge();
        // Capacity is clamped to 1 so a zero capacity does not divide by zero.
        int cap = Math.max(1, capacity);
        int pct = Math.round(100f * energy / cap);
        // Battery outline 11 × 6 with a 1 px tip, set 13 px in from the right bezel.
        int bxp = caseX + caseW - BEZEL_SIDE - 13;
        int byp = caseY + 5;
        g.renderOutline(bxp, byp, 11, 6, TEXT_DIM);
        g.fill(bxp + 11, byp + 2, bxp + 12, byp + 4, TEXT_DIM);
        int fillW = Math.round(9f * energy / cap);
        if (fillW > 0) {
            g.fill(bxp + 1, byp + 1, bxp + 1 + fillW, byp + 5, pct <= 25 ? -2077877 : BORDER);
        }
        String pctText = pct + "%";
        // Percentage right-aligned 3 px to the left of the battery.
        g.drawString(font, pctText, bxp - 3 - font.width(pctText), caseY + 4, TEXT_DIM, false);
    }

    /**
     * Бампер — Г-образный уголок корпуса: светлый внешний край, тело и тёмный внутренний край.
     *
     * @param flipX угол смотрит в сторону убывания x
     * @param flipY угол смотрит в сторону убывания y
     */
    private static void bumper(GuiGraphics g, int x, int y, boolean flipX, boolean flipY) {
        // Draws a 16 × 16 L with 4 px thick arms; row 0 runs from column 3 to 15 and row 5 only
        // from 0 to 3. Flips mirror it around the anchor, which is the case's last pixel on
        // flipped sides.
        final int size = 16;
        final int cut = 4;
        // Скругление внешнего угла.
        final int[] inset = {3, 2, 1, 1};
        for (int im = 0; im < size; im++) {
            int from = im < inset.length ? inset[im] : 0;
            int to = im < cut ? size : cut;
            for (int jm = from; jm < to; jm++) {
                // The inner edge is the fourth row or column where it borders the empty inside of
                // the L.
                boolean onInnerEdge = im == cut - 1 && jm >= cut || jm == cut - 1 && im >= cut;
                boolean onOuterEdge = im == 0 || jm == from;
                int colour = onInnerEdge ? BUMPER_DARK : onOuterEdge ? BUMPER_LIGHT : BUMPER;
                int px = flipX ? x - jm : x + jm;
                int py = flipY ? y - im : y + im;
                g.fill(px, py, px + 1, py + 1, colour);
            }
        }
    }

    /** Скруглённая прямоугольная заливка: углы ступеньками, без отдельного примитива. */
    private static void roundedFill(GuiGraphics g, int x, int y, int w, int h, int colour) {
        // Tall shapes get a four-step rounded corner, short ones a 1 px notch; for h 5 rows 0 and
        // 4 are inset by 1 and rows 1 to 3 are full width.
        final int[] steps = h >= 8 ? new int[]{3, 2, 1, 1} : new int[]{1};
        for (int i = 0; i < steps.length; i++) {
            g.fill(x + steps[i], y + i, x + w - steps[i], y + i + 1, colour);
            g.fill(x + steps[i], y + h - 1 - i, x + w - steps[i], y + h - i, colour);
        }
        // The middle band fills everything between the stepped top and bottom rows.
        g.fill(x, y + steps.length, x + w, y + h - steps.length, colour);
    }

    private int[] tabBox(int tab) {
        // The strip is split evenly with each tab 3 px narrower; the +3 cancels the last gap. For
        // panelW 216 and three tabs, starts 0, 66, 132 and widths 63, 63, 64.
        int totalWidth = panelW - PAD * 2 + 3;
        int count = tabCount();
        int x0 = tab * totalWidth / count;
        int x1 = (tab + 1) * totalWidth / count;
        // Returned as x, y, width, height.
        return new int[]{panelX + PAD + x0, panelY + TABLET_HEADER, x1 - x0 - 3, TAB_H};
    }

    private boolean overTab(int tab, double mx, double my) {
        int[] b = tabBox(tab);
        // Half-open bounds, so a pixel on the shared edge belongs to one tab only.
        return mx >= b[0] && mx < b[0] + b[2] && my >= b[1] && my < b[1] + b[3];
    }

    private void renderTabs(GuiGraphics g, int mouseX, int mouseY) {
        // A tab is highlighted when it is active or under the cursor.
        for (int tab = 0; tab < tabCount(); tab++) {
            int[] b = tabBox(tab);
            boolean active = tab == activeTab();
            boolean hot = overTab(tab, mouseX, mouseY);
            TerminalWindow.panel(g, b[0], b[1], b[2], b[3],
                    active || hot ? -15255764 : -15654117, active ? -9184350 : -14134977);
            Component title = Component.translatable(tab == 2 ? "azeotrope.tablet.tab.dose"
                    : tab == 1 ? "azeotrope.tablet.tab.map" : "azeotrope.tablet.tab.talk");
            g.drawString(font, title, b[0] + (b[2] - font.width(title)) / 2, b[1] + 5,
                    active || hot ? -1903897 : -7820390, false);
        }
    }

    private void selectTab(int which) {
        // Ignored on the terminal and for the tab already shown.
        if (big || which == activeTab()) return;
        // Choosing dose leaves mapTab alone, so after the dosimeter is put away the previous talk
        // or map view returns; both flags are static and persist after reopening.
        doseTab = which == 2;
        if (which != 2) mapTab = which == 1;
        boolean map = showMap();
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    AzSounds.DIALOG_PICK.get(), 1.2F, 0.6F));
        }
        // Arriving on the map redraws the radar in the current colour mode and starts a fresh
        // scan.
        if (map) {
            BoxRadar.redraw(mapInColour());
            BoxRadar.requestScan();
        }
    }

    /** Закладка дозиметра: текущая доза крупно и график за последние 120 отсчётов. */
    private void renderDose(GuiGraphics g) {
        ItemStack dosimeter = DosimeterClient.inHand();
        boolean live = DosimeterClient.live(dosimeter);
        int x = panelX + PAD;
        int w = panelW - PAD * 2;
        int top = tabletContentTop();
        int bottom = tabletContentBottom();

        TerminalWindow.panel(g, x, top, w, 65, -15654117, -14134977);
        int dose = DosimeterClient.effective();
        // A dead dosimeter uses level 4 for the colour and shows the dead caption instead of a
        // level.
        int level = live ? DosimeterItem.level(dose) : 4;
        // The alpha byte is forced opaque before drawing.
        int levelColour = 0xFF000000 | DosimeterItem.colour(level);

        Component caption = Component.translatable("azeotrope.tablet.dose.inside");
        g.drawString(font, caption, x + (w - font.width(caption)) / 2, top + 5, -7820390, false);
        String number = live ? Integer.toString(dose) : "\u2014 \u2014 \u2014";
        // На уровне 3 число мигает.
        final boolean blinking = level == 3 && minecraft != null && minecraft.player != null
                && minecraft.player.tickCount % 20 < 10;
        if (!blinking) {
            g.pose().pushPose();
            // Drawn at 2.5× scale around the column centre; the text is offset by half its width
            // in scaled units so it stays centred.
            g.pose().translate(x + w / 2f, top + 18, 0);
            g.pose().scale(2.5F, 2.5F, 1);
            g.drawString(font, number, -font.width(number) / 2, 0, levelColour, false);
            g.pose().popPose();
        }
        Component status = Component.translatable(live
                ? "azeotrope.tablet.dose.level." + level : "azeotrope.tablet.dose.dead");
        g.drawString(font, status, x + (w - font.width(status)) / 2, top + 42, levelColour, false);
        if (live) {
            Component under = Component.translatable("azeotrope.tablet.dose.outside_radiation",
                    ZoneAir.rawRadiation(), ZoneAir.dose());
            // The outside reading is cut to fit within the panel's width minus 12 px.
            String line = font.plainSubstrByWidth(under.getString(), w - 12);
            g.drawString(font, line, x + (w - font.width(line)) / 2, top + 53, -7820390, false);
        }

        final int graphX = x;
        final int graphY = top + 84;
        final int graphH = bottom - 14 - graphY;
        // No graph is drawn when less than 16 px of height remains.
        if (graphH < 16) return;
        TerminalWindow.screenPanel(g, graphX, graphY - 14, w, graphH + 14);
        g.drawString(font, Component.translatable("azeotrope.tablet.dose.history"),
                graphX + 6, graphY - 10, -7820390, false);
        final int colW = w - 2;
        final int SECONDS = 120;
        // The vertical scale is the largest of the 120 samples but never below 5000.
        int top2 = 5000;
        for (int s = 0; s < SECONDS; s++) top2 = Math.max(top2, DosimeterClient.past(s));
        // Пунктирные линии порогов уровней.
        int[] marks = {1000, 2500, 4000};
        for (int i = 0; i < marks.length; i++) {
            // Example: graphH 100 and scale 5000 put the 1000 mark 19 px above the base; long math
            // avoids overflow on large doses.
            int lineY = graphY + graphH - 1 - (int) ((long) marks[i] * (graphH - 2) / top2);
            int tint = 0x80000000 | DosimeterItem.colour(i + 1);
            // Dashes of 2 px with 2 px gaps, semi-transparent, tinted with the colours of levels 1
            // to 3.
            for (int lx = graphX + 1; lx < graphX + w - 1; lx += 4) {
                g.fill(lx, lineY, Math.min(lx + 2, graphX + w - 1), lineY + 1, tint);
            }
        }
        for (int px = 0; px < colW; px++) {
            // Свежие отсчёты справа.
            int sample = (colW - 1 - px) * SECONDS / colW;
            int dose2 = DosimeterClient.past(sample);
            // Negative samples are skipped, leaving that column empty.
            if (dose2 < 0) continue;
            // Any non-negative sample gets at least a 1 px bar.
            int barH = Math.max(1, (int) ((long) dose2 * (graphH - 2) / top2));
            int colour = 0xFF000000 | DosimeterItem.colour(DosimeterItem.level(dose2));
            g.fill(graphX + 1 + px, graphY + graphH - 1 - barH, graphX + 2 + px, graphY + graphH - 1, colour);
        }
        Component seconds = Component.translatable("azeotrope.tablet.dose.foot", 5);
        g.drawString(font, seconds, x + (w - font.width(seconds)) / 2, bottom - 10, -7820390, false);
    }

    private void renderMap(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int span = BoxRadar.span();
        int mapPx = 256;
        int mapTop = tabletContentTop();
        int mapBottom = tabletContentBottom();
        int infoX = panelX + PAD;
        int infoW = panelW - PAD * 2;
        int infoY = mapBottom - 42;
        // The map is a square of at most 176 px that fits the panel width minus 10 and the height
        // above the info panel, never under 16.
        int drawn = Math.max(16, Math.min(Math.min(176, infoW - 10), infoY - mapTop - 8));
        int mapX = panelX + (panelW - drawn) / 2;
        int mapY = mapTop + (infoY - mapTop - drawn) / 2;

        TerminalWindow.screenPanel(g, infoX, mapTop, infoW, infoY - mapTop - 3);
        // Pixels per block; the texture spans 256 blocks and only its centred span × span part is
        // shown, so span 128 gives inset 64 and, at 176 px, 1.375 px per block.
        float px2m = (float) drawn / span;
        float inset = (mapPx - span) / 2f; // видимая часть — центр текстуры

        g.blit(BoxRadar.MAP_TEXTURE, mapX, mapY, drawn, drawn, inset, inset, span, span, mapPx, mapPx);
        // Строчная развёртка поверх карты.
        for (int ly = mapY + 1; ly < mapY + drawn; ly += 2) {
            g.fill(mapX, ly, mapX + drawn, ly + 1, 0x22000000);
        }
        g.renderOutline(mapX - 1, mapY - 1, drawn + 2, drawn + 2, -14134977);

        // Without a player the marker is placed at world 0, 0 and faces yaw 0.
        double playerX = 0;
        double playerZ = 0;
        float playerYaw = 0;
        if (minecraft != null && minecraft.player != null) {
            playerX = minecraft.player.getX();
            playerZ = minecraft.player.getZ();
            playerYaw = minecraft.player.getYRot();
        }
        // World coordinates of the visible top-left corner; texture origin plus inset.
        double leftX = BoxRadar.originX() + inset;
        double topZ = BoxRadar.originZ() + inset;
        float markerX = mapX + (float) ((playerX - leftX) * px2m);
        float markerY = mapY + (float) ((playerZ - topZ) * px2m);

        BoxBearingPayload bearing = BoxRadar.bearing();
        boolean pinging = BoxRadar.scanning();
        // Signal areas show only after the scan, when something was found and the world map's area
        // toggle is on.
        if (!pinging && bearing.found() && WorldMapScreen.showsAreas()) {
            long tick = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0;
            float blink = tick + partialTick;
            // Alpha pulses between 150 and 255 on a sine of game time.
            int alpha = 150 + (int) (105 * (0.5 + 0.5 * Math.sin(blink * 0.15f)));
            // At 1.375 px per block the radius is 38.5 px.
            double slot = 28.0F * px2m; // радиус области сигнала в пикселях карты
            boolean tabletHover = mouseX >= mapX && mouseX < mapX + drawn
                    && mouseY >= mapY && mouseY < mapY + drawn;
            BoxBearingPayload.Signal hovered = null;
            g.enableScissor(mapX, mapY, mapX + drawn, mapY + drawn);
            for (BoxBearingPayload.Signal signal : bearing.signals()) {
                double sx = mapX + (signal.x() + 0.5 - leftX) * px2m;
                double sy = mapY + (signal.z() + 0.5 - topZ) * px2m;
                // Skip signals whose disc lies wholly outside the map.
                if (sx <= mapX - slot || sx >= mapX + drawn + slot
                        || sy <= mapY - slot || sy >= mapY + drawn + slot) continue;
                double far = Math.hypot(mouseX - sx, mouseY - sy);
                // The first signal within its radius, or 5 px when smaller, takes the hover.
                boolean hot = tabletHover && hovered == null && far <= Math.max(slot, 5);
                if (hot) hovered = signal;
                int colour = hot ? -10096 : (alpha << 24) | 0xE0A34B;
                MapDraw.disc(g, sx, sy, Math.max(3, slot), hot ? 0x40E0A34B : 0x22E0A34B, colour);
            }
            g.disableScissor();

            // Единственный сигнал за пределами карты — метка на краю в его направлении.
            if (bearing.signals().size() == 1) {
                BoxBearingPayload.Signal only = bearing.signals().get(0);
                double sx = mapX + (only.x() + 0.5 - leftX) * px2m;
                double sy = mapY + (only.z() + 0.5 - topZ) * px2m;
                if (sx < mapX - slot || sx > mapX + drawn + slot
                        || sy < mapY - slot || sy > mapY + drawn + slot) {
                    int cx = mapX + drawn / 2;
                    int cy = mapY + drawn / 2;
                    double dx = sx - markerX;
                    double dy = sy - markerY;
                    double margin = drawn / 2.0 - 4;
                    double scale = margin / Math.max(Math.abs(dx), Math.abs(dy));
                    int ex = cx + (int) Math.round(dx * scale);
                    int ey = cy + (int) Math.round(dy * scale);
                    boolean hot = Math.abs(mouseX - ex) <= 4 && Math.abs(mouseY - ey) <= 4;
                    g.fill(ex - 3, ey - 3, ex + 4, ey + 4, hot ? -10096 : (alpha << 24) | 0xE0A34B);
                    g.fill(ex - 1, ey - 1, ex + 2, ey + 2, -14018040);
                    if (hot) hovered = only;
                }
            }

            if (hovered != null) hoverTip = signalTip(hovered, playerX, playerZ);
        }
        // Beacons are hidden during a scan and under status 2, the status that shows the no-charge
        // text.
        if (!pinging && bearing.status() != 2) {
            List<Component> tip = beacons(g, bearing, mapX, mapY, drawn, leftX, topZ, px2m,
                    mouseX, mouseY, playerX, playerZ, partialTick);
            // A signal tooltip set earlier keeps priority over beacon and waypoint tooltips.
            if (tip != null && hoverTip == null) hoverTip = tip;
        }
        List<Component> markTip = WorldMapScreen.showsMarks()
                ? waypoints(g, mapX, mapY, drawn, leftX, topZ, px2m, mouseX, mouseY, playerX, playerZ) : null;
        if (markTip != null && hoverTip == null) hoverTip = markTip;
        // The player cursor is drawn after all marks so it stays on top.
        cursor(g, markerX, markerY, playerYaw);

        TerminalWindow.panel(g, infoX, infoY, infoW, mapBottom - infoY, -15654117, -14134977);
        Component status;
        int statusColour = -7820390;
        // Status priority: scanning, then status 2, then found, then nothing found.
        if (pinging) {
            status = Component.translatable("azeotrope.tablet.map.scanning");
        } else if (bearing.status() == 2) {
            status = Component.translatable("azeotrope.tablet.map.no_charge",
                    Chargeable.number(1000));
            statusColour = PICK_HOVER;
        } else if (bearing.found()) {
            status = Component.translatable("azeotrope.tablet.map.found");
            statusColour = -9184350;
        } else {
            status = Component.translatable("azeotrope.tablet.map.none");
        }
        para(g, status, infoX + 6, infoY + 5, infoW - 12, statusColour);

        // Minimap chip at bottom left and scale caption at bottom right of the info panel.
        miniMapRow(g, infoX + 6, mapBottom - 17, mouseX, mouseY);
        Component scale = Component.translatable("azeotrope.tablet.map.scale", span, span);
        int scaleX = infoX + infoW - 6 - font.width(scale);
        g.drawString(font, scale, scaleX, mapBottom - 14, -7820390, false);
        // Подсказка о масштабировании колесом при наведении на подпись масштаба.
        if (hoverTip == null
                && mouseX >= scaleX && mouseX < infoX + infoW - 5 && mouseY >= mapBottom - 18 && mouseY < mapBottom - 3) {
            hoverTip = List.of(Component.translatable("azeotrope.tablet.map.zoom_hint"));
        }
    }

    private boolean mapInColour() {
        // Colour needs either the payload's colour flag or the minimap colour module, and the
        // minimap colour setting switched on.
        return (colourMap || MiniMapHud.colourModule()) && MiniMapSettings.colour();
    }

    /**
     * Rectangle of the minimap chip from the last frame; its zero width before the first draw
     * makes clickMiniChip ignore clicks.
     */
    private int[] miniButton = new int[4];

    private boolean skipScan;

    /** Кнопка настроек миникарты. */
    private void miniMapRow(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        Component label = Component.translatable("azeotrope.minimap.open");
        // Width covers the label, padding and the 9 px gear; GEAR's row count doubles as its width
        // because the pattern is square.
        int w = font.width(label) + 8 + GEAR.length + 3;
        int h = 13;
        boolean hot = mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        TerminalWindow.panel(g, x, y, w, h, hot ? -15255764 : -16182000, hot ? -9184350 : -14134977);
        gear(g, x + 3, y + 2, hot ? -1903897 : -9184350);
        g.drawString(font, label, x + 4 + GEAR.length + 2, y + 3, -1903897, false);
        miniButton = new int[]{x, y, w, h};
    }

    /**
     * 9 × 9 bitmap; each # becomes one pixel.
     */
    private static final String[] GEAR = {
            "...###...",
            ".#.###.#.",
            "..#####..",
            "###...###",
            "###...###",
            "###...###",
            "..#####..",
            ".#.###.#.",
            "...###...",
    };
    private static final int BEACON = -6559564;

    private static void gear(GuiGraphics g, int x, int y, int colour) {
        for (int row = 0; row < GEAR.length; row++) {
            String line = GEAR[row];
            for (int col = 0; col < line.length(); col++) {
                if (line.charAt(col) == '#') g.fill(x + col, y + row, x + col + 1, y + row + 1, colour);
            }
        }
    }

    private boolean clickMiniChip(double mouseX, double mouseY) {
        int[] b = miniButton;
        // A click counts only once the chip has been drawn and only inside its last rectangle.
        if (minecraft == null || b[2] <= 0) return false;
        if (mouseX < b[0] || mouseX >= b[0] + b[2] || mouseY < b[1] || mouseY >= b[1] + b[3]) return false;
        // Set before leaving so the next init skips the radar scan.
        skipScan = true;
        minecraft.setScreen(new MiniMapSettingsScreen(this));
        return true;
    }

    /** Метки игрока; при наведении — имя, расстояние и направление. */
    private List<Component> waypoints(GuiGraphics g, int mapX, int mapY, int drawn, double leftX, double topZ,
                                     float px2m, int mouseX, int mouseY, double playerX, double playerZ) {
        List<Component> tip = null;
        g.enableScissor(mapX, mapY, mapX + drawn, mapY + drawn);
        for (WaypointsPayload.Waypoint point : ClientWaypoints.here()) {
            // Waypoints whose colour value marks them hidden are not drawn.
            if (WaypointsPayload.hidden(point.colour())) continue;
            int x = (int) Math.round(mapX + (point.x() + 0.5 - leftX) * px2m);
            int y = (int) Math.round(mapY + (point.z() + 0.5 - topZ) * px2m);
            // Points more than 5 px outside the map are skipped; nearer ones are drawn and clipped
            // by the scissor.
            if (x < mapX - 5 || x > mapX + drawn + 5 || y < mapY - 5 || y > mapY + drawn + 5) continue;
            int colour = WaypointsPayload.argb(point.colour());
            // Only the first waypoint within 5 px of the cursor is highlighted and described.
            boolean hot = tip == null && Math.abs(mouseX - x) <= 5 && Math.abs(mouseY - y) <= 5;
            MapDraw.mark(g, x, y, WaypointsPayload.shape(point.colour()), hot ? 0xFFFFFFFF : colour, -16379894, true);
            if (hot) {
                double fx = point.x() + 0.5 - playerX;
                double fz = point.z() + 0.5 - playerZ;
                // Distance is rounded to the nearest 10 m; fx 34 and fz 47 give 58 m, shown as 60.
                int metres = (int) (Math.round(Math.sqrt(fx * fx + fz * fz) / 10.0) * 10);
                tip = new ArrayList<>();
                // The alpha byte is dropped so the name uses only the RGB of the waypoint colour.
                tip.add(Component.literal(point.name()).withStyle(s -> s.withColor(colour & 0xFFFFFF)));
                tip.add(Component.translatable("azeotrope.tablet.map.far", metres,
                        Component.translatable("azeotrope.dir." + compass(fx, fz))));
            }
        }
        g.disableScissor();
        return tip;
    }

    /** Маяки на карте; резервные видны только в эфире. */
    private List<Component> beacons(GuiGraphics g, BoxBearingPayload bearing, int px, int py, int drawn,
                                    double leftX, double topZ, float px2m,
                                    int mouseX, int mouseY, double playerX, double playerZ, float partialTick) {
        // Game time drives both reserve beacon windows and the crackle interval.
        long gameTime = minecraft != null && minecraft.level != null ? minecraft.level.getGameTime() : 0;
        List<Component> tip = null;
        boolean popped = false;
        g.enableScissor(px, py, px + drawn, py + drawn);
        for (BoxBearingPayload.Beacon beacon : bearing.beacons()) {
            int x = (int) Math.round(px + (beacon.x() + 0.5 - leftX) * px2m);
            int y = (int) Math.round(py + (beacon.z() + 0.5 - topZ) * px2m);
            if (x < px - 4 || x > px + drawn + 4 || y < py - 4 || y > py + drawn + 4) continue;
            if (!WorldMapScreen.showsBeacon(beacon.power())) continue;
            // Reserve beacons are drawn only during on-air windows; others always when in view and
            // allowed by the world map filter.
            if (beacon.power() == MarkPower.RESERVE.ordinal()) {
                // Выход в эфир даёт треск.
                boolean on = onAir(beacon, gameTime);
                // Previous on-air state per beacon; the key packs kind and number.
                Boolean was = airWas.put(beacon.kind() * 100_000 + beacon.number(), on);
                // Only an off-to-on change counts; a beacon seen for the first time (no previous
                // entry) does not crackle.
                if (on && Boolean.FALSE.equals(was)) popped = true;
                if (!on) continue;
            }
            boolean hot = tip == null && Math.abs(mouseX - x) <= 5 && Math.abs(mouseY - y) <= 6;
            glyph(g, x, y, beacon.kind(), hot ? 0xFFFFFFFF : BEACON);
            if (hot) tip = beaconTip(beacon, playerX, playerZ);
        }
        g.disableScissor();
        // Треск не чаще раза в STATIC_GAP тиков.
        if (popped && gameTime - lastStatic >= STATIC_GAP && minecraft != null) {
            lastStatic = gameTime;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    AzSounds.TABLET_STATIC.get(),
                    0.95F + (float) Math.random() * 0.1F, 0.35F));
        }
        return tip;
    }

    private final Map<Integer, Boolean> airWas = new HashMap<>();

    private long lastStatic = Long.MIN_VALUE / 2;

    private static final long STATIC_GAP = 40;

    /**
     * В эфире ли резервный маяк: время режется на окна по 16 тиков, для каждого окна и маяка
     * хеш решает, есть ли сигнал (около 55% окон).
     */
    private static boolean onAir(BoxBearingPayload.Beacon beacon, long gameTime) {
        // The same beacon and window always give the same answer, so all frames in one 16-tick
        // window agree and a change fires once.
        long window = gameTime / 16;
        long seed = beacon.number() * 31L + beacon.kind();
        long state = seed * -7046029254386353131L + window * -4417276706812531889L;
        state ^= state >>> 29;
        // floorMod keeps the result in 0..99 even for a negative state.
        return Math.floorMod(state, 100L) < 55L;
    }

    /** Значок мачты: сначала тёмная подложка, затем сам значок. */
    private static void glyph(GuiGraphics g, int x, int y, int kind, int colour) {
        // Pass 0 draws a 3 × 3 dark block under each point as an outline; pass 1 draws the point
        // itself in the colour.
        for (int pass = 0; pass < 2; pass++) {
            int fg = pass == 0 ? -16379894 : colour;
            for (int[] p : MAST) {
                if (pass == 0) {
                    g.fill(x + p[0] - 1, y + p[1] - 1, x + p[0] + 2, y + p[1] + 2, fg);
                } else {
                    g.fill(x + p[0], y + p[1], x + p[0] + 1, y + p[1] + 1, fg);
                }
            }
        }
    }

    /** Точки значка мачты относительно его центра. */
    private static final int[][] MAST = {
            {0, -5}, {0, -4}, {0, -3}, {0, -2}, {0, -1}, {0, 0},
            {-1, 1}, {1, 1}, {-1, 2}, {1, 2}, {-2, 3}, {2, 3}, {-1, 3}, {1, 3},
            {-3, -6}, {-4, -5}, {-4, -4}, {-3, -3},
            {3, -6}, {4, -5}, {4, -4}, {3, -3},
    };

    private static List<Component> beaconTip(BoxBearingPayload.Beacon beacon, double playerX, double playerZ) {
        List<Component> lines = new ArrayList<>();
        // The beacon's kind is used directly as an index into CardinalKind.values().
        CardinalKind kind = CardinalKind.values()[beacon.kind()];
        lines.add(Component.translatable("azeotrope.tablet.map.beacon",
                Component.translatable("azeotrope.mark.kind." + kind.getSerializedName()), beacon.number())
                .withStyle(s -> s.withColor(10217652)));
        double dx = beacon.x() + 0.5 - playerX;
        double dz = beacon.z() + 0.5 - playerZ;
        // Distance to the beacon centre, rounded to the nearest 10 m, with a compass word.
        int metres = (int) (Math.round(Math.sqrt(dx * dx + dz * dz) / 10) * 10);
        lines.add(Component.translatable("azeotrope.tablet.map.far", metres,
                Component.translatable("azeotrope.dir." + compass(dx, dz))));
        // The last line tells a reserve beacon from any other power.
        lines.add(Component.translatable(
                beacon.power() == MarkPower.RESERVE.ordinal()
                        ? "azeotrope.tablet.map.beacon.reserve" : "azeotrope.tablet.map.beacon.line")
                .withStyle(ChatFormatting.GRAY));
        return lines;
    }

    /** Подсказка к сигналу: расстояние, направление и высота относительно игрока. */
    private static List<Component> signalTip(BoxBearingPayload.Signal signal, double playerX, double playerZ) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("azeotrope.tablet.map.signal")
                .withStyle(s -> s.withColor(14721867)));

        double fx = signal.x() + 0.5 - playerX;
        double fz = signal.z() + 0.5 - playerZ;
        double far = Math.sqrt(fx * fx + fz * fz);
        // Within 28 blocks the tooltip says the player is here instead of giving a distance.
        if (far <= 28.0) {
            lines.add(Component.translatable("azeotrope.tablet.map.here"));
        } else {
            int metres = (int) (Math.round(far / 10.0) * 10);
            lines.add(Component.translatable("azeotrope.tablet.map.far", metres,
                    Component.translatable("azeotrope.dir." + compass(fx, fz))));
        }

        Component layer;
        // Depth 1 reads as surface; depth 0 below the player reads as the lower layer; otherwise
        // dy's sign picks below, above or level, with dy -12 shown as 12 below.
        if (signal.depth() == 1) {
            layer = Component.translatable("azeotrope.tablet.map.surface");
        } else if (signal.depth() == 0 && signal.dy() < 0) {
            layer = Component.translatable("azeotrope.tablet.map.lower", -signal.dy());
        } else if (signal.dy() < 0) {
            layer = Component.translatable("azeotrope.tablet.map.below", -signal.dy());
        } else if (signal.dy() > 0) {
            layer = Component.translatable("azeotrope.tablet.map.above", signal.dy());
        } else {
            layer = Component.translatable("azeotrope.tablet.map.level");
        }
        lines.add(layer.copy().withStyle(ChatFormatting.GRAY));
        return lines;
    }

    /** Курсор игрока: стрелка, повёрнутая как игрок. */
    private static void cursor(GuiGraphics g, float x, float y, float yaw) {
        MapDraw.cursor(g, x, y, yaw);
    }

    /** Абзац с переносом; возвращает y под последней строкой. */
    private int para(GuiGraphics g, Component text, int x, int y, int maxWidth, int colour) {
        for (FormattedCharSequence line : font.split(text, maxWidth)) {
            g.drawString(font, line, x, y, colour, false);
            // Lines step 10 px; the returned y is where a following paragraph can start.
            y += LINE_H - 1;
        }
        return y;
    }

    /** 8 румбов. angle — по часовой стрелке с севером; ось Z растёт на юг. */
    private static String compass(double dx, double dz) {
        // atan2(dx, -dz) is 0 for north and 90 for east; dx 10 and dz 10 give 135, and (135 +
        // 382.5) % 360 / 45 = 3.5 selects index 3, "se".
        double angle = Math.toDegrees(Math.atan2(dx, -dz));
        String[] names = {"n", "ne", "e", "se", "s", "sw", "w", "nw"};
        return names[(int) Math.floor(((angle + 360 + 22.5) % 360) / 45) % 8];
    }

    private void renderTerminalHeader(GuiGraphics g) {
        int faceX = panelX + PAD;
        int faceY = panelY + 6;
        TerminalWindow.panel(g, faceX - 2, faceY - 2, 36, 36, -16182000, -14134977);
        // 32 px face inside a 36 px framed box.
        g.blit(face(mood), faceX, faceY, 0.0F, 0.0F, 32, 32, 32, 32);

        g.drawString(font, Component.translatable("azeotrope.ostwald.title")
                .withStyle(ChatFormatting.BOLD), faceX + 43, faceY + 5, -1903897, false);
        g.drawString(font, Component.translatable("azeotrope.ostwald.terminal"),
                faceX + 43, faceY + 19, -7820390, false);

        Component auto = Component.translatable("azeotrope.ostwald.autonomy", autonomy);
        int autoX = panelX + panelW - PAD - font.width(auto);
        // The bar is 16 to 57 px wide, shrinking when the autonomy text leaves less room 150 px
        // past the face.
        int barW = Math.max(16, Math.min(57, autoX - (faceX + 150)));
        int barX = autoX - 7 - barW;
        int barY = panelY + 33;
        // At 76 and above one colour, from 51 amber, below that a third colour.
        int autoTint = autonomy >= 76 ? -1607824 : autonomy >= 51 ? AMBER : -9184350;
        g.fill(barX, barY, barX + barW, barY + 4, -16182000);
        // Autonomy 60 on a 57 px bar fills 34 px.
        g.fill(barX, barY, barX + barW * Math.max(0, Math.min(100, autonomy)) / 100, barY + 4, autoTint);
        g.drawString(font, auto, autoX, barY - 2, -7820390, false);
    }

    private void renderDialogue(GuiGraphics g, int mouseX, int mouseY) {
        int columnX = panelX + PAD;
        // On the tablet the history ends 8 px above the response column; on the terminal both
        // columns end at responseBottom.
        int bottom = big ? responseBottom : responseTop - 8;
        drawColumn(g, columnX, columnTop, logWidth, bottom, Component.translatable("azeotrope.ostwald.history"));
        // An empty log gets a placeholder paragraph under the title.
        if (entries.isEmpty()) {
            para(g, Component.translatable("azeotrope.ostwald.empty_history"),
                    columnX + 8, logTop + 2, logWidth - 16, -7820390);
        }
        renderHistory(g);
        renderResponses(g, mouseX, mouseY);
    }

    private void drawColumn(GuiGraphics g, int x, int y, int w, int bottom, Component title) {
        TerminalWindow.screenPanel(g, x, y, w, bottom - y);
        g.fill(x + 1, y + 1, x + w - 1, y + SECTION_HEADER - 5, -15654117);
        g.drawString(font, title, x + 7, y + 5, -7820390, false);
    }

    private void renderResponses(GuiGraphics g, int mouseX, int mouseY) {
        drawColumn(g, responseX, responseTop, responseWidth, responseBottom,
                Component.translatable("azeotrope.ostwald.responses"));
        int textX = responseX + 7;
        int textW = responseWidth - 14;

        // The response column shows one of four states in priority order: typing, pending offer,
        // no options, option list.
        if (reading()) {
            Component hint = Component.translatable(waiting
                    ? "azeotrope.ostwald.next_message" : "azeotrope.ostwald.typing");
            // On the tablet the hint shares its row with the continue button and is narrowed to
            // end before it.
            para(g, hint, textX, talkTop + 1, big ? textW : continueX() - textX - 6, -7820390);

            boolean hot = overContinue(mouseX, mouseY);
            int buttonX = continueX();
            int buttonY = continueY();
            int buttonW = continueWidth();
            TerminalWindow.panel(g, buttonX, buttonY, buttonW, 17,
                    hot ? -15255764 : -15654117, hot ? -9184350 : -14134977);
            Component label = continueLabel();
            g.drawString(font, label, buttonX + (buttonW - font.width(label)) / 2, buttonY + 5,
                    -1903897, false);
            // Only the terminal shows the key hint under its full-width button.
            if (big) {
                Component keys = Component.translatable("azeotrope.ostwald.continue_keys");
                g.drawString(font, keys, textX + (textW - font.width(keys)) / 2, buttonY + 23, -7820390, false);
            }
        } else if (pending != null) {
            Component title = Component.translatable(pending.titleKey());
            int afterTitle = para(g, title, textX, talkTop + 1, textW, AMBER);
            // На планшете решение принимается только у терминала.
            if (!big) {
                Component refer = Component.translatable("azeotrope.tablet.decide_at_terminal");
                para(g, refer, textX, afterTitle + 2, textW, -7820390);
            }
        } else if (optionLines.isEmpty()) {
            Component quiet = quietText();
            para(g, quiet != null ? quiet : Component.translatable("azeotrope.ostwald.no_responses"),
                    textX, talkTop + 1, textW, -7820390);
        } else {
            // Options are clipped to the content area and shifted by responseScroll; options
            // wholly outside are skipped.
            g.enableScissor(textX, talkTop, textX + textW, talkTop + talkHeight);
            for (int i = 0; i < optionLines.size(); i++) {
                List<FormattedCharSequence> text = optionLines.get(i);
                int top = talkTop + optionTops.get(i) - responseScroll;
                int height = optionHeight(text);
                int optionWidth = textW;
                if (top + height <= talkTop || top >= talkTop + talkHeight) continue;
                // Hover needs the cursor inside the response area and within the option's own
                // rows.
                boolean hot = overResponses(mouseX, mouseY) && mouseY >= top && mouseY < top + height;
                TerminalWindow.panel(g, textX, top, optionWidth, height,
                        hot ? -15255764 : -15654117, hot ? PICK : -14134977);
                // The shown number is index + 1, matching keys 1 to 9.
                g.drawString(font, Integer.toString(i + 1), textX + 5, top + 4, PICK_HOVER, false);
                int textY = top + 4;
                for (FormattedCharSequence line : text) {
                    g.drawString(font, line, textX + RESPONSE_KEY, textY, hot ? PICK_HOVER : -1903897, false);
                    textY += LINE_H;
                }
            }
            g.disableScissor();
            TerminalWindow.scroll(g, responseX + responseWidth - 5, talkTop, talkHeight,
                    talkHeight, responseContent, responseScroll);
        }
    }

    private Component continueLabel() {
        return Component.translatable(waiting
                ? "azeotrope.ostwald.continue_button" : "azeotrope.ostwald.skip_typing");
    }

    private int continueWidth() {
        // The terminal button spans the column; the tablet button is as wide as its label plus 12.
        return big ? responseWidth - 14 : font.width(continueLabel()) + 12;
    }

    private int continueX() {
        return responseX + responseWidth - 7 - continueWidth();
    }

    private int continueY() {
        // On the terminal the button sits 35 px below the content top under the hint; on the
        // tablet it shares the first row.
        return big ? talkTop + 35 : talkTop + 1;
    }

    private boolean overContinue(double mouseX, double mouseY) {
        // Uses the same geometry as the drawn button, so clicks match what is on screen.
        return mouseX >= continueX() && mouseX < continueX() + continueWidth()
                && mouseY >= continueY() && mouseY < continueY() + 17;
    }

    private boolean overResponses(double mouseX, double mouseY) {
        // Excludes the 7 px side margins of the column.
        return mouseX >= responseX + 7 && mouseX < responseX + responseWidth - 7
                && mouseY >= talkTop && mouseY < talkTop + talkHeight;
    }

    private void renderTabletHeader(GuiGraphics g) {
        int faceX = panelX + PAD;
        int faceY = panelY + 6;
        TerminalWindow.panel(g, faceX - 1, faceY - 1, 24, 24, -16182000, -14134977);
        // The 32 px face texture is drawn scaled to 22 px.
        g.blit(face(mood), faceX, faceY, 22, 22, 0.0F, 0.0F, 32, 32, 32, 32);

        g.drawString(font, Component.translatable("azeotrope.ostwald.title")
                .withStyle(ChatFormatting.BOLD), faceX + 30, faceY + 1, -1903897, false);
        g.drawString(font, Component.translatable("azeotrope.ostwald.autonomy", autonomy),
                faceX + 30, faceY + 13, -7820390, false);
    }

    private void renderHistory(GuiGraphics g) {
        int x = panelX + PAD;
        g.enableScissor(x + 1, logTop, x + logWidth - 4, logTop + logHeight);
        int textX = x + 5;
        int right = x + logWidth - 4;
        List<HistoryLine> typing = typingLines();
        // Line indices run across wrapped lines first and then the typed entry's lines.
        int total = wrapped.size() + typing.size();
        // Draws up to visibleLines + 1 rows; the extra partial row is clipped by the scissor.
        for (int i = scroll; i < total && i <= scroll + visibleLines; i++) {
            HistoryLine line = i < wrapped.size() ? wrapped.get(i) : typing.get(i - wrapped.size());
            if (line.text() == FormattedCharSequence.EMPTY) continue;
            int y = logTop + (i - scroll) * HISTORY_PITCH;
            // Player lines are indented 14 px on the left and O. lines stop 14 px short on the
            // right.
            int left = textX + (line.player() ? 14 : 0);
            int rightEdge = right - (line.player() ? 4 : 14);
            int cardFill = line.player() ? -14407906 : -15654117;
            int cardLine = line.player() ? -5269670 : -13010080;
            g.fill(left, y, rightEdge, y + HISTORY_PITCH, cardFill);
            g.fill(left, y, left + 2, y + HISTORY_PITCH, cardLine);
            g.drawString(font, line.text(), left + 7, y + 2, line.colour(), false);
        }
        g.disableScissor();
        TerminalWindow.scroll(g, right - 1, logTop, logHeight, visibleLines, total, scroll);
    }

    /** Строки печатаемой сейчас записи, обрезанной по числу набранных символов. */
    private List<HistoryLine> typingLines() {
        // Rebuilt on every call from typedChars, so the partial entry is wrapped again each frame.
        if (typingIndex < 0) return List.of();
        Entry entry = entries.get(typingIndex);
        String full = entry.text().getString();
        int visible = Math.min(full.length(), (int) typedChars);
        // Не разрывать суррогатную пару.
        if (visible > 0 && Character.isHighSurrogate(full.charAt(visible - 1))) visible--;
        List<HistoryLine> out = new ArrayList<>();
        // A spacer is added only when history is non-empty, matching advanceTyping's own spacer
        // rule.
        if (!wrapped.isEmpty()) out.add(new HistoryLine(FormattedCharSequence.EMPTY, TEXT_DIM, false));
        // The partial entry is a literal substring of the plain text, so styling of the
        // translation appears only once the entry finishes.
        appendEntry(entry, Component.literal(full.substring(0, visible)), out);
        return out;
    }

    private int maxHistoryScroll() {
        // Counts the typed entry's lines, so following the bottom keeps the cursor line in view
        // while typing.
        return Math.max(0, wrapped.size() + typingLines().size() - visibleLines);
    }

    /** Пояснение, почему вариантов ответа нет; {@code null} — без пояснения. */
    private Component quietText() {
        // OFF takes priority over warming; with neither the generic no-responses text is used.
        if (mood == Mood.OFF) return Component.translatable("azeotrope.ostwald.off");
        return warming ? Component.translatable("azeotrope.ostwald.warming") : null;
    }

    /** Текстура лица по настроению. */
    private static ResourceLocation face(Mood mood) {
        return mood == Mood.CALM ? FACE : Azeotrope.id("textures/gui/ostwald_face_" + mood.id() + ".png");
    }

    private void renderFooter(GuiGraphics g) {
        StoryStage[] values = StoryStage.values();
        // The stage index is clamped into StoryStage's range.
        StoryStage current = values[Math.max(0, Math.min(values.length - 1, stage))];
        Component stageText = Component.translatable("azeotrope.gui.stage",
                Component.translatable(current.translationKey()));
        Component powerText = Component.translatable("azeotrope.gui.power", energy, capacity);
        int powerX = panelX + panelW - PAD - font.width(powerText);
        int maxStage = powerX - panelX - PAD - 8;
        // The stage text is cut to leave room for the right-aligned power text; when no room is
        // left it becomes empty.
        String fittedStage = font.plainSubstrByWidth(stageText.getString(), Math.max(0, maxStage));
        g.drawString(font, fittedStage, panelX + PAD, footerY() + 9, -7820390, false);
        // Power turns to the warning colour when energy is 0 or below.
        g.drawString(font, powerText, powerX, footerY() + 9, energy > 0 ? -9184350 : -1607824, false);
    }

    // --- ввод -----------------------------------------------------------------------------------

    @Override
    public void tick() {
        super.tick();
        // One typing step per client tick.
        advanceTyping();
    }

    /** Набирает символы текущей реплики; по её окончании переносит её в историю. */
    private void advanceTyping() {
        if (typingIndex < 0 || typingIndex >= entries.size()) return;
        typedChars += CHARS_PER_TICK;
        String full = entries.get(typingIndex).text().getString();
        if (typedChars < full.length()) {
            if (stickToBottom) scroll = maxHistoryScroll();
            return;
        }
        int next = typingIndex;
        Entry finished = entries.get(next);
        // No spacer before the very first entry.
        if (!wrapped.isEmpty()) spacer();
        appendEntry(finished, finished.text(), wrapped);
        shown = next + 1;
        typingIndex = -1;
        typedChars = 0;
        // Следующие за ней реплики игрока показываются сразу.
        while (shown < entries.size() && entries.get(shown).player()) {
            spacer();
            appendEntry(entries.get(shown), entries.get(shown).text(), wrapped);
            shown++;
        }
        // Read progress goes up to the last entry now shown, player replies included.
        markSeen(serialOf(shown - 1));
        if (shown < entries.size()) {
            waiting = true;
        } else {
            // Everything shown: mark the full serial read before the layout is rebuilt without
            // typing state.
            markSeen(serial);
            // Всё напечатано: раскладка заново, чтобы показать варианты ответа.
            clearWidgets();
            init();
        }
        // Follow the bottom if sticking, otherwise clamp to the new maximum.
        if (stickToBottom) scrollToBottom(); else scroll = Math.min(scroll, maxHistoryScroll());
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // On the tablet the tab strip and the minimap chip are checked first.
        if (button == 0 && !big) {
            for (int tab = 0; tab < tabCount(); tab++) {
                if (overTab(tab, mouseX, mouseY)) {
                    selectTab(tab);
                    return true;
                }
            }
            if (showMap() && clickMiniChip(mouseX, mouseY)) return true;
        }

        // Dialogue clicks apply only when neither the map nor the dose view is shown.
        if (button == 0 && !showMap() && !showDose()) {
            if (reading() && overContinue(mouseX, mouseY)) {
                if (waiting) proceed(); else skipTyping();
                return true;
            }
            if (!reading() && overResponses(mouseX, mouseY)) {
                // Converts to content coordinates; talkTop 200, click at 230 and responseScroll 10
                // give 40, which falls in the second option (top 23, height 30).
                int localY = (int) (mouseY - talkTop) + responseScroll;
                for (int i = 0; i < optionLines.size(); i++) {
                    int top = optionTops.get(i);
                    if (localY >= top && localY < top + optionHeight(optionLines.get(i))) {
                        say(i);
                        return true;
                    }
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // TAB переключает закладки планшета.
        if (!big && key == org.lwjgl.glfw.GLFW.GLFW_KEY_TAB) {
            selectTab((activeTab() + 1) % tabCount());
            return true;
        }
        // Space, Enter and keypad Enter continue or skip typing, mirroring the continue button.
        if (!showMap() && !showDose() && reading()
                && (key == org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE
                || key == org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER
                || key == org.lwjgl.glfw.GLFW.GLFW_KEY_KP_ENTER)) {
            if (waiting) proceed(); else skipTyping();
            return true;
        }
        // «1»…«9» выбирают вариант ответа только в диалоге.
        if (!showMap() && !showDose() && !reading() && !optionLines.isEmpty()
                && key >= org.lwjgl.glfw.GLFW.GLFW_KEY_1 && key <= org.lwjgl.glfw.GLFW.GLFW_KEY_9) {
            int index = key - org.lwjgl.glfw.GLFW.GLFW_KEY_1;
            // Keys beyond the number of options fall through to the default handling.
            if (index < optionLines.size()) { say(index); return true; }
        }
        return super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // The dose view consumes the wheel without acting.
        if (showDose()) return true;
        if (showMap()) {
            // Wheel up zooms in with -1, wheel down out with +1.
            if (vertical != 0) BoxRadar.zoom(vertical > 0 ? -1 : 1);
            return true;
        }
        if (mouseX >= responseX && mouseX < responseX + responseWidth
                && mouseY >= responseTop && mouseY < responseBottom) {
            // 23 px per notch, one single-line option (19) plus its gap (4), clamped to the
            // content.
            responseScroll = Math.max(0, Math.min(maxResponseScroll(),
                    responseScroll - (int) Math.signum(vertical) * 23));
            return true;
        }
        int max = maxHistoryScroll();
        // History scrolls 2 lines per notch; reaching the bottom turns following back on.
        scroll = Math.max(0, Math.min(max, scroll - (int) Math.signum(vertical) * 2));
        stickToBottom = scroll >= max;
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Opening the screen does not pause a single-player game.
        return false;
    }

    /**
     * True once the boot sound has played or when the screen was opened as not fresh.
     */
    private boolean booted = false;

    /** Звук включения, один раз за экран. */
    private void bootSound() {
        // Init runs again on resize and at the end of typing; this flag keeps the sound to the
        // first run.
        if (booted || minecraft == null) return;
        booted = true;
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                AzSounds.SCREEN_BOOT.get(), 1.0F, 0.7F));
    }
}
