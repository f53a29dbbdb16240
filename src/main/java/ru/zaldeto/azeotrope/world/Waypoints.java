/*
 * Keeps each player's map marks as a list of compound tags inside the PlayerPersisted part of the
 * player's persistent data, and mirrors that list to the client. Every change follows one path: of
 * reads the whole list into records, the caller edits that copy, store writes the full list back,
 * and send pushes it to the client. edit applies one client request chosen by action code, after
 * cleaning name, colour and coordinates. merge folds in a batch of marks, using a proximity test
 * for duplicates and the 64-mark cap. On login the current list is sent, so the client starts in
 * step.
 */
package ru.zaldeto.azeotrope.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.WaypointEditPayload;
import ru.zaldeto.azeotrope.network.WaypointsPayload;
import ru.zaldeto.azeotrope.photo.MapPhoto;
import ru.zaldeto.azeotrope.photo.PhotoStore;

/** Метки игрока на карте мира: измерение, координаты, имя, цвет и фотографии.
 *  Хранятся в PlayerPersisted и отправляются клиенту после каждого изменения и при входе.
 */
@EventBusSubscriber(modid = "azeotrope")
public final class Waypoints {

    /**
     * Name of the list tag under PlayerPersisted; renaming it would leave marks saved under the
     * old name unread.
     */
    private static final String KEY = "azeotrope_waypoints";

    private Waypoints() {
    }

    /**
     * getCompound hands back a fresh empty tag when PlayerPersisted is absent, so putting it back
     * is what makes later writes by store land in the player's persistent data; for an existing
     * tag the put stores the same object again.
     */
    private static CompoundTag root(ServerPlayer player) {
        CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
        player.getPersistentData().put("PlayerPersisted", persisted);
        return persisted;
    }

    /** Читает метки игрока из NBT. */
    public static List<WaypointsPayload.Waypoint> of(ServerPlayer player) {
        List<WaypointsPayload.Waypoint> out = new ArrayList<>();
        // A missing key yields an empty list, so a player without marks gets an empty result; a
        // mark saved without photos loads them from an empty compound, and any absent number or
        // string reads as 0 or the empty string.
        for (Tag t : root(player).getList(KEY, Tag.TAG_COMPOUND)) {
            CompoundTag c = (CompoundTag) t;
            MapPhoto.Pair photos = MapPhoto.Pair.load(c.getCompound("photos"));
            out.add(new WaypointsPayload.Waypoint(c.getInt("id"), c.getString("dim"), c.getInt("x"), c.getInt("z"),
                    c.getInt("colour"), c.getString("name"), photos));
        }
        return out;
    }

    /**
     * Replaces the whole list with the given marks in order; photos are written only when
     * non-empty, and of later reads such a mark's photos from an empty compound.
     */
    private static void store(ServerPlayer player, List<WaypointsPayload.Waypoint> marks) {
        ListTag list = new ListTag();
        for (WaypointsPayload.Waypoint w : marks) {
            CompoundTag c = new CompoundTag();
            c.putInt("id", w.id());
            c.putString("dim", w.dim());
            c.putInt("x", w.x());
            c.putInt("z", w.z());
            c.putInt("colour", w.colour());
            c.putString("name", w.name());
            if (!w.photos().isEmpty()) {
                c.put("photos", w.photos().save());
            }
            list.add(c);
        }
        root(player).put(KEY, list);
    }

    /**
     * Sends the full list read back from NBT, not a difference, so the client's view becomes
     * whatever store last wrote.
     */
    public static void send(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new WaypointsPayload(of(player)));
    }

    /** Применяет правку метки от клиента: добавить, изменить, удалить или назначить фото.
     *  Имя, цвет и координаты сервер приводит к допустимым значениям, измерение новой метки берёт сам.
     */
    public static void edit(ServerPlayer player, WaypointEditPayload edit) {
        List<WaypointsPayload.Waypoint> marks = of(player);
        WaypointsPayload.Waypoint in = edit.mark();
        // Имя и цвет приводим к допустимым значениям.
        String name = in.name().strip();
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }
        int colour = WaypointsPayload.clean(in.colour());

        // Both axes are clamped to ±30,000,000: an incoming x of 40,000,000 becomes 30,000,000 and
        // -45,000,000 becomes -30,000,000.
        int limit = 30_000_000;
        int x = Math.max(-limit, Math.min(limit, in.x()));
        int z = Math.max(-limit, Math.min(limit, in.z()));

        // Action 0 adds, 1 edits, 2 deletes, 3 and 4 set the first or second photo; any other
        // value changes nothing but still reaches the store and send at the end.
        switch (edit.action()) {
            case 0 -> {
                // At 64 marks an add is dropped without a message. The new id is one above the
                // largest present, so ids 1 and 4 give 5 and an empty list gives 1; the dimension
                // is where the player stands now, not what the client sent.
                if (marks.size() < 64) {
                    int id = marks.stream().mapToInt(WaypointsPayload.Waypoint::id).max().orElse(0) + 1;
                    String dim = player.level().dimension().location().toString();
                    marks.add(new WaypointsPayload.Waypoint(id, dim, x, z, colour, name,
                            in.photos().existing(PhotoStore.get(player.serverLevel()))));
                }
            }
            case 1 -> {
                // No break, so every entry with the id is rewritten, and an unknown id leaves the
                // list as it was; the dimension is not compared here, unlike in actions 3 and 4.
                for (int i = 0; i < marks.size(); i++) {
                    WaypointsPayload.Waypoint w = marks.get(i);
                    if (w.id() == in.id()) {
                        // id, измерение и фото остаются прежними.
                        marks.set(i, new WaypointsPayload.Waypoint(w.id(), w.dim(), x, z, colour, name, w.photos()));
                    }
                }
            }
            case 2 -> marks.removeIf(w -> w.id() == in.id());
            case 3, 4 -> {
                // Action 4 targets the second photo slot, action 3 the first.
                boolean second = edit.action() == 4;
                Optional<MapPhoto> photo = second ? in.photos().second() : in.photos().first();

                // Фото должно быть в хранилище кадров и в инвентаре игрока.
                if (photo.isPresent()) {
                    // An empty Optional skips both checks and is passed on as is. A failure shows
                    // the message on the action bar and returns before store, leaving NBT and the
                    // client untouched.
                    if (PhotoStore.get(player.serverLevel()).get(photo.get().frame()) == null
                            || !MapPhoto.inInventory(player.getInventory()).contains(photo.get())) {
                        player.displayClientMessage(
                                Component.translatable("azeotrope.worldmap.photos.unavailable"), true);
                        return;
                    }
                }

                String dim = player.level().dimension().location().toString();
                for (int i = 0; i < marks.size(); i++) {
                    WaypointsPayload.Waypoint w = marks.get(i);
                    // Only a mark in the player's current dimension takes the photo; without a
                    // match the loop ends and the unchanged list is stored and sent below.
                    if (w.id() == in.id() && w.dim().equals(dim)) {
                        marks.set(i, w.withPhotos(w.photos().with(second, photo)));
                        store(player, marks);
                        send(player);
                        return;
                    }
                }
            }
            default -> {
            }
        }
        store(player, marks);
        send(player);
    }

    /**
     * Обрезает пробелы по краям и ограничивает имя 32 символами.
     */
    public static String cleanName(String raw) {
        String name = raw.strip();
        // For example "  Camp  " becomes "Camp"; a 40-character name keeps its first 32
        // characters.
        if (name.length() > 32) {
            name = name.substring(0, 32);
        }
        return name;
    }

    /**
     * Добавляет присланные метки в каталог игрока. Возвращает {добавлено, отброшено}, где отброшены
     * метки, не поместившиеся в лимит 64.
     *
     * Метка ближе чем на 3 блока к уже существующей в том же измерении считается дублем и пропускается.
     */
    public static int[] merge(ServerPlayer player, List<WaypointsPayload.Waypoint> incoming) {
        List<WaypointsPayload.Waypoint> marks = of(player);
        int added = 0;
        int skipped = 0;
        // Ids continue from the current maximum, so each added mark gets the next number; the
        // start is 0 when the player has no marks.
        int id = marks.stream().mapToInt(WaypointsPayload.Waypoint::id).max().orElse(0);

        for (WaypointsPayload.Waypoint w : incoming) {
            boolean known = false;
            for (WaypointsPayload.Waypoint m : marks) {
                // A square test: same dimension and both axes within 3 blocks, so a mark at (100,
                // 200) hides one at (103, 197) but not at (104, 200). Marks added earlier in this
                // same call are checked too, and duplicates count as neither added nor skipped.
                if (m.dim().equals(w.dim()) && Math.abs(m.x() - w.x()) <= 3 && Math.abs(m.z() - w.z()) <= 3) {
                    known = true;
                    break;
                }
            }
            if (known) {
                continue;
            }
            // Only non-duplicates that meet the 64 cap are counted as skipped.
            if (marks.size() >= 64) {
                skipped++;
                continue;
            }

            // Пустое имя заменяется на «?».
            String name = cleanName(w.name());

            id++;
            // Оставляем только фото, которые есть в хранилище.
            marks.add(new WaypointsPayload.Waypoint(id, w.dim(), w.x(), w.z(),
                    WaypointsPayload.clean(w.colour()), name.isEmpty() ? "?" : name,
                    w.photos().existing(PhotoStore.get(player.serverLevel()))));
            added++;
        }

        // Nothing is written or sent when every incoming mark was a duplicate or over the cap.
        if (added > 0) {
            store(player, marks);
            send(player);
        }
        return new int[] {added, skipped};
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a server-side player gets the list; any other entity the event carries is ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player);
        }
    }
}
