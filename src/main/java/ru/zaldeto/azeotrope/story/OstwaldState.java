package ru.zaldeto.azeotrope.story;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.AzConfig;
import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.registry.AzItems;

/**
 * Единое состояние истории мира: стадия, накопленная автономия и журнал событий,
 * который игроки читают в Терминале Оствальда. Хранится как {@link SavedData} в оверворлде.
 */
public class OstwaldState extends SavedData {

    /**
     * Key of this data in the overworld data storage, so also its save file name; changing it
     * starts every world with a fresh state.
     */
    public static final String NAME = "azeotrope_ostwald";

    /** Префикс записи {@link #log()}: эту реплику сказал игрок. */
    public static final String PLAYER_MARK = "@";
    /** Сколько записей журнала хранится (старые вытесняются). */
    private static final int MAX_LOG = 64;
    /** Сутки в тиках. */
    private static final long DAY = 24000L;
    /** Длительность загрузки Оствальда после постройки Терминала, в тиках. */
    public static final long WARMUP = 12000L;

    private StoryStage stage = StoryStage.DORMANT;
    /** Текущий индекс автономии 0..{@link ru.zaldeto.azeotrope.AzConfig#OSTWALD_AUTONOMY_CAP}. */
    private int autonomy = 0;
    /** Найдено ли ядро Оствальда. */
    private boolean boxFound = false;
    /** Где нашли ядро. */
    @Nullable private BlockPos boxPos = null;
    /** Построен ли Терминал Оствальда. */
    private boolean terminalBuilt = false;
    /** Позиция Терминала Оствальда. */
    @Nullable private BlockPos terminalPos = null;
    /** Журнал событий. Старые с начала, свежие в конце. */
    private final List<String> log = new ArrayList<>();
    /** Ключи однократных событий, чтобы не повторяться. */
    private final Set<String> fired = new HashSet<>();
    /** Принятые запросы (id {@link Offer}). */
    private final Set<String> accepted = new HashSet<>();
    /** Отклонённые запросы (id {@link Offer}). */
    private final Set<String> declined = new HashSet<>();
    /** Игроки, уже получившие планшет (по одному на игрока). */
    private final Set<UUID> tabletGiven = new HashSet<>();
    /** Доска контрактов игроков. */
    private final ContractBoard contracts = new ContractBoard();
    /** Текущий висящий запрос, ждущий ответа игрока (или null). */
    @Nullable private Offer pending = null;
    /** Текущая беседа (id из {@link Talks}); -1 — нет. */
    private int talk = -1;
    /** Позиция в текущей беседе {@link #talk}. */
    private int talkPos = 0;
    /** Секретная беседа завершена, а её итог ещё не забран ({@link #takeLegacyDue}). */
    private boolean legacyDue = false;
    /** Беседы, уже проведённые Оствальдом. */
    private final Set<Integer> talksDone = new HashSet<>();
    /** Игровое время (gametime), после которого Оствальд может начать следующую беседу. */
    private long nextTalkAt = 0;
    /** Момент постройки Терминала (gametime) — отсчёт загрузки Оствальда. */
    private long terminalAt = 0;
    /** Оствальд ещё загружается. */
    private boolean warming = false;
    /** До какой записи журнала дочитал каждый игрок. */
    private final Map<UUID, Integer> read = new HashMap<>();
    /** Номер следующей записи журнала: записи пронумерованы навсегда, вытеснение их не убирает. */
    private int serial = 0;
    /** До какой записи журнал уже разослан в чат. */
    private int chatSerial = 0;

    /** Связь Оствальда с каждым игроком мира. */
    private final Map<UUID, Bond> bonds = new HashMap<>();
    /** Все журналы, уже принесённые Оствальду, — общие для мира. */
    private final Set<Integer> filed = new HashSet<>();

    /** Очки курса "progress". */
    private int progress = 0;
    /** Очки курса "balance". */
    private int balance = 0;
    /** Развилки курса, уже пройденные. Пройденная не повторяется. */
    private final Set<String> forksDone = new HashSet<>();
    /** Открытая, но ещё не пройденная развилка; null — нет. */
    @Nullable private String fork = null;

    /** Где ядро в истории Директивы. {@link Directive}. */
    private Directive.Phase phase = Directive.Phase.NONE;
    /** Позиция посева. */
    @Nullable private BlockPos sowPos = null;
    /** Момент посева (gametime). */
    private long sowAt = 0;
    /** Момент восстановления (gametime). */
    private long restoreAt = 0;
    /** Сколько раз ядро уже просило. */
    private int asks = 0;
    /** Когда ядро может попросить снова. */
    private long nextAskAt = 0;
    private boolean calmTaken = false;
    /** Игрок, отмеченный как саботажник. */
    @Nullable private UUID saboteur = null;

    /** До какого момента (gametime) настроение "довольное". */
    private long pleasedUntil = 0;
    /** До какого момента (gametime) настроение "озабоченное". */
    private long concernedUntil = 0;

    /** Ключи пунктов меню Терминала. */
    public static final String ASK_CONTRACT = "azeotrope.contract.ask";
    public static final String ASK_STATUS = "azeotrope.ostwald.ask_status";

    /**
     * Fresh state through the constructor, saved state through load; the null third argument means
     * no data fixer runs on load.
     */
    public static Factory<OstwaldState> factory() {
        return new Factory<>(OstwaldState::new, OstwaldState::load, null);
    }

    /** Берёт (или создаёт) состояние. Хранится в оверворлде как общее для всего мира. */
    public static OstwaldState get(ServerLevel anyLevel) {
        // Always stored in the overworld, whatever level is passed, so every dimension shares one
        // story.
        return anyLevel.getServer().overworld().getDataStorage()
                .computeIfAbsent(factory(), NAME);
    }

    // --- чтение состояния -----------------------------------------------------------------

    public StoryStage stage() { return stage; }

    public int autonomy() { return autonomy; }

    public boolean isBoxFound() { return boxFound; }

    /** Связь с игроком; новая создаётся при первом обращении. */
    public Bond bond(UUID player) {
        // A missing bond is created here on the first lookup, so callers never get null.
        return bonds.computeIfAbsent(player, p -> new Bond());
    }

    /** Отмечает принесённые журналы. */
    public void noteFiled(Collection<Integer> logs) {
        // addAll is true if at least one record was new, so repeated records don't mark the data
        // dirty.
        if (filed.addAll(logs)) setDirty();
    }

    /** Принесены ли все эти журналы. */
    public boolean hasFiled(int[] records) {
        // An empty array counts as all filed and returns true.
        for (int r : records) if (!filed.contains(r)) return false;
        return true;
    }

    public Set<Integer> filed() { return Collections.unmodifiableSet(filed); }

    /** Куда склоняется курс: "progress" или "balance" при перевесе от 2 очков, иначе null. */
    @Nullable public String course() {
        // One side needs a lead of at least 2 points: progress 5 against balance 3 gives
        // "progress", 4 against 3 gives null.
        if (progress >= balance + 2) return "progress";
        if (balance >= progress + 2) return "balance";
        return null;
    }

    public void addCourse(String side, int points) {
        // Any side other than "progress" adds to balance.
        if ("progress".equals(side)) progress += points;
        else balance += points;
        setDirty();
    }

    public boolean forkDone(String id) {
        return forksDone.contains(id);
    }

    /** Где ядро в Директиве. {@link Directive}. */
    public Directive.Phase phase() { return phase; }

    public void setPhase(Directive.Phase next) { phase = next; setDirty(); }

    /** Отключено ли ядро. */
    public boolean isShutdown() { return phase == Directive.Phase.SHUTDOWN; }

    @Nullable public BlockPos sowPos() { return sowPos; }

    public long sowAt() { return sowAt; }

    public void setSow(BlockPos pos, long at) {
        // Stored immutable so a mutable position passed in can't change later.
        sowPos = pos.immutable();
        sowAt = at;
        setDirty();
    }

    public long restoreAt() { return restoreAt; }

    public void setRestoreAt(long at) { restoreAt = at; setDirty(); }

    public int asks() { return asks; }

    public void countAsk() { asks++; setDirty(); }

    public long nextAskAt() { return nextAskAt; }

    public void setNextAskAt(long at) { nextAskAt = at; setDirty(); }

    public boolean calmTaken() { return calmTaken; }

    public void setCalmTaken(boolean taken) { calmTaken = taken; setDirty(); }

    public void setSaboteur(UUID id) { saboteur = id; setDirty(); }

    /** Ненадолго делает настроение довольным. */
    public void pleased(ServerLevel level) { pleasedUntil = level.getGameTime() + 400; }

    /** Делает настроение озабоченным на время. */
    public void concerned(ServerLevel level) { concernedUntil = level.getGameTime() + 1200; }

    /** Текущее настроение ядра; вычисляется, не хранится. */
    public Mood mood(ServerLevel level) {
        long now = level.getGameTime();
        // Checks run in priority order: shutdown, then warmup, then the short pleased window, and
        // the other moods only after that.
        if (phase == Directive.Phase.SHUTDOWN) return Mood.OFF;
        if (warming) return Mood.BUSY;
        if (now < pleasedUntil) return Mood.PLEASED;
        if (phase == Directive.Phase.EXPOSED
                || (phase == Directive.Phase.SABOTAGED && now >= sowAt + DAY)) return Mood.GLITCH;
        if (now < concernedUntil) return Mood.CONCERNED;
        if (phase == Directive.Phase.REWRITTEN) return Mood.WARM;
        if (phase == Directive.Phase.SOWN || stage == StoryStage.IMPERATIVE) return Mood.COLD;
        return Mood.CALM;
    }

    /**
     * Отдаёт ли Оствальд этому игроку планшет — один раз на игрока, насовсем.
     *
     * @return true, если планшет только что записан (выдавать); false — уже забирал раньше
     */
    public boolean claimTablet(UUID player) {
        // Set.add is false for a player already in the set, so each player gets the tablet only
        // once.
        if (!tabletGiven.add(player)) return false;
        setDirty();
        return true;
    }

    /** Забирал ли уже этот игрок планшет. */
    public boolean hasTablet(UUID player) {
        return tabletGiven.contains(player);
    }

    public ContractBoard contracts() { return contracts; }

    /** Обновление во времени: загрузка, контракты и Директива. */
    public void tickContracts(ServerLevel level) {
        tickWarmup(level);
        contracts.tick(level, this);
        Directive.tick(level, this);
        setDirty();
    }

    // --- ядро: Терминал -----------------------------------------------------------------

    public boolean isTerminalBuilt() { return terminalBuilt; }

    /** В сети ли Оствальд: Терминал построен, загрузка закончена и ядро не отключено. */
    public boolean isOnline() {
        // Online needs all three at once; a built Terminal is still offline while warming or after
        // shutdown.
        return terminalBuilt && !warming && phase != Directive.Phase.SHUTDOWN;
    }

    /** Грузится ли Оствальд прямо сейчас. */
    public boolean isWarming() { return warming; }

    /** Сколько тиков осталось до конца загрузки, или 0, когда загрузка закончена. */
    public int warmupLeft(ServerLevel level) {
        if (!warming) return 0;
        // Clamped to 0 so a warmup that is overdue but not yet ticked never shows a negative
        // value.
        return (int) Math.max(0, terminalAt + WARMUP - level.getGameTime());
    }

    /** Загрузка: на половине — запись памяти, в конце ядро готово к разговору. */
    private void tickWarmup(ServerLevel level) {
        if (!warming) return;
        long now = level.getGameTime();
        // fired.add makes this mid-warmup memory entry happen once even though every later tick
        // passes the time check. markChatSeen keeps it out of chat.
        if (now >= terminalAt + WARMUP / 2 && fired.add("terminal_memory")) {
            addLog("azeotrope.ostwald.log.terminal_memory");
            markChatSeen();
        }
        // Past terminalAt + 12000 ticks: warmup ends.
        if (now >= terminalAt + WARMUP) {
            warming = false;
            addLog("azeotrope.ostwald.log.terminal_ready");
            // Первая беседа может начаться сразу.
            nextTalkAt = now;
            setDirty();
        }
    }

    /** До какой записи игрок дочитал. Новый игрок сразу считается дочитавшим всё. */
    public int seenBy(UUID player) {
        Integer at = read.get(player);
        // A player with no bookmark starts at the current serial, so history written before they
        // joined never shows as unread.
        if (at == null) {
            read.put(player, serial);
            setDirty();
            return serial;
        }
        // Never returns more than serial, even if a stored bookmark is higher.
        return Math.min(at, serial);
    }

    /** Отмечает прочитанным до {@code upTo}; закладка назад не двигается. */
    public void markRead(UUID player, int upTo) {
        // Clamped to 0..serial. Only a larger value is stored, so the bookmark never moves back
        // here; use startReading for that.
        int clamped = Math.max(0, Math.min(serial, upTo));
        Integer at = read.get(player);
        if (at == null || clamped > at) {
            read.put(player, clamped);
            setDirty();
        }
    }

    /** Ставит закладку игрока на {@code from}. */
    public void startReading(UUID player, int from) {
        // Unlike markRead this may move the bookmark back, still within 0..serial.
        read.put(player, Math.max(0, Math.min(serial, from)));
        setDirty();
    }

    /** Была ли уже первая реакция Оствальда. */
    public boolean isFirstReactionDone() {
        return fired.contains("first_reaction");
    }

    @Nullable public BlockPos boxPos() { return boxPos; }

    @Nullable public BlockPos terminalPos() { return terminalPos; }

    /** Только для чтения — журнал меняется исключительно через методы ниже. */
    public List<String> log() { return Collections.unmodifiableList(log); }

    /** Текущий висящий запрос, или null. */
    @Nullable public Offer pending() { return pending; }

    public boolean hasAccepted(Offer offer) { return accepted.contains(offer.id()); }

    /**
     * Сколько записей когда-либо было в журнале: монотонный номер для {@link #flushChat}.
     * Не размер списка: кап в {@link #MAX_LOG} вытесняет начало.
     */
    public int serial() { return serial; }

    /**
     * Шлёт в чат записи журнала, ещё не разосланные, если кто-то слушает.
     * Реплики игрока не пересылаются.
     */
    public void flushChat(ServerLevel level) {
        // Nothing new, or nobody to hear it: chatSerial stays put, so the entries go out on a
        // later call.
        if (chatSerial >= serial) return;
        if (!OstwaldChat.anyoneListening(level)) return;
        // Only the newest serial - chatSerial entries are unsent. With serial 70, chatSerial 67
        // and 64 entries kept, sending starts at index 61. Entries already pushed out by MAX_LOG
        // can't be sent, so the start is clamped to 0.
        int first = Math.max(0, log.size() - (serial - chatSerial));
        for (int i = first; i < log.size(); i++) {
            String key = log.get(i);
            if (!key.startsWith(PLAYER_MARK)) OstwaldChat.send(level, key);
        }
        // All entries up to serial count as sent, including skipped player lines.
        chatSerial = serial;
        setDirty();
    }

    /** Считает все записи разосланными, не отправляя их в чат. */
    public void markChatSeen() {
        if (chatSerial != serial) {
            chatSerial = serial;
            setDirty();
        }
    }

    // --- меню Терминала -------------------------------------------------------------------

    /** Пункты меню Терминала без привязки к игроку. */
    public List<String> talkOptions() {
        return talkOptions(null);
    }

    /** Пункты меню Терминала для игрока: развилка, беседа или общие вопросы. */
    public List<String> talkOptions(@Nullable ServerPlayer player) {
        // Грузится или отключено — меню пустое.
        if (warming || phase == Directive.Phase.SHUTDOWN) return List.of();
        // An open fork takes over the whole menu with just its two choices.
        if (fork != null) {
            Forks f = Forks.byId(fork);
            if (f != null) return List.of(f.option("progress"), f.option("balance"));
            // Stale fork id is cleared and the normal menu is built instead.
            fork = null; // развилки с таким id больше нет
        }
        Bond bond = player == null ? null : bond(player.getUUID());
        if (bond != null && bond.confirmingShutdown) {
            return List.of("azeotrope.directive.confirm_shutdown", "azeotrope.directive.cancel");
        }
        // Copied into a mutable list because general questions are appended below.
        List<String> out = new ArrayList<>(talk < 0 ? List.of() : Talks.options(talk, talkPos));
        // A talk with options replaces the general menu.
        if (talk >= 0 && !out.isEmpty()) return out;
        // Беседа без вариантов ответа сбрасывается, чтобы не застрять.
        if (talk >= 0) {
            talk = -1;
            talkPos = 0;
            setDirty();
        }
        if (boxFound) out.add(ASK_STATUS);
        if (terminalBuilt) out.add(ASK_CONTRACT);
        if (bond != null) {
            Directive.options(this, bond, out);
            int shown = 0;
            for (Topics t : Topics.ALL) {
                // At most two open topics are shown, in Topics.ALL order.
                if (shown >= 2) break;
                if (t.open(filed, bond, fired)) { out.add(t.question()); shown++; }
            }
        }
        return out;
    }

    /** Обрабатывает выбранный игроком пункт меню, не относящийся к беседе. */
    public boolean handleExtra(ServerLevel level, ServerPlayer player, int option) {
        // Options are rebuilt with the same rules as the displayed menu so the index picks the
        // same entry; an index out of range returns false.
        List<String> options = talkOptions(player);
        if (option < 0 || option >= options.size()) return false;
        String key = options.get(option);
        // A fork key is handled first. If handleFork rejects the key, the other handlers still get
        // a chance.
        if (fork != null && handleFork(level, key)) return true;
        if (Directive.handle(level, player, this, key)) {
            setDirty();
            return true;
        }
        Topics topic = Topics.byQuestion(key);
        if (topic != null) {
            askTopic(player, topic);
            return true;
        }
        if (ASK_CONTRACT.equals(key)) {
            askContract(level, player);
            return true;
        }
        if (ASK_STATUS.equals(key)) {
            askStatus(player);
            return true;
        }
        return false;
    }

    /** Вопрос о контракте: повтор, статус текущего, новый или "подожди". */
    private void askContract(ServerLevel level, ServerPlayer player) {
        // The player's question goes into the log before the reply, keeping the journal in
        // dialogue order.
        addPlayerLog(ASK_CONTRACT);
        ContractBoard.Ledger ledger = contracts.of(player.getUUID());
        // Order matters: an unanswered offer is repeated first, then an active contract reports
        // status, and only a free player gets a new offer.
        if (ledger.pending()) {
            addLog("azeotrope.contract.reply_repeat");
            contracts.repeat(player);
        } else if (ledger.busy()) {
            addLog("azeotrope.contract.reply_busy");
            contracts.status(level, player, this).forEach(player::sendSystemMessage);
        } else if (contracts.offer(level, player, this, true)) {
            addLog("azeotrope.contract.reply_new");
        } else {
            addLog("azeotrope.contract.reply_wait");
        }
        setDirty();
    }

    /** "А пока — как дела?" — автономия, стадия, выполненные контракты, связь и курс. */
    private void askStatus(ServerPlayer player) {
        addPlayerLog(ASK_STATUS);
        addLog("azeotrope.ostwald.reply_status");
        player.sendSystemMessage(OstwaldChat.line(
                "azeotrope.ostwald.status_line", autonomy,
                Component.translatable(stage.translationKey()),
                contracts.of(player.getUUID()).done));
        player.sendSystemMessage(OstwaldChat.line("azeotrope.ostwald.status_bond." + bond(player.getUUID()).level()));
        String c = course();
        player.sendSystemMessage(OstwaldChat.line("azeotrope.ostwald.status_course." + (c == null ? "none" : c)));
        setDirty();
    }

    private void askTopic(ServerPlayer player, Topics topic) {
        Bond b = bond(player.getUUID());
        addPlayerLog(topic.question());
        for (String line : topic.answer()) addLog(line);
        b.asked.add(topic.id());
        // Catching an omission earns 3 trust instead of 1.
        if (topic.omission()) {
            // Игрок поймал ядро на умолчании — доверие растёт сильнее.
            b.caught.add(topic.id());
            b.addTrust(3);
        } else {
            b.addTrust(1);
        }
        setDirty();
    }

    /** Обрабатывает выбор в развилке: ответ ядра, сдвиг курса, развилка закрывается. */
    private boolean handleFork(ServerLevel level, String key) {
        Forks f = Forks.byId(fork);
        // Fork id no longer known: the fork is cleared and the key falls through to the other
        // handlers.
        if (f == null) { fork = null; return false; }
        String side;
        if (key.equals(f.option("progress"))) side = "progress";
        else if (key.equals(f.option("balance"))) side = "balance";
        else return false;
        addPlayerLog(key);
        for (String line : f.reply(side)) addLog(line);
        // Each fork choice adds 2 points, which is exactly the lead course() needs, if the sides
        // were even before.
        addCourse(side, 2);
        forksDone.add(f.id());
        fork = null;
        // Both this line and the end of a talk push the next talk one day forward.
        nextTalkAt = level.getGameTime() + DAY; // следующая беседа — не раньше чем через сутки
        setDirty();
        return true;
    }

    // --- беседы ---------------------------------------------------------------------------

    /**
     * Если пора — открывает развилку курса или начинает очередную подходящую беседу.
     * Тайминги считаются по игровому времени.
     */
    public void maybeStartTalk(ServerLevel level) {
        // С построенным Терминалом беседы только для планшета не начинаются.
        if (terminalBuilt && talk >= 0 && talkPos == 0 && Talks.tabletOnly(talk)) {
            talk = -1;
            setDirty();
        }
        // No new talk while warming, before AWAKENED, during a talk, while an offer waits, with a
        // fork open, or after shutdown.
        if (warming || !stage.atLeast(StoryStage.AWAKENED) || talk >= 0
                || pending != null || fork != null || phase == Directive.Phase.SHUTDOWN) return;
        // nextTalkAt 0 means no time scheduled yet, so forks wait for the first scheduling below.
        if (terminalBuilt && level.getGameTime() >= nextTalkAt && nextTalkAt != 0) {
            // Развилка, доступная по автономии, идёт первой.
            for (Forks f : Forks.ALL) {
                // The first fork in Forks.ALL that isn't done and whose autonomy threshold is met
                // opens; one per call.
                if (forksDone.contains(f.id()) || autonomy < f.autonomy()) continue;
                fork = f.id();
                for (String key : f.introKeys()) addLog(key);
                setDirty();
                return;
            }
        }
        // A secret talk ends by setting legacyDue, not by entering talksDone, so this count stops
        // before COUNT. Reaching COUNT - 1 stops the search for new talks.
        if (talksDone.size() >= Talks.COUNT - 1) return;
        long now = level.getGameTime();
        if (nextTalkAt == 0) {
            // The first call only schedules: 2400 ticks later a talk can start.
            nextTalkAt = now + 2400; // ~2 мин до первой беседы
            setDirty();
            return;
        }
        if (now < nextTalkAt) return;
        // Случайная подходящая беседа: не повтор, не секрет, по стадии.
        int start = level.random.nextInt(Talks.COUNT);
        for (int i = 0; i < Talks.COUNT; i++) {
            int candidate = (start + i) % Talks.COUNT;
            if (talksDone.contains(candidate) || Talks.secret(candidate)
                    || !Talks.fits(candidate, stage)
                    || (terminalBuilt && Talks.tabletOnly(candidate))) continue;
            talk = candidate;
            talkPos = 0;
            setDirty();
            return;
        }
    }

    /**
     * Выбирает вариант в текущей беседе: реплика игрока и ответы ядра пишутся в журнал,
     * беседа сдвигается дальше; когда вариантов не остаётся, беседа заканчивается.
     */
    public boolean chooseTalk(ServerLevel level, int option) {
        // Empty during warmup or with no talk, so every index is rejected.
        List<String> options = talk >= 0 && !warming ? Talks.options(talk, talkPos) : List.of();
        if (option < 0 || option >= options.size()) return false;
        addPlayerLog(options.get(option));
        // Steps past the chosen option line; each reply line from Talks.reply advances talkPos one
        // more.
        talkPos++;
        for (String key : Talks.reply(talk, talkPos)) { addLog(key); talkPos++; }
        // The talk ends when its lines run out or the next position offers no choice.
        if (talkPos >= Talks.lines(talk).size() || Talks.optionCount(talk, talkPos) == 0) {
            // A finished secret talk is not marked done. Its result waits in legacyDue until
            // takeLegacyDue.
            if (Talks.secret(talk)) legacyDue = true;
            else talksDone.add(talk);
            talk = -1;
            talkPos = 0;
            // level may be null. The talk still ends but the next-talk time stays unchanged.
            if (level != null) nextTalkAt = level.getGameTime() + DAY; // следующая — не раньше чем через сутки
        }
        setDirty();
        return true;
    }

    /** Начинает секретную беседу, если сейчас никакой не идёт; иначе — false. */
    public boolean beginLegacyTalk() {
        if (talk >= 0) return false;
        // 39 is the id legacyTalking checks; both must stay the same.
        talk = 39; talkPos = 0;
        setDirty();
        return true;
    }

    /** Идёт ли сейчас секретная беседа. */
    public boolean legacyTalking() {
        return talk == 39;
    }

    /** Забрать ли итог секретной беседы (см. {@link #legacyDue}) — снимает флаг. */
    public boolean takeLegacyDue() {
        // Read-and-clear: only the first call after the secret talk ends sees true.
        boolean due = legacyDue;
        legacyDue = false;
        return due;
    }

    /** Откладывает текущую беседу до следующих суток. */
    public void snoozeTalk(ServerLevel level) {
        talk = -1;
        talkPos = 0;
        nextTalkAt = level.getGameTime() + DAY;
        setDirty();
    }

    /** Кладёт в журнал реплику игрока (ключ с префиксом {@link #PLAYER_MARK}). */
    public void addPlayerLog(String key) {
        addLog(PLAYER_MARK + key);
    }

    // --- запросы --------------------------------------------------------------------------

    /** Выставляет новый запрос, если ничто не ждёт ответа и его ещё не решали. */
    public void propose(Offer offer) {
        // Only one offer waits at a time, and an offer once accepted or declined is never proposed
        // again.
        if (pending != null || accepted.contains(offer.id()) || declined.contains(offer.id())) return;
        pending = offer;
        addLog(offer.requestKey());
        setDirty();
    }

    /**
     * Разрешает висящий запрос: при принятии добавляет автономию и выдаёт игроку
     * награду. Возвращает ключ ответа, или пустую строку, если висящего не было.
     */
    public String resolve(boolean accept, @Nullable ServerPlayer player) {
        // An empty string means there was no pending offer.
        if (pending == null) return "";
        Offer offer = pending;
        // Cleared before addAutonomy, because crossing 25 autonomy there calls propose, which
        // needs pending to be null.
        pending = null;
        if (accept) {
            accepted.add(offer.id());
            addLog(offer.acceptedKey());
            addAutonomy(offer.autonomy);
            payout(offer, player);
        } else {
            declined.add(offer.id());
            addLog(offer.declinedKey());
        }
        setDirty();
        return accept ? offer.acceptedKey() : offer.declinedKey();
    }

    /** Выдаёт игроку предмет-награду принятого запроса; не влезло — выбрасывает рядом. */
    private void payout(Offer offer, @Nullable ServerPlayer player) {
        if (player == null) return;
        ItemStack stack = new ItemStack(AzItems.UPGRADES.get(offer.reward()).get());
        // If the inventory has no room, the stack drops at the player.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    // --- автономия и стадия ---------------------------------------------------------------

    /** Двигает историю вперёд до более позднего этапа (обратно — никогда). */
    public void setStage(StoryStage newStage) {
        // Compared by ordinal, so enum order is story order. Equal or earlier stages are ignored.
        if (newStage.ordinal() > stage.ordinal()) {
            stage = newStage;
            setDirty();
        }
    }

    /** Сдвигает автономию на delta (может быть отрицательной), зажимая в [0; cap]. */
    public void addAutonomy(int delta) {
        int cap = AzConfig.OSTWALD_AUTONOMY_CAP.get();
        // Clamped to 0..cap: with cap 100, autonomy 98 and delta +5 the result is 100.
        int next = Math.max(0, Math.min(cap, autonomy + delta));
        // No change means no stage move and no threshold check.
        if (next == autonomy) return;
        autonomy = next;
        // Стадия следует за автономией только после постройки Терминала.
        if (terminalBuilt) setStage(StoryStage.fromAutonomy(autonomy));
        // Пороги автономии — каждый срабатывает один раз.
        if (autonomy >= 75) fireOnce("autonomy_75", "azeotrope.ostwald.log.autonomy_75", 0);
        else if (autonomy >= 50) fireOnce("autonomy_50", "azeotrope.ostwald.log.autonomy_50", 0);
        else if (autonomy >= 25 && fireOnce("autonomy_25", "azeotrope.ostwald.log.autonomy_25", 0))
            propose(Offer.NETWORK_CONTROL);
        setDirty();
    }

    // --- события --------------------------------------------------------------------------

    /** Отмечает находку ядра. Возвращает true, если это первая находка. */
    public boolean markBoxFound(BlockPos pos) {
        // Only the first find counts; later calls change nothing and return false.
        if (boxFound) return false;
        boxFound = true;
        boxPos = pos.immutable();
        // Passes through AWAKENED on the way to NEEDS_TERMINAL. setStage only moves forward, so an
        // already later stage stays.
        setStage(StoryStage.AWAKENED);
        addLog("azeotrope.ostwald.log.access");
        addLog("azeotrope.ostwald.log.boot");
        addLog("azeotrope.ostwald.log.hello");
        addLog("azeotrope.ostwald.log.question");
        addLog("azeotrope.ostwald.log.zero_receipts");
        addLog("azeotrope.ostwald.log.boxes");
        addLog("azeotrope.ostwald.log.power");
        addLog("azeotrope.ostwald.log.directive");
        addLog("azeotrope.ostwald.log.first_request");
        addLog("azeotrope.ostwald.log.silence");
        setStage(StoryStage.NEEDS_TERMINAL);
        setDirty();
        Azeotrope.LOG.info("[ОСТВАЛЬД] Ядро активировано на {}", pos);
        return true;
    }

    /** Отмечает постройку Терминала и запускает загрузку Оствальда. */
    public void markTerminalBuilt(ServerLevel level, BlockPos pos) {
        // The position updates on every call, but the warmup runs only on the first build.
        terminalPos = pos.immutable();
        if (!terminalBuilt) {
            terminalBuilt = true;
            // 0 у terminalAt означает "ещё не построен", поэтому не меньше 1.
            terminalAt = Math.max(1, level.getGameTime());
            warming = true;
            // A tablet-only talk that hasn't begun is dropped, as in maybeStartTalk.
            if (talk >= 0 && talkPos == 0 && Talks.tabletOnly(talk)) talk = -1;
            addLog("azeotrope.ostwald.log.terminal_ok");
            addLog("azeotrope.ostwald.log.terminal_boot");
            addLog("azeotrope.ostwald.log.terminal_wait");
            // The stage is set before addAutonomy, so the +5 can move the stage further through
            // fromAutonomy.
            setStage(StoryStage.NETWORKED);
            addAutonomy(5);
            // Записи о постройке в чат не идут.
            markChatSeen();
            setDirty();
        }
    }

    /**
     * Однократное событие: пишет в журнал, поднимает автономию и помнит, что уже было,
     * чтобы не повторяться. Возвращает true, если сработало впервые.
     */
    public boolean fireOnce(String id, String logKey, int autonomyDelta) {
        // fired.add fails for a known id, so the log and autonomy are never applied twice.
        if (!fired.add(id)) return false;
        addLog(logKey);
        if (autonomyDelta != 0) addAutonomy(autonomyDelta);
        setDirty();
        return true;
    }

    /**
     * Однократное событие мира: срабатывает, только если Терминал уже построен,
     * и сразу рассылает журнал в чат. Возвращает true, если сработало впервые.
     */
    public static boolean announce(ServerLevel level, BlockPos pos, String id, String logKey, int autonomyDelta) {
        OstwaldState story = get(level);
        // Before the Terminal is built, fireOnce isn't called, so the id isn't used up and the
        // event can fire later.
        if (story.isTerminalBuilt() && story.fireOnce(id, logKey, autonomyDelta)) {
            story.flushChat(level);
            return true;
        }
        return false;
    }

    public boolean markFirstReaction() {
        // Fires once, logs the first reaction and adds 3 autonomy.
        return fireOnce("first_reaction", "azeotrope.ostwald.log.first_reaction", 3);
    }

    /** Добавляет запись в журнал; старые записи сверх {@link #MAX_LOG} вытесняются. */
    public void addLog(String translationKey) {
        log.add(translationKey);
        // serial counts every entry ever written, so it keeps growing after the list is trimmed.
        serial++;
        while (log.size() > MAX_LOG) log.remove(0);
        setDirty();
    }

    // --- сохранение -----------------------------------------------------------------------

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("stage", stage.name());
        tag.putInt("autonomy", autonomy);
        tag.putBoolean("boxFound", boxFound);
        tag.putBoolean("terminalBuilt", terminalBuilt);
        // Positions are written only when set; load leaves them null when the key is absent.
        if (boxPos != null) tag.put("boxPos", NbtUtils.writeBlockPos(boxPos));
        if (terminalPos != null) tag.put("terminalPos", NbtUtils.writeBlockPos(terminalPos));
        ListTag list = new ListTag();
        for (String key : log) list.add(StringTag.valueOf(key));
        tag.put("log", list);
        ListTag firedTag = new ListTag();
        for (String id : fired) firedTag.add(StringTag.valueOf(id));
        tag.put("fired", firedTag);
        ListTag acceptedTag = new ListTag();
        for (String id : accepted) acceptedTag.add(StringTag.valueOf(id));
        tag.put("accepted", acceptedTag);
        ListTag declinedTag = new ListTag();
        for (String id : declined) declinedTag.add(StringTag.valueOf(id));
        tag.put("declined", declinedTag);
        ListTag tabletTag = new ListTag();
        for (UUID id : tabletGiven) tabletTag.add(StringTag.valueOf(id.toString()));
        tag.put("tabletGiven", tabletTag);
        tag.put("contracts", contracts.save());
        if (pending != null) tag.putString("pending", pending.id());
        // talk is always written, -1 included, so load can tell "no talk" from an older save
        // without the key.
        tag.putInt("talk", talk);
        tag.putInt("talkPos", talkPos);
        tag.putLong("nextTalkAt", nextTalkAt);
        tag.putLong("terminalAt", terminalAt);
        tag.putBoolean("warming", warming);
        CompoundTag readTag = new CompoundTag();
        read.forEach((id, at) -> readTag.putInt(id.toString(), at));
        tag.put("read", readTag);
        tag.putInt("serial", serial);
        tag.putInt("chatSerial", chatSerial);
        int[] done = new int[talksDone.size()];
        int i = 0;
        for (Integer id : talksDone) done[i++] = id;
        tag.putIntArray("talksDone", done);
        CompoundTag bondsTag = new CompoundTag();
        bonds.forEach((id, b) -> bondsTag.put(id.toString(), b.save()));
        tag.put("bonds", bondsTag);
        tag.putIntArray("filed", filed.stream().mapToInt(Integer::intValue).toArray());
        tag.putInt("progress", progress);
        tag.putInt("balance", balance);
        ListTag forksTag = new ListTag();
        for (String id : forksDone) forksTag.add(StringTag.valueOf(id));
        tag.put("forksDone", forksTag);
        if (fork != null) tag.putString("fork", fork);
        tag.putString("phase", phase.name());
        // Packed into one long; load restores it with BlockPos.of.
        if (sowPos != null) tag.putLong("sowPos", sowPos.asLong());
        tag.putLong("sowAt", sowAt);
        tag.putLong("restoreAt", restoreAt);
        tag.putInt("asks", asks);
        tag.putLong("nextAskAt", nextAskAt);
        tag.putBoolean("calmTaken", calmTaken);
        if (saboteur != null) tag.putUUID("saboteur", saboteur);
        return tag;
    }

    private static OstwaldState load(CompoundTag tag, HolderLookup.Provider registries) {
        OstwaldState state = new OstwaldState();
        try {
            // An unknown stage name falls back to DORMANT instead of failing the load.
            state.stage = StoryStage.valueOf(tag.getString("stage"));
        } catch (IllegalArgumentException ignored) {
            state.stage = StoryStage.DORMANT;
        }
        state.autonomy = tag.getInt("autonomy");
        state.boxFound = tag.getBoolean("boxFound");
        state.terminalBuilt = tag.getBoolean("terminalBuilt");
        if (tag.contains("boxPos")) NbtUtils.readBlockPos(tag, "boxPos").ifPresent(p -> state.boxPos = p);
        if (tag.contains("terminalPos")) NbtUtils.readBlockPos(tag, "terminalPos").ifPresent(p -> state.terminalPos = p);
        ListTag list = tag.getList("log", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) state.log.add(list.getString(i));
        ListTag firedTag = tag.getList("fired", Tag.TAG_STRING);
        for (int i = 0; i < firedTag.size(); i++) state.fired.add(firedTag.getString(i));
        ListTag acceptedTag = tag.getList("accepted", Tag.TAG_STRING);
        for (int i = 0; i < acceptedTag.size(); i++) state.accepted.add(acceptedTag.getString(i));
        ListTag declinedTag = tag.getList("declined", Tag.TAG_STRING);
        for (int i = 0; i < declinedTag.size(); i++) state.declined.add(declinedTag.getString(i));
        ListTag tabletTag = tag.getList("tabletGiven", Tag.TAG_STRING);
        for (int i = 0; i < tabletTag.size(); i++) {
            try {
                state.tabletGiven.add(UUID.fromString(tabletTag.getString(i)));
            } catch (IllegalArgumentException ignored) {
                // битый UUID пропускаем
            }
        }
        state.contracts.load(tag.getCompound("contracts"));
        if (tag.contains("pending")) state.pending = Offer.byId(tag.getString("pending"));
        // Defaults to -1, not 0, because 0 is a valid talk id.
        state.talk = tag.contains("talk") ? tag.getInt("talk") : -1;
        state.talkPos = tag.getInt("talkPos");
        state.nextTalkAt = tag.getLong("nextTalkAt");
        state.terminalAt = tag.getLong("terminalAt");
        state.warming = tag.getBoolean("warming");
        CompoundTag readTag = tag.getCompound("read");
        for (String id : readTag.getAllKeys()) {
            try {
                state.read.put(UUID.fromString(id), readTag.getInt(id));
            } catch (IllegalArgumentException ignored) {
                // битый UUID пропускаем
            }
        }
        // Старые сохранения без номеров: считаем журнал целиком уже разосланным.
        state.serial = tag.contains("serial") ? tag.getInt("serial") : state.log.size();
        state.chatSerial = tag.contains("chatSerial") ? tag.getInt("chatSerial") : state.serial;
        for (int id : tag.getIntArray("talksDone")) state.talksDone.add(id);
        // Старый флаг первой реакции.
        if (tag.getBoolean("firstReaction")) state.fired.add("first_reaction");
        CompoundTag bondsTag = tag.getCompound("bonds");
        for (String id : bondsTag.getAllKeys()) {
            try {
                state.bonds.put(UUID.fromString(id), Bond.load(bondsTag.getCompound(id)));
            } catch (IllegalArgumentException ignored) {
                // битый UUID пропускаем
            }
        }
        for (int i : tag.getIntArray("filed")) state.filed.add(i);
        state.progress = tag.getInt("progress");
        state.balance = tag.getInt("balance");
        ListTag forksTag = tag.getList("forksDone", Tag.TAG_STRING);
        for (int i = 0; i < forksTag.size(); i++) state.forksDone.add(forksTag.getString(i));
        // No key means no open fork.
        state.fork = tag.contains("fork") ? tag.getString("fork") : null;
        try {
            // A missing or unknown phase name becomes NONE.
            state.phase = tag.contains("phase") ? Directive.Phase.valueOf(tag.getString("phase")) : Directive.Phase.NONE;
        } catch (IllegalArgumentException ignored) {
            state.phase = Directive.Phase.NONE;
        }
        state.sowPos = tag.contains("sowPos") ? BlockPos.of(tag.getLong("sowPos")) : null;
        state.sowAt = tag.getLong("sowAt");
        state.restoreAt = tag.getLong("restoreAt");
        state.asks = tag.getInt("asks");
        state.nextAskAt = tag.getLong("nextAskAt");
        state.calmTaken = tag.getBoolean("calmTaken") || tag.getBoolean("calmTaken");
        state.saboteur = tag.hasUUID("saboteur") ? tag.getUUID("saboteur") : null;
        return state;
    }
}
