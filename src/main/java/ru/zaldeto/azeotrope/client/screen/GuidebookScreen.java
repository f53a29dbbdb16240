/*
 * Draws and drives a full-screen guidebook with three columns: a search box over a collapsible,
 * stage-grouped chapter list on the left, the main article in the middle, and a pinned second
 * article over a row of external link buttons on the right. During render, each article pane
 * records its laid-out text lines, icon rectangles and model spots through the shared `drawing`
 * field; the mouse handlers then hit-test against those records until the next frame. Static
 * fields carry the open chapter, the pin, scroll offsets and collapsed groups across openings, and
 * `remember()` writes them back. While a `RecipeChain` is set it is drawn over everything and
 * takes keys, clicks and the wheel.
 */
package ru.zaldeto.azeotrope.client.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

import ru.zaldeto.azeotrope.block.ProcessKind;
import ru.zaldeto.azeotrope.book.BookEntry;
import ru.zaldeto.azeotrope.book.BookLinks;
import ru.zaldeto.azeotrope.book.BookManager;
import ru.zaldeto.azeotrope.book.BookPage;
import ru.zaldeto.azeotrope.chem.Chemical;
import ru.zaldeto.azeotrope.chem.DistillRecipe;
import ru.zaldeto.azeotrope.chem.EducationData;
import ru.zaldeto.azeotrope.chem.ElectrolysisRecipe;
import ru.zaldeto.azeotrope.chem.GrindingRecipe;
import ru.zaldeto.azeotrope.chem.PressureRecipe;
import ru.zaldeto.azeotrope.chem.ReactionRecipe;
import ru.zaldeto.azeotrope.chem.ReactionWindow;
import ru.zaldeto.azeotrope.chem.ThermalRecipe;
import ru.zaldeto.azeotrope.chem.Veracity;
import ru.zaldeto.azeotrope.item.EnergySwordItem;
import ru.zaldeto.azeotrope.registry.AzRecipes;
import ru.zaldeto.azeotrope.registry.AzSounds;

/**
 * The in-game process guidebook.
 *
 * <p>Everything scrolls: the article, the chapter list and the pinned
 * column.</p>
 *
 * <p>The article is measured and drawn in one place ({@link #renderPage})
 * and stored as laid-out lines, so hover, search, find-in-page and the
 * pin column all see exactly what was drawn.</p>
 */
public class GuidebookScreen extends Screen {

    // ---- Palette ----------------------------------------------------

    private static final int BG = 0xF2071009;
    /**
     * BG_SIDE fills both side columns and the pin buttons; BORDER marks hover, focus and a dragged
     * thumb, while LINE is used for resting outlines, rules and the list thumb.
     */
    private static final int BG_SIDE = 0xFF0B1A12;
    private static final int BORDER = 0xFF2FBF71;
    private static final int LINE = 0xFF1B4A31;
    private static final int TEXT = 0xFF9BE8B4;
    private static final int TEXT_DIM = 0xFF4E7A5E;
    private static final int TEXT_HEAD = 0xFFCDFAE1;

    // ---- Layout -----------------------------------------------------

    private static final int PAD = 12;
    /**
     * Vertical step between laid lines; linkAt and flash also use it as the height of a laid line,
     * so changing it moves hover and highlight bands together with the text.
     */
    private static final int LINE_H = 11;
    private static final int SIDE_W = 136;
    /**
     * Height of one chapter row and of a stage header; mouseClicked repeats the same arithmetic as
     * renderList, so both must use this value.
     */
    private static final int ROW_H = 18;
    private static final int BLOCK_GAP = 9;

    /**
     * Panel bounds, set in init from the screen size; every column, button and scrollbar position
     * is derived from these four values.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    // ---- State ------------------------------------------------------

    private ResourceLocation current;
    /** Ids a chapter's {@code needs} is checked against. */
    private final Set<String> handled;

    /** One line of article text, where it was drawn. */
    private record Laid(int x, int y, FormattedCharSequence text) {}

    /**
     * Per-pane results of the last render: the laid lines, icon hot spots and model spots are
     * cleared and refilled by renderArticle each frame, and the input handlers read them between
     * frames. Only scroll carries over from frame to frame.
     */
    private static final class ArticlePane {
        private final List<Laid> laid = new ArrayList<>();
        private final List<Hot> hots = new ArrayList<>();
        private final List<BookShowcase.Spot> spots = new ArrayList<>();
        private int scroll;
        private int height;
        private int left;
        private int right;
        private int top;
        private int bottom;

        /**
         * Half-open test against the clip rectangle, which is one pixel inside the bounds passed
         * to renderArticle on each side.
         */
        private boolean contains(double x, double y) {
            return x >= left && x < right && y >= top && y < bottom;
        }

        /**
         * How far the content can scroll: for content 500 high in a 300 high pane this is 200; it
         * is 0 whenever the content fits.
         */
        private int maxScroll() {
            return Math.max(0, height - (bottom - top));
        }

        /**
         * The article scrollbar sits against the right edge of the pane, so a press at or right of
         * this x is treated as a bar press.
         */
        private int barX() {
            return right - BAR_W;
        }

        /**
         * Thumb length is visible²/height with a floor of 10: a 300 high pane over 900 of content
         * gives 100, over 4000 gives 22 and is raised to the floor; max(1, height) avoids dividing
         * by zero.
         */
        private int thumbHeight() {
            int visible = bottom - top;
            return Math.max(10, visible * visible / Math.max(1, height));
        }

        /**
         * Maps the pointer so the thumb centre follows it: with top 40, bottom 340 and thumb 100,
         * y = 190 gives (190 - 40 - 50) / 200 = 0.5, so scroll becomes half of maxScroll; the
         * fraction is clamped to 0..1 first.
         */
        private void scrollTo(double y) {
            int thumb = thumbHeight();
            double fraction = (y - top - thumb / 2.0) / Math.max(1, bottom - top - thumb);
            scroll = (int) (Math.max(0.0, Math.min(1.0, fraction)) * maxScroll());
        }
    }

    /**
     * One article pane. Several can be on screen; {@link #drawing} is set to
     * the one being rendered so every route that writes into an article goes
     * to the right place.
     */
    private final ArticlePane mainArticle = new ArticlePane();
    /**
     * Second pane for the pinned column; it is only laid out while something is pinned, so its
     * rectangle can be left over from an earlier pin.
     */
    private final ArticlePane pinnedArticle = new ArticlePane();
    /**
     * Set by renderArticle before any page is drawn; lines, strip, renderMachine and the showcase
     * pages add their records to this pane. It keeps pointing at the last pane drawn.
     */
    private ArticlePane drawing;
    /**
     * Pane whose scrollbar is held down; mouseDragged scrolls it and mouseReleased clears it.
     * renderArticle lights the thumb in BORDER while it is set.
     */
    private ArticlePane draggingThumb;
    /**
     * Starts from the static last pin so a pin survives closing and reopening; restore() drops it
     * if it no longer resolves to an entry.
     */
    private ResourceLocation pinned = lastPinned;
    /**
     * Width of an article scrollbar, measured in from the pane's right edge.
     */
    private static final int BAR_W = 6;
    /**
     * Space added above and below each stage header; renderList and the chapter-list branch of
     * mouseClicked must step y by the same amounts.
     */
    private static final int STAGE_GAP = 6;
    /** Mouse is down on the chapter-list scrollbar. */
    private boolean draggingList = false;
    /** Chapter-list scrollbar geometry, readable outside render. */
    private int listBarX = -1;
    private int listBarTop = 0;
    private int listBarBottom = 0;
    private int listScroll = 0;
    /**
     * Full height of the list content measured in the last render, including content scrolled out
     * of view; scroll limits and the thumb are derived from it.
     */
    private int listHeight = 0;
    /** Collapsed chapter groups. */
    private static final Set<String> collapsed = new HashSet<>();
    /**
     * The first glyph is drawn next to an expanded stage header, the second next to a collapsed
     * one.
     */
    private static final String ARROW_OPEN = "\u25BC";
    private static final String ARROW_CLOSED = "\u25B6";
    private static final int LINE_ARROW = 0xFF2E6B48;
    /**
     * Width of the pinned column while nothing is pinned, unless half the free width is smaller.
     */
    private static final int PIN_MIN_W = 128;
    /**
     * The article starts below this band, which leaves room for the pin buttons and the column
     * labels drawn near the panel top.
     */
    private static final int ARTICLE_HEADER_H = PAD + 12;
    private static final int PIN_BUTTON_H = 14;

    /**
     * An external link button; the three-argument constructor builds the icon location from a file
     * stem, adding the social_ prefix and the .png suffix under the book GUI textures.
     */
    private record Social(String name, String url, ResourceLocation icon) {
        Social(String name, String url, String file) {
            this(name, url, ResourceLocation.fromNamespaceAndPath(
                    "azeotrope", "textures/gui/book/social_" + file + ".png"));
        }
    }
    /**
     * Order here is the left-to-right button order; socialAt returns an index into this list and
     * mouseClicked opens that entry's url.
     */
    private static final List<Social> SOCIAL = List.of(
            new Social("Telegram", "https://chat.example/modauthor", "telegram"),
            new Social("CurseForge", "https://mods.example/members/modauthor/projects", "curseforge"),
            new Social("GitHub", "https://code.example/modauthor", "github"));
    /**
     * The link row spans at most this many pixels from the panel's right edge, or the whole pinned
     * column when that is narrower.
     */
    private static final int SOCIAL_W = 128;
    private static final int SOCIAL_H = 22;
    private static final int SOCIAL_GAP = 4;

    /** Top of the row of social links at the bottom of the pinned column. */
    private int socialTop() {
        // The row sits PAD/2 above the panel bottom; the pinned article is clipped 8 pixels above
        // this value.
        return panelY + panelH - PAD / 2 - SOCIAL_H;
    }

    private static final int SOCIAL_INSET = 6;

    /**
     * Hit-tests the same geometry renderSocial draws. The last button takes the remainder of the
     * integer division: a span of 111 with gaps of 4 gives w = 103 / 3 = 34, buttons at left,
     * left+38 and left+76, and the last one 35 wide.
     */
    private int socialAt(double mouseX, double mouseY) {
        int top = socialTop();
        if (mouseY < top || mouseY >= top + SOCIAL_H) return -1;
        int left = Math.max(pinLeft(), panelX + panelW - SOCIAL_W) + SOCIAL_INSET;
        int right = panelX + panelW - SOCIAL_INSET;
        int w = (right - left - SOCIAL_GAP * (SOCIAL.size() - 1)) / SOCIAL.size();
        for (int i = 0; i < SOCIAL.size(); i++) {
            int x = left + i * (w + SOCIAL_GAP);
            int x1 = i == SOCIAL.size() - 1 ? right : x + w;
            if (mouseX >= x && mouseX < x1) return i;
        }
        return -1;
    }

    /**
     * Must stay in step with socialAt, which repeats this geometry for clicks; hover is suppressed
     * while a chain overlay is open.
     */
    private void renderSocial(GuiGraphics g, int mouseX, int mouseY) {
        int top = socialTop();
        int left = Math.max(pinLeft(), panelX + panelW - SOCIAL_W) + SOCIAL_INSET;
        int right = panelX + panelW - SOCIAL_INSET;
        int w = (right - left - SOCIAL_GAP * (SOCIAL.size() - 1)) / SOCIAL.size();
        int hot = chain == null ? socialAt(mouseX, mouseY) : -1;
        g.hLine(pinLeft() + PAD / 2, panelX + panelW - PAD / 2 - 2, top - PAD / 2, LINE);
        for (int i = 0; i < SOCIAL.size(); i++) {
            int x = left + i * (w + SOCIAL_GAP);
            int x1 = i == SOCIAL.size() - 1 ? right : x + w;
            boolean lit = i == hot;
            g.fill(x, top, x1, top + SOCIAL_H, lit ? 0xFF112A1D : 0xFF0E2217);
            g.renderOutline(x, top, x1 - x, SOCIAL_H, lit ? BORDER : LINE);
            int c = lit ? TEXT_HEAD : TEXT_DIM;
            // Tints the following icon blit with the RGB of the chosen text colour, so icons dim
            // and brighten with their button; the reset below keeps later blits untinted.
            g.setColor(((c >> 16) & 0xFF) / 255.0F, ((c >> 8) & 0xFF) / 255.0F, (c & 0xFF) / 255.0F, 1.0F);
            // Centres the 16×16 icon horizontally and puts it 3 pixels below the top of the
            // 22-pixel button.
            g.blit(SOCIAL.get(i).icon(), x + (x1 - x - 16) / 2, top + 3, 0, 0.0F, 0.0F, 16, 16, 16, 16);
            g.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        if (hot >= 0) {
            Social s = SOCIAL.get(hot);
            g.renderComponentTooltip(font, List.of(
                    Component.literal(s.name()),
                    Component.literal(s.url().replaceFirst("^https?://(www\\.)?", ""))
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    /** Chapter to open instead of the last one read, used once. */
    private ResourceLocation openAt;
    /**
     * init runs again on every resize; this flag limits the opening sound to the first init of
     * this instance.
     */
    private boolean opened;
    /** Search field, in the left column above the chapter list. */
    private EditBox search;

    // ---- Search -------------------------------------------------------

    private String query = "";
    /**
     * Recomputed in onQuery on each change of the search text and in init, because restoring the
     * box text does not go through onQuery.
     */
    private List<BookSearch.Hit> hits = List.of();
    /**
     * Rebuilt by renderHits each frame with the screen rows of the hits, so mouseClicked can map a
     * click to a hit.
     */
    private final List<HitRow> hitRows = new ArrayList<>();
    /** List scroll from before the search started, restored when it ends. */
    private int savedListScroll = 0;
    /** Word to find in the next laid-out main article. */
    @Nullable
    private String pendingFind;
    /**
     * The normalised search word to highlight, kept until the millisecond time in flashUntil
     * passes.
     */
    @Nullable
    private String flashWord;
    private long flashUntil = 0L;
    /**
     * Used both as the vertical offset of the search frame and as its inset from the left and
     * right of the side column.
     */
    private static final int SEARCH_Y = 6;
    private static final int SEARCH_H = 14;

    /**
     * An icon rectangle in screen coordinates with the item or fluid it shows. Machine grid cells
     * are clickable and open a production chain; recipe strip icons only get a tooltip.
     */
    private record Hot(int x, int y, int w, int h, ItemStack item, FluidStack fluid, boolean clickable) {}
    private static final FluidStack EMPTY_FLUID = FluidStack.EMPTY;

    /**
     * The pointer position while it is over the pane being drawn, and -1 otherwise, so grid and
     * model hover effects show only in the pane under the pointer.
     */
    private int mouseNowX = -1;
    private int mouseNowY = -1;

    // ---- Callouts and grids -------------------------------------------

    private static final int WARN = 0xFFE0A34B;
    private static final int NOTE_BG = 0xFF0F2419;
    private static final int WARN_BG = 0xFF231A0C;
    private static final int ITEM_INDENT = 14;
    /**
     * A 16-pixel icon scaled by GRID_ICON is about 21.3 pixels, which leaves under a pixel of
     * margin on each side of a 23-pixel cell.
     */
    private static final int GRID_CELL = 23;
    private static final float GRID_ICON = 1.3333334F;
    private static final int GRID_GAP = 3;

    /**
     * @param handled ids a chapter may need; chapters whose {@code needs}
     *                is not in here are hidden.
     */
    public GuidebookScreen(List<String> handled) {
        // An empty open string means no requested chapter, so restore() falls back to the last one
        // read.
        this(handled, "");
    }

    /**
     * The handled ids are copied into a set for lookups; tryParse gives null for a malformed open
     * id, which also leads to the fallback.
     */
    public GuidebookScreen(List<String> handled, String open) {
        super(Component.translatable("azeotrope.book.title"));
        this.handled = new HashSet<>(handled);
        this.openAt = (open != null && !open.isEmpty()) ? ResourceLocation.tryParse(open) : null;
    }

    @Override
    protected void init() {
        // Insets the panel by PAD / 3 = 4 pixels on every side: a screen 480 wide gives a panel
        // 472 wide starting at x = 4.
        panelW = width - PAD / 3 * 2;
        panelH = height - PAD / 3 * 2;
        panelX = PAD / 3;
        panelY = PAD / 3;
        // Runs before the search box is built; on a re-init after a resize, restore() returns at
        // once as long as the current chapter still resolves.
        restore();
        // Places the borderless edit box 4 pixels inside the frame renderSearch draws, so the
        // frame is the visible border of the box.
        search = new EditBox(font, panelX + 10, panelY + SEARCH_Y + 3, SIDE_W - 20, SEARCH_H - 4,
                Component.translatable("azeotrope.book.search"));
        search.setBordered(false);
        search.setMaxLength(48);
        search.setTextColor(TEXT_HEAD);
        search.setHint(Component.translatable("azeotrope.book.search").withColor(TEXT_DIM));
        // The text is restored before the responder is attached, so a re-init does not pass
        // through onQuery and does not reset the list scroll.
        search.setValue(query);
        search.setResponder(this::onQuery);
        addRenderableWidget(search);
        // Hits are rebuilt directly because onQuery was not called for the restored text.
        if (!query.isEmpty()) hits = BookSearch.find(query, entries());
        if (!opened) {
            opened = true;
            if (minecraft != null) {
                // A UI sound with its pitch drawn at random from 0.95 to 1.05 and a volume of 0.8.
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                        AzSounds.GUIDEBOOK_OPEN.get(), 0.95F + (float) Math.random() * 0.1F, 0.8F));
            }
        }
    }

    /** Pick what opens, from where the book was left and what it was opened for. */
    private void restore() {
        if (current != null && findEntry(current) != null) return;
        if (openAt != null) {
            // An id with no entry yields null here, so the first-visible fallback below takes
            // over; a requested chapter starts with the list at the top.
            current = findEntry(openAt) == null ? null : BookManager.INSTANCE.resolveArticle(openAt);
            openAt = null;
            listScroll = 0;
        } else if (findEntry(lastEntry) != null) {
            current = BookManager.INSTANCE.resolveArticle(lastEntry);
            mainArticle.scroll = lastScroll;
            listScroll = lastListScroll;
        }
        if (current == null && !entries().isEmpty()) {
            current = entries().getFirst().getKey();
        }
        // findEntry(null) is null, so an empty pin stays empty; a pin that still resolves gets its
        // saved scroll back.
        if (findEntry(pinned) == null) {
            pinned = null;
        } else {
            pinned = BookManager.INSTANCE.resolveArticle(pinned);
            pinnedArticle.scroll = lastPinnedScroll;
        }
    }

    /** Remember where the book was left, for the next time it opens. */
    private void remember() {
        lastEntry = current;
        lastScroll = mainArticle.scroll;
        // While a search is active the list scroll belongs to the hits, so the scroll saved before
        // the search is stored instead.
        lastListScroll = searching() ? savedListScroll : listScroll;
        lastPinned = pinned;
        lastPinnedScroll = pinnedArticle.scroll;
    }

    /** Move the main article to a different chapter. */
    private void openArticle(ResourceLocation id) {
        // Resolves the id to its article, starts it at the top and stores the position at once, so
        // the choice survives even if the screen is never closed through onClose.
        current = BookManager.INSTANCE.resolveArticle(id);
        mainArticle.scroll = 0;
        remember();
    }

    /**
     * Static, so these outlive the screen and carry the reading position to the next instance for
     * as long as the client runs.
     */
    private static ResourceLocation lastEntry = null;
    private static int lastScroll = 0;
    private static ResourceLocation lastPinned;
    private static int lastPinnedScroll;
    /** Kept so the list does not jump to the top when the screen is reopened. */
    private static int lastListScroll = 0;

    /** An entry by id, after resolving the id to its article, or null. */
    private BookEntry findEntry(ResourceLocation id) {
        if (id == null) return null;
        ResourceLocation canonical = BookManager.INSTANCE.resolveArticle(id);
        for (var e : BookManager.INSTANCE.entries()) {
            if (canonical.equals(e.getKey())) return e.getValue();
        }
        return null;
    }

    private boolean searching() {
        // A search starts at two characters after trimming: "a" keeps the chapter list, " ab "
        // shows hits.
        return query.strip().length() >= 2;
    }

    /**
     * Entering search mode saves the list scroll; while searching, each change refetches hits and
     * puts the list back at the top; leaving restores the saved scroll.
     */
    private void onQuery(String value) {
        boolean was = searching();
        query = value;
        boolean now = searching();
        if (!was && now) savedListScroll = listScroll;
        if (now) {
            listScroll = 0;
            hits = BookSearch.find(query, entries());
        } else {
            hits = List.of();
            if (was) listScroll = savedListScroll;
        }
    }

    /** Open the chapter and ask it for the word it was found by. */
    private void openHit(BookSearch.Hit hit) {
        openArticle(hit.key());
        // The word is only looked for after the main article is next laid out, because the line
        // positions are not known before that.
        pendingFind = hit.word();
    }

    /** Where the list begins, under the search field. */
    private int listTop() {
        // The list starts 22 pixels below the panel top: the 6-pixel offset, the 14-pixel search
        // box and a gap of 2.
        return panelY + SEARCH_Y + SEARCH_H + 2;
    }

    /** The search field. No label, no icon: the placeholder says what it is. */
    private void renderSearch(GuiGraphics g) {
        // The frame is inset by SEARCH_Y from both sides of the side column; mouseClicked tests
        // the same rectangle to focus the box.
        int x0 = panelX + SEARCH_Y;
        int y0 = panelY + SEARCH_Y;
        int x1 = panelX + SIDE_W - SEARCH_Y;
        g.fill(x0, y0, x1, y0 + SEARCH_H, 0xFF0E2217);
        g.renderOutline(x0, y0, x1 - x0, SEARCH_H, search != null && search.isFocused() ? BORDER : LINE);
    }

    /** The ranked hits, in place of the chapter list. */
    private void renderHits(GuiGraphics g, int mouseX, int mouseY) {
        // Each row is ROW_H plus up to three snippet lines plus 4: a two-line snippet with a
        // 9-pixel font gives 18 + 18 + 4 = 40. The row list is rebuilt here for mouseClicked.
        hitRows.clear();
        int top = listTop();
        int y = top - listScroll + PAD / 3;
        g.enableScissor(panelX + 1, top, panelX + SIDE_W, panelY + panelH - 1);
        if (hits.isEmpty()) {
            g.drawString(font, Component.translatable("azeotrope.book.search.none"),
                    panelX + PAD, y + 2, TEXT_DIM, false);
        }
        int wrap = SIDE_W - PAD * 2;
        for (BookSearch.Hit hit : hits) {
            int rowTop = y;
            String s = hit.snippet();
            // Splits the snippet around hit.at() so the matched word is bright and the rest dim;
            // at() and the word length must fall inside the snippet or substring throws.
            Component quote = Component.literal(s.substring(0, hit.at())).withColor(TEXT_DIM)
                    .append(Component.literal(hit.word()).withColor(TEXT_HEAD))
                    .append(Component.literal(s.substring(hit.at() + hit.word().length())).withColor(TEXT_DIM));
            List<FormattedCharSequence> lines = font.split(quote, wrap);
            int rowH = ROW_H + Math.min(3, lines.size()) * font.lineHeight + PAD / 3;
            // Hover also needs the pointer at or below listTop, so a row scrolled up under the
            // search box is not lit.
            boolean hovered = mouseX >= panelX && mouseX < panelX + SIDE_W
                    && mouseY >= rowTop && mouseY < rowTop + rowH && mouseY >= top;
            if (hovered) g.fill(panelX + 2, rowTop, panelX + SIDE_W - 2, rowTop + rowH, 0x222FBF71);
            entryIcon(g, hit.entry(), panelX + PAD - PAD / 3, y + 1);
            int textX = panelX + PAD + 16;
            // Room for the title, leaving out the icon, the scrollbar width and a small gap.
            int avail = SIDE_W - (textX - panelX) - SCROLLBAR_WIDTH - PAD / 3;
            String title = listedTitle(hit.entry(), avail);
            g.drawString(font, title, textX,
                    y + (ROW_H - font.lineHeight) / 2 + 1,
                    hovered ? TEXT_HEAD : TEXT, false);
            y += ROW_H;
            for (int i = 0; i < Math.min(3, lines.size()); i++) {
                g.drawString(font, lines.get(i), panelX + PAD - PAD / 3, y, TEXT_DIM, false);
                y += font.lineHeight;
            }
            y += PAD / 3;
            g.hLine(panelX + SCROLLBAR_WIDTH, panelX + SIDE_W - SCROLLBAR_WIDTH - PAD / 3, y - 2, LINE);
            hitRows.add(new HitRow(rowTop, rowTop + rowH, hit));
        }
        // Content height with the scroll taken back out, so it does not change as the list
        // scrolls; listBar and the wheel handler clamp against it.
        listHeight = y + listScroll - top;
        g.disableScissor();
        listBar(g, top);
    }

    /**
     * Scroll to the first place the word occurs on this page. Runs once,
     * right after the page is laid out, against the laid-out lines.
     */
    private void findInContent(int top, int bottom) {
        String word = pendingFind;
        // Cleared before the search so the lookup happens once even when the word is not on the
        // page.
        pendingFind = null;
        if (word == null) return;
        String w = BookSearch.norm(word);
        for (Laid line : mainArticle.laid) {
            StringBuilder plain = new StringBuilder();
            line.text().accept((i, style, cp) -> {
                plain.appendCodePoint(cp);
                return true;
            });
            if (BookSearch.norm(plain.toString()).contains(w)) {
                // Puts the matching line two lines below the top: a line drawn at y = 500 with
                // scroll 0 and top 40 gives 500 - 40 - 22 = 438, clamped to the real limit.
                int maxScroll = Math.max(0, mainArticle.height - (bottom - top));
                mainArticle.scroll = Math.max(0, Math.min(maxScroll, line.y() + mainArticle.scroll - top - LINE_H * 2));
                // The flash starts only when a line matched; a word not on the page leaves the
                // scroll where openArticle put it.
                flashWord = w;
                flashUntil = Util.getMillis() + 2500L;
                return;
            }
        }
    }

    /** Highlight the line the searched word was found on, until the flash runs out. */
    private void flash(GuiGraphics g, int wrapWidth) {
        if (flashWord == null) return;
        if (Util.getMillis() > flashUntil) {
            flashWord = null;
            return;
        }
        for (Laid line : mainArticle.laid) {
            StringBuilder plain = new StringBuilder();
            line.text().accept((i, style, cp) -> {
                plain.appendCodePoint(cp);
                return true;
            });
            if (BookSearch.norm(plain.toString()).contains(flashWord)) {
                int end = Math.min(wrapWidth, font.width(line.text()));
                g.fill(line.x() - 3, line.y() - 1, line.x() + end + 3, line.y() + LINE_H - 2,
                        0x302FBF71);
                return;
            }
        }
    }

    @Override
    public void onClose() {
        // Stores the position before the screen goes away, so the next instance reopens here.
        remember();
        super.onClose();
    }

    /** Chapters whose needs are met. */
    private List<Map.Entry<ResourceLocation, BookEntry>> entries() {
        return BookManager.INSTANCE.entries().stream()
                .filter(e -> e.getValue().needs()
                        .map(id -> handled.contains(id.toString()))
                        .orElse(true))
                .toList();
    }

    /** The chapter written for this item, if there is one and the item is handled. */
    private @Nullable ResourceLocation articleFor(String itemId) {
        for (var e : BookManager.INSTANCE.entries()) {
            var needs = e.getValue().needs();
            if (needs.isPresent() && needs.get().toString().equals(itemId)
                    && handled.contains(itemId)) {
                return e.getKey();
            }
        }
        return null;
    }

    // ---- Rendering --------------------------------------------------

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A translucent dark fill over the whole screen in place of the default background.
        g.fill(0, 0, width, height, 0x99000000);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawing order: panel, list, main article, pinned column, widgets, then the chain overlay
        // or tooltips, so overlays and tips land above everything.
        renderBackground(g, mouseX, mouseY, partialTick);

        g.fill(panelX, panelY, panelX + panelW, panelY + panelH, BG);
        g.fill(panelX, panelY, panelX + SIDE_W, panelY + panelH, BG_SIDE);
        int pinLeft = pinLeft();
        g.fill(pinLeft, panelY, panelX + panelW, panelY + panelH, BG_SIDE);
        g.renderOutline(panelX, panelY, panelW, panelH, BORDER);
        g.vLine(panelX + SIDE_W, panelY, panelY + panelH - 1, LINE);
        g.vLine(pinLeft, panelY, panelY + panelH - 1, LINE);

        renderList(g, mouseX, mouseY);

        // The showcase tip is cleared before the articles are drawn so only a tip set in this
        // frame is shown.
        BookShowcase.clearTip();
        BookEntry entry = findEntry(current);
        // If the current chapter vanished, the first visible chapter is shown instead and becomes
        // current.
        if (entry == null && !entries().isEmpty()) {
            current = entries().getFirst().getKey();
            entry = findEntry(current);
        }
        int top = panelY + ARTICLE_HEADER_H;
        // The main article spans from the side column to the pinned column, from below the header
        // band to PAD above the panel bottom.
        renderArticle(g, mainArticle, entry, panelX + SIDE_W, pinLeft, top, panelY + panelH - PAD, mouseX, mouseY);
        if (entry == null) {
            g.drawString(font, Component.translatable("azeotrope.book.empty"),
                    panelX + SIDE_W + PAD, top, TEXT_DIM, false);
        }
        renderPinned(g, entry, pinLeft, top, mouseX, mouseY);

        super.render(g, mouseX, mouseY, partialTick);
        // The chain overlay is translated to z 400 and covers the screen with a dark fill;
        // flushing before and after keeps it above what was queued earlier.
        if (chain != null) {
            // Flush what is queued so far, so the chain overlay draws above it.
            g.flush();
            g.pose().pushPose();
            g.pose().translate(0, 0, 400);
            g.fill(0, 0, width, height, 0xC0000000);
            chain.render(g, font, width, height, mouseX, mouseY);
            g.flush();
            g.pose().popPose();
        } else if (!BookShowcase.renderTip(g, mouseX, mouseY)) {
            hotTip(g, mouseX, mouseY);
        }
    }

    /** The tooltip for the {@linkplain #hotAt icon} under the cursor. */
    private void hotTip(GuiGraphics g, int mouseX, int mouseY) {
        Hot hot = hotAt(mouseX, mouseY, false);
        if (hot == null) return;
        if (hot.clickable()) {
            Component name = hot.item().isEmpty()
                    ? hot.fluid().getHoverName() : hot.item().getHoverName();
            g.renderTooltip(font, name, mouseX, mouseY);
        } else if (!hot.item().isEmpty()) {
            g.renderTooltip(font, hot.item(), mouseX, mouseY);
        } else {
            g.renderComponentTooltip(font, List.of(
                    hot.fluid().getHoverName(),
                    Component.translatable("azeotrope.book.card.amount", hot.fluid().getAmount())
                            .withStyle(ChatFormatting.GRAY)), mouseX, mouseY);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While a chain is open, Escape closes it and the arrows page through it.
        if (chain != null) {
            // Other keys while a chain is open fall through to the handling below.
            switch (keyCode) {
                case GLFW.GLFW_KEY_ESCAPE -> {
                    chain = null;
                    return true;
                }
                case GLFW.GLFW_KEY_RIGHT -> {
                    chain.forward();
                    return true;
                }
                case GLFW.GLFW_KEY_LEFT -> {
                    chain.back();
                    return true;
                }
                default -> { }
            }
        }
        // Escape clears and leaves the search before it closes the book.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && search != null && (search.isFocused() || !query.isEmpty())) {
            if (!query.isEmpty()) search.setValue("");
            search.setFocused(false);
            setFocused(null);
            return true;
        }
        // Ctrl+F moves focus to the search box from anywhere in the book.
        if (keyCode == GLFW.GLFW_KEY_F && hasControlDown() && search != null) {
            setFocused(search);
            search.setFocused(true);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /** Where the pinned column starts: half the free width with a pin,
     *  only wide enough for the empty state without one. */
    private int pinLeft() {
        // With a 472-wide panel, 336 pixels are free beside the list: a pin takes half, 168; with
        // no pin the column is 128. When half is below 128, both cases use half.
        int available = panelW - SIDE_W;
        int maxWidth = available / 2;
        int pinWidth = pinned == null ? Math.min(PIN_MIN_W, maxWidth) : maxWidth;
        return panelX + panelW - pinWidth;
    }

    /** The pin button over the article, the pinned column and the social links. */
    private void renderPinned(GuiGraphics g, BookEntry article, int left, int top, int mouseX, int mouseY) {
        // The pin button sits left of the pinned column, above the main article, and only when an
        // article is open; mouseClicked tests the same x.
        if (article != null) {
            int pw = pinButtonWidth();
            drawPinButton(g, left - pw - PAD / 2, pw,
                    Component.translatable("azeotrope.book.pin"), mouseX, mouseY);
        }
        int end = panelX + panelW;
        BookEntry entry = findEntry(pinned);
        g.hLine(panelX + SIDE_W + PAD / 2, left - PAD / 2, top - 5, LINE);
        g.hLine(left + PAD / 2, end - PAD / 2, top - 5, LINE);
        // Leaves space for the close button beside the label when something is pinned.
        int labelRoom = end - left - (entry == null ? (PAD + PAD / 3) : (PAD + PIN_BUTTON_H + PAD / 2));
        g.drawString(font, clippedTitle(Component.translatable("azeotrope.book.pinned"), labelRoom),
                left + PAD / 2 + 2, panelY + PAD / 2 + 2, TEXT_HEAD, false);
        if (entry == null) {
            for (FormattedCharSequence line : font.split(
                    Component.translatable("azeotrope.book.pinned.empty"), end - left - (PAD + PAD / 3))) {
                g.drawString(font, line, left + PAD / 2 + 2, top, TEXT_DIM, false);
                top += LINE_H;
            }
        } else {
            // The close button, 16 wide and 22 from the right edge; mouseClicked tests the same
            // rectangle.
            drawPinButton(g, end - 22, 16, Component.literal("\u00D7"), mouseX, mouseY);
            // The pinned article ends 8 pixels above the link row.
            renderArticle(g, pinnedArticle, entry, left, end, top, socialTop() - 8, mouseX, mouseY);
        }
        renderSocial(g, mouseX, mouseY);
    }

    /** Size a pin button from its own label. */
    private int pinButtonWidth() {
        // Used by both drawing and the click test so the button and its hit area stay the same
        // width.
        return font.width(Component.translatable("azeotrope.book.pin")) + PAD;
    }

    private boolean overPinButton(int x, int w, double mouseX, double mouseY) {
        // All pin buttons share one band 4 to 18 pixels below the panel top; only their x ranges
        // differ.
        return mouseX >= x && mouseX < x + w && mouseY >= panelY + PAD / 3
                && mouseY < panelY + PAD / 3 + PIN_BUTTON_H;
    }

    private void drawPinButton(GuiGraphics g, int x, int w, Component label, int mouseX, int mouseY) {
        int y = panelY + PAD / 3;
        boolean hovered = overPinButton(x, w, mouseX, mouseY);
        g.fill(x, y, x + w, y + PIN_BUTTON_H, BG_SIDE);
        g.renderOutline(x, y, w, PIN_BUTTON_H, hovered ? BORDER : LINE);
        g.drawCenteredString(font, label, x + w / 2, y + PIN_BUTTON_H / 2 - 4, hovered ? TEXT_HEAD : TEXT);
    }

    /** The entry's own texture when it has one, its item icon otherwise,
     *  and nothing when it has neither. */
    private static void entryIcon(GuiGraphics g, BookEntry entry, int x, int y) {
        // A texture takes precedence over an item icon; an icon id missing from the item registry
        // draws nothing.
        if (entry.iconTexture().isPresent()) {
            g.blit(entry.iconTexture().get(), x, y, 0, 0.0F, 0.0F, 16, 16, 16, 16);
            return;
        }
        entry.icon().ifPresent(icon -> BuiltInRegistries.ITEM.getOptional(icon)
                .ifPresent(item -> g.renderFakeItem(iconStack(item), x, y)));
    }

    private static ItemStack iconStack(Item item) {
        // Energy swords use their full stack as the icon instead of a default stack.
        return item instanceof EnergySwordItem sword ? sword.full() : new ItemStack(item);
    }

    /** Search at the top, hits or chapters below, one scroll for all of it. */
    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        renderSearch(g);
        if (searching()) {
            renderHits(g, mouseX, mouseY);
            return;
        }
        List<Map.Entry<ResourceLocation, BookEntry>> list = entries();
        int top = listTop();
        int y = top - listScroll;
        String lastStage = null;
        boolean hidden = false;
        // The stage headers scroll with the list.
        g.enableScissor(panelX + 1, top, panelX + SIDE_W, panelY + panelH - 1);
        for (int i = 0; i < list.size(); i++) {
            BookEntry entry = list.get(i).getValue();
            if (!entry.stage().equals(lastStage)) {
                y += STAGE_GAP;
                lastStage = entry.stage();
                // Entries after a collapsed header are skipped until the next header, which
                // reopens the check.
                hidden = collapsed.contains(lastStage);
                boolean headHovered = mouseX >= panelX && mouseX < panelX + SIDE_W
                        && mouseY >= y && mouseY < y + ROW_H;
                // The header band starts one pixel above y and is ROW_H + 1 high; mouseClicked
                // accepts clicks from y - 1 to match.
                g.fill(panelX + 2, y - 1, panelX + SIDE_W - 2, y + ROW_H, 0x222FBF71);
                g.renderOutline(panelX + 2, y - 1, SIDE_W - 4, ROW_H + 1,
                        headHovered ? BORDER : LINE);
                // The arrow shows whether the group is open or collapsed.
                g.drawString(font, hidden ? ARROW_CLOSED : ARROW_OPEN, panelX + PAD - STAGE_GAP,
                        y + 2, headHovered ? TEXT : LINE_ARROW, false);
                g.drawString(font, Component.translatable("azeotrope.book.stage." + lastStage),
                        panelX + PAD + 5, y + 2, headHovered ? TEXT_HEAD : TEXT_DIM, false);
                y += ROW_H + STAGE_GAP;
            }
            if (hidden) continue;
            boolean hovered = mouseX >= panelX && mouseX < panelX + SIDE_W
                    && mouseY >= y && mouseY < y + ROW_H;
            // Current chapter: filled, not outlined.
            if (list.get(i).getKey().equals(current)) {
                g.fill(panelX + 2, y, panelX + SIDE_W - 2, y + ROW_H, 0x332FBF71);
            }
            entryIcon(g, entry, panelX + PAD, y + 1);
            int textY = y + (ROW_H - font.lineHeight) / 2 + 1;
            // With an icon the title starts ROW_H + 3 = 21 pixels in; without one it starts at the
            // icon position.
            int textX = panelX + PAD + (entry.icon().isPresent() || entry.iconTexture().isPresent() ? ROW_H + 3 : 0);
            int avail = SIDE_W - (textX - panelX) - SCROLLBAR_WIDTH;
            String title = listedTitle(entry, avail);
            g.drawString(font, title, textX, textY,
                    list.get(i).getKey().equals(current)
                            ? TEXT_HEAD
                            : hovered ? TEXT : TEXT_DIM, false);
            y += ROW_H;
        }
        // Content height with the scroll taken out, as in renderHits.
        listHeight = y + listScroll - top;
        g.disableScissor();
        listBar(g, top);
    }

    /** A chapter name, clipped to the given width. */
    private String listedTitle(BookEntry entry, int width) {
        return clippedTitle(Component.translatable(entry.title()), width);
    }

    /** A title that fits stays whole; one that does not is cut with an ellipsis. */
    private String clippedTitle(Component label, int width) {
        // A title that does not fit is cut to the width left after the ellipsis and the ellipsis
        // is appended, so the result stays within the width.
        String title = label.getString();
        return font.width(title) <= width ? title : font.plainSubstrByWidth(title,
                width - font.width("...")) + "...";
    }

    /** Width of the chapter-list scrollbar. */
    private static final int SCROLLBAR_WIDTH = 6;

    /** Height the chapter list can show, below the search field. */
    private int listVisible() {
        // From listTop to PAD above the panel bottom.
        return panelY + panelH - PAD - listTop();
    }

    /**
     * Stores the bar geometry for the mouse handlers and hides the bar when the list fits. A
     * 300-high view over 600 of content gives a 150 thumb; at scroll 150 it sits 150 × 150 / 300 =
     * 75 below the top.
     */
    private void listBar(GuiGraphics g, int top) {
        int visible = listVisible();
        listBarTop = top;
        listBarBottom = top + visible;
        if (listHeight <= visible) {
            listBarX = -1;
            return;
        }
        listBarX = panelX + SIDE_W - SCROLLBAR_WIDTH - 1;
        int thumbH = Math.max(10, visible * visible / listHeight);
        int maxScroll = listHeight - visible;
        int thumbY = top + (visible - thumbH) * listScroll / Math.max(1, maxScroll);
        g.fill(listBarX, top, listBarX + SCROLLBAR_WIDTH, top + visible, 0xFF11241A);
        g.fill(listBarX, thumbY, listBarX + SCROLLBAR_WIDTH, thumbY + thumbH, LINE);
    }

    /** Render and measure one article pane, so it can be scrolled later. */
    private void renderArticle(GuiGraphics g, ArticlePane pane, BookEntry entry, int left, int right, int top,
                               int bottom, int mouseX, int mouseY) {
        pane.laid.clear();
        pane.hots.clear();
        pane.spots.clear();
        pane.left = left + 1;
        pane.right = right - 1;
        pane.top = top;
        pane.bottom = bottom;
        if (entry == null || bottom <= top) {
            pane.height = 0;
            return;
        }
        drawing = pane;
        boolean over = pane.contains(mouseX, mouseY);
        mouseNowX = over ? mouseX : -1;
        mouseNowY = over ? mouseY : -1;
        // The wrap leaves PAD on the left and a further PAD and a half on the right: a 168-wide
        // column wraps at 138.
        int wrap = Math.max(1, right - left - PAD * 2 - PAD / 2);
        g.enableScissor(pane.left, top, pane.right, bottom);
        // Layout starts above the top by the scroll, so scrolled-off content is still measured and
        // clipped by the scissor.
        int y = top - pane.scroll;
        for (BookPage page : entry.pages()) {
            y = renderPage(g, page, left + PAD, y, wrap);
        }
        pane.height = y + pane.scroll - top;
        // Shrinking content pulls the scroll back to the new limit; the corrected offset shows
        // from the next frame.
        pane.scroll = Math.min(pane.scroll, pane.maxScroll());
        // Only the main pane highlights or finds a searched word; flash runs before findInContent,
        // so a new highlight first appears after the scroll it sets.
        if (pane == mainArticle) {
            flash(g, wrap);
            findInContent(top, bottom);
        }
        g.disableScissor();
        // The bar is drawn after the scissor is lifted; the thumb offset is its travel times
        // scroll over maxScroll.
        if (pane.maxScroll() > 0) {
            int barX = pane.barX();
            int thumb = pane.thumbHeight();
            int thumbY = top + (bottom - top - thumb) * pane.scroll / pane.maxScroll();
            g.fill(barX, top, barX + BAR_W, bottom, 0xFF11241A);
            g.renderOutline(barX, top, BAR_W, bottom - top, 0xFF17351F);
            g.fill(barX + 1, thumbY, barX + BAR_W - 1, thumbY + thumb,
                    draggingThumb == pane ? BORDER : LINE);
        }
    }

    /** Which article a screen position is over. */
    private ArticlePane paneAt(double x, double y) {
        // The pinned check also needs a pin, because the pinned pane keeps its last rectangle
        // after the pin is removed.
        if (mainArticle.contains(x, y)) return mainArticle;
        if (pinned != null && pinnedArticle.contains(x, y)) return pinnedArticle;
        return null;
    }

    // ---- Pages --------------------------------------------------------------

    /** Draw one page and return the y below it. The only place articles are
     *  measured, so scrolling and the pin column cannot disagree about the
     *  layout: exactly what is returned here is what gets clipped. */
    private int renderPage(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        // Heading lines are drawn but not added to the laid lines, so they are not found by
        // in-page search and carry no links.
        if (page.isHeader()) {
            // A heading is its lines over a rule.
            String key = page.text().orElse("");
            for (FormattedCharSequence line : font.split(Component.translatable(key), wrapWidth)) {
                g.drawString(font, line, x, y, TEXT_HEAD, false);
                y += LINE_H;
            }
            g.hLine(x, x + wrapWidth, y + 1, LINE);
            return y + 1 + BLOCK_GAP;
        }
        if (page.isText()) {
            String key = page.text().orElse("");
            String raw = Component.translatable(key).getString();
            // BookLinks.parse gives the text its link styles; linkAt later reads the insertion of
            // the style under the pointer.
            List<FormattedCharSequence> lines = font.split(BookLinks.parse(raw), wrapWidth);
            for (FormattedCharSequence line : lines) {
                g.drawString(font, line, x, y, TEXT, false);
                drawing.laid.add(new Laid(x, y, line));
                y += LINE_H;
            }
            return y + BLOCK_GAP;
        }
        if (page.isLead()) return renderLead(g, page, x, y, wrapWidth);
        if (page.isList() || page.isSteps()) return renderItems(g, page, x, y, wrapWidth, page.isSteps());
        if (page.isFacts()) return renderFacts(g, page, x, y, wrapWidth);
        if (page.isNote() || page.isWarn()) return renderNote(g, page, x, y, wrapWidth, page.isWarn());
        if (page.isEquation()) return renderEquation(g, page, x, y, wrapWidth);
        if (page.isReaction()) return renderReaction(g, page, x, y, wrapWidth);
        if (page.isCraft()) return renderCraft(g, page, x, y, wrapWidth);
        if (page.isGrind()) return renderGrind(g, page, x, y, wrapWidth);
        if (page.isThermal()) return renderThermal(g, page, x, y, wrapWidth);
        if (page.isPressure()) return renderPressure(g, page, x, y, wrapWidth);
        if (page.isMachine()) return renderMachine(g, page, x, y, wrapWidth);
        // Model pages reserve fixed heights of 120, 180 and 150; a scene uses the height of its
        // spot and 180 when none is returned.
        if (page.isEntity() && page.entity().isPresent()) {
            var spot = BookShowcase.render(g, page.entity().get(), x, y, wrapWidth,
                    mouseNowX, mouseNowY);
            if (spot != null) drawing.spots.add(spot);
            return y + 120 + BLOCK_GAP;
        }
        if (page.isWear() && page.wear().isPresent()) {
            var spot = BookShowcase.renderWear(g, page.wear().get(), page.paints().orElse(List.of()),
                    x, y, wrapWidth, mouseNowX, mouseNowY);
            if (spot != null) drawing.spots.add(spot);
            return y + 180 + BLOCK_GAP;
        }
        if (page.isItem() && page.item().isPresent()) {
            var spot = BookShowcase.renderItem(g, page.item().get(), x, y, wrapWidth,
                    mouseNowX, mouseNowY);
            if (spot != null) drawing.spots.add(spot);
            return y + 150 + BLOCK_GAP;
        }
        if (page.isScene() && page.scene().isPresent()) {
            var spot = BookShowcase.renderScene(g, page.scene().get(), x, y, wrapWidth,
                    mouseNowX, mouseNowY);
            if (spot != null) drawing.spots.add(spot);
            return y + (spot != null ? spot.h() : 180) + BLOCK_GAP;
        }
        // A page of an unknown kind, or a showcase page without its data, draws nothing and takes
        // no space.
        return y;
    }

    /** A page's body, split into its rows. */
    private static String[] rows(BookPage page) {
        // The translated body is split on newlines, one row per line; an absent key translates the
        // empty string.
        String raw = Component.translatable(page.text().orElse("")).getString();
        return raw.split("\n");
    }

    /** Draw a body of text and remember where it landed, so hover works on
     *  the lines that were actually drawn. Returns the y below them. */
    private int lines(GuiGraphics g, String raw, int x, int y, int width, int colour) {
        // The wrap width is held to at least 20 so narrow columns still split; every line is
        // recorded for hover, links and search.
        for (FormattedCharSequence line : font.split(BookLinks.parse(raw), Math.max(20, width))) {
            g.drawString(font, line, x, y, colour, false);
            drawing.laid.add(new Laid(x, y, line));
            y += LINE_H;
        }
        return y;
    }

    /** Inset of text from the edge of a table or rail. */
    private static final int STROKE_PAD = PAD / 3;

    /** The opening sentence of a chapter, with an accent rail on the left. */
    private int renderLead(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        // The rail is drawn after the text so it runs from one pixel above the first line to just
        // below the last.
        int top = y;
        String raw = Component.translatable(page.text().orElse("")).getString();
        y = lines(g, raw, x + STROKE_PAD + 3, y, wrapWidth - STROKE_PAD - 3, TEXT_HEAD);
        g.fill(x, top - 1, x + 2, y - 2, BORDER);
        return y + BLOCK_GAP;
    }

    /** Bullets for an unordered body, numbered boxes for steps. */
    private int renderItems(GuiGraphics g, BookPage page, int x, int y, int wrapWidth, boolean numbered) {
        String[] items = rows(page);
        // A step's number is its index in the body plus one, counting blank rows that are skipped.
        for (int i = 0; i < items.length; i++) {
            String item = items[i].strip();
            if (item.isEmpty()) continue;
            int textY = y;
            if (numbered) {
                // An 11-pixel box holds the number, which is centred on x + 6.
                g.fill(x, textY - 1, x + 11, textY + LINE_H - 2, LINE);
                g.renderOutline(x, textY - 1, 11, LINE_H - 1, BORDER);
                String n = String.valueOf(i + 1);
                g.drawString(font, n, x + PAD / 2 - font.width(n) / 2, textY, TEXT_HEAD, false);
            } else {
                g.fill(x + 3, textY + 3, x + 6, textY + 6, BORDER);
            }
            // Each item's text is indented past its marker; 3 pixels separate items.
            y = lines(g, item, x + ITEM_INDENT, y, wrapWidth - ITEM_INDENT, TEXT);
            y += 3;
        }
        // Removes the gap after the last item before adding the block gap.
        return y - 3 + BLOCK_GAP;
    }

    /**
     * An aligned facts table. A {@code |} splits a row into a label and a
     * value.
     */
    private int renderFacts(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        // The label column is as wide as the widest label, capped at half the wrap: a widest label
        // of 25 puts values at x + 35.
        String[] items = rows(page);
        int labelW = 0;
        for (String item : items) {
            int bar = item.indexOf('|');
            if (bar > 0) labelW = Math.max(labelW, font.width(item.substring(0, bar).strip()));
        }
        labelW = Math.min(labelW, wrapWidth / 2);
        int valueX = x + labelW + PAD - 2;
        int top = y - 3;
        for (String item : items) {
            int bar = item.indexOf('|');
            // A row without a bar, or with one in first place, has no label and puts its whole
            // text in the value column.
            String label = bar > 0 ? item.substring(0, bar).strip() : "";
            String value = bar > 0 ? item.substring(bar + 1).strip() : item.strip();
            // Both columns start on the same line; the row ends below the longer one.
            int rowTop = y;
            int labelEnd = lines(g, label, x + STROKE_PAD, y, labelW, TEXT_DIM);
            int valueEnd = lines(g, value, valueX, y, x + wrapWidth - valueX - STROKE_PAD, TEXT_HEAD);
            y = Math.max(labelEnd, valueEnd);
            // A rule above every row but the first.
            if (rowTop > top + 3) {
                g.hLine(x, x + wrapWidth, rowTop - 3, LINE);
            }
            y += 3;
        }
        // One frame around the whole table.
        g.renderOutline(x, top, wrapWidth, y - top, LINE);
        return y + BLOCK_GAP;
    }

    /**
     * An equation, centred and set apart from the running text. The first
     * line is the main equation and gets the accent; the rest are dimmed.
     */
    private int renderEquation(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        String[] items = rows(page);
        // Every row is set through Chemical.pretty and measured before the box is drawn.
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // Each row is passed through Chemical.pretty before wrapping; the first row's lines
            // take the accent colour, the rest the dim one.
            String row = Chemical.pretty(items[i].strip());
            for (FormattedCharSequence line : font.split(Component.literal(row), wrapWidth - PAD)) {
                lines.add(line);
                colours.add(i == 0 ? 0xFF6FE8FF : TEXT_DIM);
            }
        }
        // Three lines give 3 × 11 + 8 = 41 pixels; lines are centred and start 5 below the top.
        int height = lines.size() * LINE_H + PAD * 2 / 3;
        g.fill(x, y, x + wrapWidth, y + height, NOTE_BG);
        g.renderOutline(x, y, wrapWidth, height, LINE);
        int ty = y + 5;
        for (int i = 0; i < lines.size(); i++) {
            var line = lines.get(i);
            g.drawString(font, line, x + (wrapWidth - font.width(line)) / 2, ty, colours.get(i), false);
            ty += LINE_H;
        }
        return y + height + BLOCK_GAP;
    }

    /**
     * A tip or a warning. With more than one row, the first row is the
     * title.
     */
    private int renderNote(GuiGraphics g, BookPage page, int x, int y, int wrapWidth, boolean warn) {
        // A title is taken only from bodies of two rows or more; a single row is all body text.
        String[] items = rows(page);
        int colour = warn ? WARN : BORDER;
        int inner = wrapWidth - ITEM_INDENT;
        // Measure the rows first, then draw a frame that fits them.
        int height = PAD / 2;
        String title = items.length > 1 ? items[0].strip() : "";
        if (!title.isEmpty()) height += LINE_H + 2;
        for (int i = title.isEmpty() ? 0 : 1; i < items.length; i++) {
            height += font.split(BookLinks.parse(items[i]), inner).size() * LINE_H;
        }

        g.fill(x, y, x + wrapWidth, y + height, warn ? WARN_BG : NOTE_BG);
        g.fill(x, y, x + 2, y + height, colour);
        int ty = y + PAD / 3;
        if (!title.isEmpty()) {
            g.drawString(font, title, x + PAD - 4, ty, colour, false);
            ty += LINE_H + 2;
        }
        for (int i = title.isEmpty() ? 0 : 1; i < items.length; i++) {
            // Body rows are drawn through lines(), so they carry links and are searchable like
            // plain text.
            ty = lines(g, items[i], x + PAD - 4, ty, inner, TEXT);
        }
        return y + height + BLOCK_GAP;
    }

    /**
     * Everything a machine makes, gathered from the loaded recipe manager.
     */
    private int renderMachine(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        // Needs a loaded level for its recipe manager; without one, or with no results, the page
        // shows the missing-recipe notice.
        String machine = page.machine().orElse("");
        RecipeManager rm = minecraft != null && minecraft.level != null
                ? minecraft.level.getRecipeManager() : null;
        if (rm == null) return missing(g, x, y, wrapWidth);

        // Results, deduplicated. A fluid output is kept as a fluid so it is
        // drawn as a fluid, not as an item.
        List<Object> made = new ArrayList<>();
        // Keys are the registry id with an i: or f: prefix, so an item made by several recipes
        // appears once, and an item and a fluid with the same id both stay.
        Set<String> seen = new HashSet<>();
        var item = (Consumer<ItemStack>) stack -> {
            if (stack.isEmpty()) return;
            if (seen.add("i:" + BuiltInRegistries.ITEM.getKey(stack.getItem()))) made.add(stack);
        };
        var fluid = (Consumer<FluidStack>) stack -> {
            if (stack.isEmpty()) return;
            if (seen.add("f:" + BuiltInRegistries.FLUID.getKey(stack.getFluid()))) made.add(stack);
        };

        switch (machine) {
            case "retort" -> rm.getAllRecipesFor(AzRecipes.REACTION_TYPE.get()).forEach(h -> {
                var r = h.value();
                item.accept(r.result());
                r.byproduct().ifPresent(item);
                r.fluidOutput().ifPresent(fluid);
            });
            case "mortar" -> rm.getAllRecipesFor(AzRecipes.GRINDING_TYPE.get())
                    .forEach(h -> item.accept(h.value().result()));
            case "electrolyzer" -> rm.getAllRecipesFor(AzRecipes.ELECTROLYSIS_TYPE.get()).forEach(h -> {
                var r = h.value();
                r.anode().ifPresent(fluid);
                r.cathode().ifPresent(fluid);
                r.residue().ifPresent(item);
            });
            case "autoclave" -> rm.getAllRecipesFor(AzRecipes.PRESSURE_TYPE.get()).forEach(h -> {
                var r = h.value();
                item.accept(r.result());
                r.outputA().ifPresent(fluid);
                r.outputB().ifPresent(fluid);
            });
            case "still" -> rm.getAllRecipesFor(AzRecipes.DISTILL_TYPE.get()).forEach(h -> {
                var r = h.value();
                r.head().ifPresent(fluid);
                r.tail().ifPresent(fluid);
            });
            // Any other machine name is tried as a thermal type; an unknown name collects nothing.
            default -> {
                RecipeType<ThermalRecipe> type = AzRecipes.thermalTypeOrNull(machine);
                if (type != null) rm.getAllRecipesFor(type).forEach(h -> {
                    var r = h.value();
                    item.accept(r.result());
                    // The byproduct is a stack rather than an Optional; empty stacks are dropped
                    // by the consumer.
                    item.accept(r.byproduct());
                    r.fluidOut().ifPresent(fluid);
                });
            }
        }

        if (made.isEmpty()) return missing(g, x, y, wrapWidth);

        // Columns are fitted to the wrap and spread to fill it: a 138 wrap gives (138 + 3) / 26 =
        // 5 columns at a pitch of (138 - 23) / 4 = 28.
        int cols = Math.max(1, (wrapWidth + GRID_GAP) / (GRID_CELL + GRID_GAP));
        int pitch = cols > 1 ? (wrapWidth - GRID_CELL) / (cols - 1) : 0;
        for (int i = 0; i < made.size(); i++) {
            int cx = x + (i % cols) * pitch;
            int cy = y + (i / cols) * (GRID_CELL + GRID_GAP);
            Object thing = made.get(i);
            ItemStack stack = thing instanceof ItemStack it ? it : ItemStack.EMPTY;
            FluidStack liquid = thing instanceof FluidStack fl ? fl : EMPTY_FLUID;
            // No hover while a chain is open; mouseNow is -1 when the pointer is in another pane.
            boolean over = chain == null && mouseNowX >= cx && mouseNowX < cx + GRID_CELL
                    && mouseNowY >= cy && mouseNowY < cy + GRID_CELL;
            g.fill(cx, cy, cx + GRID_CELL, cy + GRID_CELL, over ? 0xFF15301F : 0xFF0E1F16);
            g.renderOutline(cx, cy, GRID_CELL, GRID_CELL, over ? BORDER : LINE);
            float icon = 16 * GRID_ICON;
            g.pose().pushPose();
            // Centres the scaled icon in the cell, then scales around that corner.
            g.pose().translate(cx + (GRID_CELL - icon) / 2, cy + (GRID_CELL - icon) / 2, 0);
            g.pose().scale(GRID_ICON, GRID_ICON, 1);
            if (!stack.isEmpty()) {
                g.renderFakeItem(stack, 0, 0);
            } else {
                RecipeCard.fluid(g, 0, 0, liquid);
            }
            g.pose().popPose();
            // Hot areas are one pixel inside the cell and clickable, so mouseClicked opens the
            // chain of what the cell shows.
            drawing.hots.add(new Hot(cx + 1, cy + 1, GRID_CELL - 2, GRID_CELL - 2,
                    stack, liquid, true));
        }
        // Rows are rounded up: 7 results in 5 columns take 2 rows.
        int rows = (made.size() + cols - 1) / cols;
        return y + rows * (GRID_CELL + GRID_GAP) + BLOCK_GAP;
    }

    /** An item, or a fluid drawn as a small tank. */
    private void cell(GuiGraphics g, int x, int y, ItemStack item, FluidStack fluid) {
        if (!item.isEmpty()) {
            g.renderFakeItem(item, x, y);
            return;
        }
        if (fluid.isEmpty()) return;
        // The tint's alpha is replaced with full opacity; & binds before |, so only the RGB of the
        // tint is kept.
        int colour = 0xFF000000
                | IClientFluidTypeExtensions.of(fluid.getFluid()).getTintColor() & 0x00FFFFFF;
        // A dark 14-pixel backing with the fluid colour inset, a pale highlight on its top row,
        // and an outline.
        g.fill(x + 1, y + 1, x + PAD + 3, y + PAD + 3, 0xFF101010);
        g.fill(x + 2, y + 4, x + PAD + 2, y + PAD + 2, colour);
        g.fill(x + 2, y + 4, x + PAD + 2, y + 5, 0x66FFFFFF);
        g.renderOutline(x + 1, y + 1, PAD + 2, PAD + 2, LINE);
    }

    private static ItemStack first(Ingredient ingredient) {
        ItemStack[] items = ingredient.getItems();
        // The first stack the ingredient matches, or an empty stack for an ingredient with none.
        return items.length > 0 ? items[0] : ItemStack.EMPTY;
    }

    // ---- Recipe pages -----------------------------------------------

    /** The icon under the cursor in the article it is over, if any. */
    private @Nullable Hot hotAt(double mouseX, double mouseY, boolean onlyClickable) {
        // Only icons in the pane under the pointer are checked; the first match in drawing order
        // wins.
        var pane = paneAt(mouseX, mouseY);
        if (pane == null) return null;
        for (Hot hot : pane.hots) {
            if (onlyClickable && !hot.clickable()) continue;
            if (mouseX >= hot.x() && mouseX < hot.x() + hot.w()
                    && mouseY >= hot.y() && mouseY < hot.y() + hot.h()) return hot;
        }
        return null;
    }

    /**
     * Draw a recipe strip, scaled down to fit the column, and record its
     * icons so they get tooltips.
     */
    private int strip(GuiGraphics g, int x, int y, int wrapWidth,
                      BiFunction<Integer, Integer, List<RecipeStrip.Spot>> paint) {
        // Strips are painted at their full 188-pixel width and scaled down, never up: a 141 wrap
        // gives s = 0.75.
        float s = Math.min(1f, wrapWidth / 188.0F);
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(s, s, 1f);
        List<RecipeStrip.Spot> spots = paint.apply(0, 0);
        g.pose().popPose();
        // Strip icons show a tooltip but are not clickable.
        for (RecipeStrip.Spot spot : spots) {
            // Spot rectangles come back in the strip's own units and are scaled and offset into
            // screen coordinates, at least 1 pixel in size.
            drawing.hots.add(new Hot(x + Math.round(spot.x() * s), y + Math.round(spot.y() * s),
                    Math.max(1, Math.round(spot.w() * s)), Math.max(1, Math.round(spot.h() * s)),
                    spot.item(), spot.fluid(), false));
        }
        // A strip is 62 units tall, so 0.75 scale takes 47 pixels plus PAD / 3.
        return y + Math.round(62.0F * s) + PAD / 3;
    }

    /**
     * The header above a strip: what runs the process, and how strict the
     * recipe is about it.
     */
    private int stripHead(GuiGraphics g, Component machine,
                          Veracity veracity, int x, int y, int wrapWidth) {
        // The strictness mark is right-aligned; when it and the machine name with an 8-pixel gap
        // do not fit, the mark drops to its own line.
        Component mark = veracity.label();
        g.drawString(font, machine, x, y, TEXT, false);
        if (font.width(machine) + font.width(mark) + PAD * 2 / 3 > wrapWidth) {
            y += LINE_H;
        }
        g.drawString(font, mark, x + wrapWidth - font.width(mark), y, 0xFFFFFF, false);
        return y + LINE_H + 2;
    }

    /** Process time, then the course's own note if it has one. */
    private int stripFoot(GuiGraphics g, int seconds,
                          Optional<EducationData> edu, int x, int y, int wrapWidth) {
        // The time is ticks divided by 20 in integer arithmetic, so 150 ticks show as 7 seconds.
        g.drawString(font, Component.translatable("azeotrope.jei.time", seconds),
                x, y, TEXT_DIM, false);
        y += LINE_H;
        if (edu.isPresent() && edu.get().note().isPresent()) {
            for (FormattedCharSequence line : font.split(
                    Component.translatable(edu.get().note().get()), wrapWidth)) {
                g.drawString(font, line, x, y, TEXT_DIM, false);
                y += LINE_H;
            }
        }
        return y + BLOCK_GAP;
    }

    private int renderReaction(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        // The page must name a recipe of the right class, or the missing notice is drawn in its
        // place.
        RecipeHolder<?> holder = findRecipe(page);
        if (holder == null || !(holder.value() instanceof ReactionRecipe recipe)) {
            return missing(g, x, y, wrapWidth);
        }
        y = stripHead(g, Component.translatable("block.azeotrope.retort"),
                recipe.veracity(), x, y, wrapWidth);
        y = strip(g, x, y, wrapWidth,
                (sx, sy) -> RecipeStrip.reaction(g, font, sx, sy, recipe));
        int w = Math.min(wrapWidth, 188);
        Optional<ReactionWindow.Range> range = recipe.window().temperature();
        if (range.isPresent()) {
            // The temperature scale is drawn only when the recipe window has a temperature range;
            // the helper returns the height it used.
            y += RecipeStrip.scale(g, font, x, y, w, "azeotrope.jei.scale.temperature",
                    range.get(), 250.0, 1600.0, true);
        }
        return stripFoot(g, recipe.baseTime() / 20, recipe.education(), x, y, wrapWidth);
    }

    private int renderThermal(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        RecipeHolder<?> holder = findRecipe(page);
        if (holder == null || !(holder.value() instanceof ThermalRecipe recipe)) {
            return missing(g, x, y, wrapWidth);
        }
        ProcessKind kind = null;
        for (ProcessKind k : ProcessKind.values()) {
            // The recipe's machine name must equal a ProcessKind's serialized name; with no match
            // the page shows the missing notice.
            if (k.getSerializedName().equals(recipe.machine())) {
                kind = k;
                break;
            }
        }
        if (kind == null) return missing(g, x, y, wrapWidth);
        y = stripHead(g, Component.translatable(kind.translationKey()),
                recipe.veracity(), x, y, wrapWidth);
        final ProcessKind fk = kind;
        y = strip(g, x, y, wrapWidth,
                (sx, sy) -> RecipeStrip.thermal(g, font, sx, sy, fk, recipe));
        int w = Math.min(wrapWidth, 188);
        Optional<ReactionWindow.Range> range = recipe.window().temperature();
        if (range.isPresent()) {
            y += RecipeStrip.scale(g, font, x, y, w, "azeotrope.jei.scale.temperature",
                    range.get(), 250.0, 1900.0, true);
        }
        return stripFoot(g, recipe.time() / 20, recipe.education(), x, y, wrapWidth);
    }

    private int renderPressure(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        RecipeHolder<?> holder = findRecipe(page);
        if (holder == null || !(holder.value() instanceof PressureRecipe recipe)) {
            return missing(g, x, y, wrapWidth);
        }
        y = stripHead(g, Component.translatable("block.azeotrope.autoclave"),
                recipe.veracity(), x, y, wrapWidth);
        y = strip(g, x, y, wrapWidth,
                (sx, sy) -> RecipeStrip.pressure(g, font, sx, sy, recipe));
        int w = Math.min(wrapWidth, 188);
        Optional<ReactionWindow.Range> temp = recipe.window().temperature();
        if (temp.isPresent()) {
            y += RecipeStrip.scale(g, font, x, y, w, "azeotrope.jei.scale.temperature",
                    temp.get(), 250.0, 1800.0, true);
        }
        // Pressure recipes can add a second scale under the temperature one.
        Optional<ReactionWindow.Range> bar = recipe.window().pressure();
        if (bar.isPresent()) {
            y += RecipeStrip.scale(g, font, x, y, w, "azeotrope.jei.scale.pressure",
                    bar.get(), 90.0, 3200.0, false);
        }
        return stripFoot(g, recipe.baseTime() / 20, recipe.education(), x, y, wrapWidth);
    }

    private int renderGrind(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        RecipeHolder<?> holder = findRecipe(page);
        if (holder == null || !(holder.value() instanceof GrindingRecipe recipe)) {
            return missing(g, x, y, wrapWidth);
        }
        // Input, arrow, result.
        ItemStack[] inputs = recipe.input().getItems();
        if (inputs.length > 0) g.renderFakeItem(inputs[0], x, y);
        g.drawString(font, "->", x + 22, y + 4, TEXT_DIM, false);
        g.renderFakeItem(recipe.result(), x + PAD * 3 + PAD / 3, y);
        g.renderItemDecorations(font, recipe.result(), x + PAD * 3 + PAD / 3, y);
        int textY = y + 20;
        g.drawString(font, Component.translatable("azeotrope.book.strokes", recipe.strokes()),
                x, textY, TEXT, false);
        textY += LINE_H;
        g.drawString(font, recipe.veracity().label(), x, textY, TEXT_DIM, false);
        textY += LINE_H;
        Optional<EducationData> edu = recipe.education();
        if (edu.isPresent() && edu.get().note().isPresent()) {
            for (FormattedCharSequence line : font.split(
                    Component.translatable(edu.get().note().get()), wrapWidth)) {
                g.drawString(font, line, x, textY, TEXT_DIM, false);
                textY += LINE_H;
            }
        }
        return textY + BLOCK_GAP;
    }

    private int missing(GuiGraphics g, int x, int y, int wrapWidth) {
        // Draws the translated notice in red, wrapped, and returns the y below it like any other
        // block.
        for (FormattedCharSequence line : font.split(
                Component.translatable("azeotrope.book.no_recipe"), wrapWidth)) {
            g.drawString(font, line, x, y, 0xFFE04B4B, false);
            y += LINE_H;
        }
        return y + BLOCK_GAP;
    }

    private int renderCraft(GuiGraphics g, BookPage page, int x, int y, int wrapWidth) {
        RecipeHolder<?> holder = findRecipe(page);
        if (holder == null || !(holder.value() instanceof CraftingRecipe recipe)) {
            return missing(g, x, y, wrapWidth);
        }
        List<Ingredient> ingredients = new ArrayList<>(recipe.getIngredients());
        // Shaped recipes use their own grid; others are laid three wide with rows rounded up, so
        // four ingredients take two rows.
        int w = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : 3;
        int h = recipe instanceof ShapedRecipe shaped ? shaped.getHeight() : Math.max(1, (ingredients.size() + 2) / 3);
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int idx = row * w + col;
                // Slots sit on an 18-pixel pitch, with a backing one pixel larger on each side.
                int sx = x + col * 18;
                int sy = y + row * 18;
                g.fill(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF11241A);
                if (idx < ingredients.size()) {
                    ItemStack[] items = ingredients.get(idx).getItems();
                    if (items.length > 0) g.renderFakeItem(items[0], sx, sy);
                }
            }
        }
        int ox = x + w * 18 + 12;
        // The arrow and result are centred on the grid's height.
        int oy = y + h * 18 / 2 - 8;
        g.drawString(font, "->", ox - 10, oy + 4, TEXT_DIM, false);
        // The level is present here, because findRecipe returns null when it is missing.
        g.renderFakeItem(recipe.getResultItem(minecraft.level.registryAccess()), ox, oy);
        return y + h * 18 + BLOCK_GAP;
    }

    private @Nullable RecipeHolder<?> findRecipe(BookPage page) {
        // Null without a level, when the page names no recipe, or when the id is unknown to the
        // recipe manager.
        if (minecraft == null || minecraft.level == null || page.recipe().isEmpty()) return null;
        return minecraft.level.getRecipeManager().byKey(page.recipe().get()).orElse(null);
    }

    // ---- Input --------------------------------------------------------

    /** One ranked hit in the search result, remembered for clicking. */
    private record HitRow(int top, int bottom, BookSearch.Hit hit) {}

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // An open chain takes every click; a click it does not use closes it.
        if (chain != null) {
            // The chain handles the click itself; a click it does not use closes it.
            if (!chain.click(mouseX, mouseY, width, height)) chain = null;
            return true;
        }
        // A click on the search box focuses it; any other click unfocuses it.
        if (search != null) {
            if (search.isMouseOver(mouseX, mouseY)
                    || (mouseX >= panelX + SEARCH_Y && mouseX < panelX + SIDE_W - SEARCH_Y
                        && mouseY >= panelY + SEARCH_Y && mouseY < panelY + SEARCH_Y + SEARCH_H)) {
                setFocused(search);
                search.setFocused(true);
                search.mouseClicked(mouseX, mouseY, button);
                return true;
            }
            search.setFocused(false);
            setFocused(null);
        }
        // While searching, clicks in the list column left of its scrollbar are consumed even
        // between rows; the bar strip falls through to the list bar check.
        if (searching() && mouseX >= panelX && mouseX < panelX + SIDE_W - SCROLLBAR_WIDTH - 2) {
            // Rows scrolled up under the search box cannot be clicked.
            if (mouseY >= listTop()) {
                for (HitRow row : hitRows) {
                    if (mouseY >= row.top() && mouseY < row.bottom()) { openHit(row.hit()); return true; }
                }
            }
            return true;
        }
        if (button == 0) {
            int end = panelX + panelW;
            int pinWidth = pinButtonWidth();
            // Pinning the chapter already pinned changes nothing, so its pinned scroll is kept.
            if (current != null && overPinButton(pinLeft() - pinWidth - PAD / 2, pinWidth, mouseX, mouseY)) {
                if (!current.equals(pinned)) {
                    pinned = current;
                    pinnedArticle.scroll = 0;
                    remember();
                }
                return true;
            }
            if (pinned != null && overPinButton(end - 22, 16, mouseX, mouseY)) {
                pinned = null;
                pinnedArticle.scroll = 0;
                remember();
                return true;
            }
        }
        var pane = paneAt(mouseX, mouseY);
        // A clickable cell opens the production chain of what it shows.
        if (button == 0) {
            Hot cell = hotAt(mouseX, mouseY, true);
            if (cell != null && minecraft != null && minecraft.level != null) {
                // A cell with an empty item shows a fluid, so the chain is built for the fluid.
                chain = cell.item().isEmpty()
                        ? RecipeChain.forFluid(minecraft.level, cell.fluid().getFluid())
                        : RecipeChain.forItem(minecraft.level, cell.item());
                return true;
            }
        }
        // A press on a model starts turning it instead of scrolling the page.
        if (button == 0 && pane != null) {
            for (BookShowcase.Spot spot : pane.spots) {
                if (spot.contains(mouseX, mouseY)) {
                    BookShowcase.press(spot, mouseX, mouseY);
                    return true;
                }
            }
        }
        // Any press at or right of the bar's x inside a scrollable pane grabs the bar and jumps
        // the thumb to the pointer.
        if (button == 0 && pane != null && pane.maxScroll() > 0 && mouseX >= pane.barX()) {
            draggingThumb = pane;
            pane.scrollTo(mouseY);
            return true;
        }
        // The chapter list has its own bar and has to be grabbed too.
        if (listBarX > 0 && mouseX >= listBarX - 2 && mouseX <= listBarX + SCROLLBAR_WIDTH + 2
                && mouseY >= listBarTop && mouseY <= listBarBottom) {
            draggingList = true;
            listScrollTo(mouseY);
            return true;
        }
        String link = linkAt(mouseX, mouseY);
        if (link != null) {
            followLink(link);
            return true;
        }
        // Social links open through the link confirmation screen.
        int social = socialAt(mouseX, mouseY);
        if (social >= 0 && button == 0) {
            remember();
            ConfirmLinkScreen.confirmLinkNow(this, SOCIAL.get(social).url());
            return true;
        }
        // Replays the renderList walk to find what lies under the pointer; clicking a header
        // toggles its stage, since remove returns false only when the stage was not collapsed.
        if (!searching() && mouseX >= panelX && mouseX < panelX + SIDE_W && mouseY >= listTop()) {
            List<Map.Entry<ResourceLocation, BookEntry>> list = entries();
            int y = listTop() - listScroll;
            String lastStage = null;
            boolean hidden = false;
            for (int i = 0; i < list.size(); i++) {
                BookEntry entry = list.get(i).getValue();
                if (!entry.stage().equals(lastStage)) {
                    y += STAGE_GAP;
                    lastStage = entry.stage();
                    hidden = collapsed.contains(lastStage);
                    if (mouseY >= y - 1 && mouseY < y + ROW_H) {
                        if (!collapsed.remove(lastStage)) collapsed.add(lastStage);
                        return true;
                    }
                    y += ROW_H + STAGE_GAP;
                }
                if (hidden) continue;
                // The hit band is shifted up one pixel from the row drawn at y.
                if (mouseY >= y - 1 && mouseY < y + ROW_H - 1) {
                    openArticle(list.get(i).getKey());
                    return true;
                }
                y += ROW_H;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /** The link under the cursor, if the pointer is on a line that carries one. */
    private @Nullable String linkAt(double mouseX, double mouseY) {
        // Stops at the first laid line whose band holds the pointer, whether or not it carries a
        // link; the link target is the insertion of the style at that width.
        var pane = paneAt(mouseX, mouseY);
        if (pane == null) return null;
        for (Laid line : pane.laid) {
            if (mouseY < line.y() || mouseY >= line.y() + LINE_H) continue;
            int dx = (int) (mouseX - line.x());
            if (dx < 0) return null;
            Style style = font.getSplitter()
                    .componentStyleAtWidth(line.text(), dx);
            return style == null ? null : style.getInsertion();
        }
        return null;
    }

    /**
     * Turn a link into a view of the thing. Items and fluids open their
     * production chain.
     */
    private void followLink(String itemId) {
        // {@code #name} links to a chapter of this mod by id.
        if (itemId.startsWith("#")) {
            // Chapter links name the mod's own namespace; an id tryParse rejects gives null, which
            // findEntry treats as no entry.
            ResourceLocation direct = ResourceLocation.tryParse(
                    "azeotrope:" + itemId.substring(1));
            if (findEntry(direct) != null) openArticle(direct);
            return;
        }
        // An item with its own chapter opens that chapter.
        ResourceLocation article = articleFor(itemId);
        if (article != null) {
            openArticle(article);
            return;
        }
        ResourceLocation id = ResourceLocation.tryParse(itemId);
        if (id == null) return;
        var item = BuiltInRegistries.ITEM.getOptional(id);
        if (minecraft == null || minecraft.level == null) return;
        // Ids are looked up as items first, then fluids; an id in neither registry does nothing.
        if (item.isPresent()) {
            chain = RecipeChain.forItem(minecraft.level, new ItemStack(item.get()));
        } else {
            var fluid = BuiltInRegistries.FLUID.getOptional(id);
            fluid.ifPresent(f -> chain = RecipeChain.forFluid(minecraft.level, f));
        }
    }

    /**
     * While set, the chain is drawn over the book and takes key, click and wheel input.
     */
    @Nullable private RecipeChain chain;


    /**
     * Like ArticlePane.scrollTo, but with the bar geometry stored by listBar, keeping the thumb
     * centre under the pointer.
     */
    private void listScrollTo(double mouseY) {
        int visible = listBarBottom - listBarTop;
        int maxScroll = Math.max(0, listHeight - visible);
        if (maxScroll <= 0) return;
        int thumbH = Math.max(10, visible * visible / Math.max(1, listHeight));
        double travel = Math.max(1, visible - thumbH);
        double at = mouseY - listBarTop - thumbH / 2.0;
        listScroll = (int) Math.max(0, Math.min(maxScroll, at / travel * maxScroll));
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A held article bar wins over the list bar, then over a model turn.
        if (draggingThumb != null) {
            draggingThumb.scrollTo(mouseY);
            return true;
        }
        if (draggingList) {
            listScrollTo(mouseY);
            return true;
        }
        if (BookShowcase.drag(dragX, dragY)) return true;
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // All drags end on release of any button.
        draggingThumb = null;
        draggingList = false;
        BookShowcase.release();
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With a chain open, the wheel scrolls the chain instead of the book.
        if (chain != null) {
            chain.scroll(scrollY);
            return true;
        }
        // Over a model the wheel zooms it; elsewhere it scrolls.
        var pane = paneAt(mouseX, mouseY);
        if (pane != null) {
            for (BookShowcase.Spot spot : pane.spots) {
                if (spot.contains(mouseX, mouseY)) {
                    BookShowcase.zoom(spot, scrollY);
                    return true;
                }
            }
        }
        // One wheel notch moves 22 pixels; a positive scrollY moves content back toward the top.
        int step = (int) (scrollY * LINE_H * 2);
        // Anywhere over the left column scrolls the list; over an article, that pane; elsewhere
        // the wheel is still consumed.
        if (mouseX < panelX + SIDE_W) {
            int maxScroll = Math.max(0, listHeight - listVisible());
            listScroll = Math.max(0, Math.min(maxScroll, listScroll - step));
        } else if (pane != null) {
            pane.scroll = Math.max(0, Math.min(pane.maxScroll(), pane.scroll - step));
        }
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Pauses a single-player game while the book is open.
        return true;
    }
}
