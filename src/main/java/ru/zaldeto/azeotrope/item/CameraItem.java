/*
 * Runs a camera item whose settings and loaded items live in a gear container that CameraGear
 * reads from and writes back to the stack, with slot 2 holding film or paper and slot 4 a memory
 * card. Shift-use opens CameraMenu on the server. Plain use checks captureProblem on both sides,
 * and only the client takes the picture. The server gets the PNG bytes later in receive, which
 * checks the hand, the cooldown and the open menu, then calls expose. expose checks the gear and
 * the image again, stores the pixels in PhotoStore, and either keeps the frame in memory (digital)
 * or uses up a sheet. printLast and moveToCard change the gear container they are given but do not
 * call CameraGear.write themselves.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.client.ClientAccess;
import ru.zaldeto.azeotrope.menu.CameraMenu;
import ru.zaldeto.azeotrope.photo.Filter;
import ru.zaldeto.azeotrope.photo.PhotoFormat;
import ru.zaldeto.azeotrope.photo.PhotoImage;
import ru.zaldeto.azeotrope.photo.PhotoRec;
import ru.zaldeto.azeotrope.photo.PhotoStore;
import ru.zaldeto.azeotrope.photo.Stage;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.registry.AzSounds;

/** Фотоаппарат.
 *  ПКМ — затвор, Shift+ПКМ — настройки. Цифровой хранит кадры в памяти или на карте,
 *  аналоговый экспонирует бумагу. */
public class CameraItem extends Item implements TooltipBlocks {

    /** Цвет подсказки камеры. */
    public static final int COLOUR = 0xA9B4BE;

    /** Аналоговый аппарат: только бумага, без памяти. */
    private final boolean analog;

    /** Аналоговый аппарат снимает только квадраты. */
    public static PhotoFormat format(ItemStack camera) {
        // An analog camera ignores any stored format component and always shoots SQUARE.
        if (analog(camera)) {
            return PhotoFormat.SQUARE;
        }
        // A digital camera with no PHOTO_FORMAT component falls back to SQUARE, so a new stack
        // still has a format.
        String id = camera.get(AzDataComponents.PHOTO_FORMAT.get());
        return id == null ? PhotoFormat.SQUARE : PhotoFormat.byId(id);
    }

    /**
     * With only properties, the camera is digital.
     */
    public CameraItem(Item.Properties properties) {
        this(properties, false);
    }

    public CameraItem(Item.Properties properties, boolean analog) {
        super(properties);
        this.analog = analog;
    }

    public static boolean analog(ItemStack camera) {
        // Any stack that is not a CameraItem counts as not analog, so the static helpers accept
        // any stack.
        return camera.getItem() instanceof CameraItem cameraItem && cameraItem.analog;
    }

    @Override
    public List<TooltipComponent> extraBlocks(ItemStack camera) {
        // Reads the gear once and builds every tooltip line from that one copy.
        SimpleContainer gear = CameraGear.read(camera);
        Filter filter = CameraGear.filter(gear);
        // An empty slot 2 gives a count of 0, so the loaded line then reads zero sheets.
        int sheets = gear.getItem(2).getCount();
        // Only the about, shoot, needs and film lines switch to the old_camera keys. The format,
        // lens, filter and loaded lines use the same keys for both kinds of camera.
        String key = analog ? "azeotrope.old_camera." : "azeotrope.camera.";
        // Wrapped in an ArrayList because List.of is immutable and the memory line may still be
        // added.
        List<Component> facts = new ArrayList<>(List.of(
                Component.translatable(key + "about"),
                Component.translatable("azeotrope.camera.format_set", format(camera).label()),
                Component.translatable("azeotrope.camera.lens_set", CameraGear.lens(gear).label()),
                Component.translatable("azeotrope.camera.filter_set", filter.label()),
                Component.translatable("azeotrope.camera.loaded", sheets)));
        if (!analog) {
            facts.add(memoryShort(camera, gear));
        }
        // The facts are always visible. The shoot, needs and film lines stay folded behind the
        // more key.
        return List.of(InfoTooltip.folded(COLOUR, facts, List.of(
                Component.translatable(key + "shoot"),
                Component.translatable(key + "needs"),
                Component.translatable(key + "film")), "azeotrope.camera.more"));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack camera = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            // The menu is opened only on the server. The extra data first says whether the main
            // hand is used, then whether the camera is analog, and the reading side must take the
            // two booleans in that order.
            if (!level.isClientSide && player instanceof ServerPlayer sp) {
                sp.openMenu(new SimpleMenuProvider((id, inventory, p) -> new CameraMenu(id, inventory, hand),
                        Component.translatable(getDescriptionId())), buf -> {
                    buf.writeBoolean(hand == InteractionHand.MAIN_HAND);
                    buf.writeBoolean(analog);
                });
            }
            return InteractionResultHolder.sidedSuccess(camera, level.isClientSide);
        }
        SimpleContainer gear = CameraGear.read(camera);
        // Both sides check first, so the client never takes a picture that the server would
        // refuse.
        String refusal = captureProblem(gear, analog);
        if (refusal != null) {
            // The red refusal text is sent only from the server, so the player sees it once.
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable(refusal).withStyle(ChatFormatting.RED), true);
            }
            return InteractionResultHolder.fail(camera);
        }
        if (level.isClientSide) {
            // Кадр снимает клиент; сервер получает его в receive.
            ClientAccess.shoot(hand, format(camera), CameraGear.lens(gear), CameraGear.filter(gear));
        }
        return InteractionResultHolder.sidedSuccess(camera, level.isClientSide);
    }

    /** Почему затвор сейчас не сработает — ключ перевода; иначе {@code null}. */
    @Nullable
    public static String captureProblem(SimpleContainer gear, boolean analog) {
        // Slot 2 holds film or paper. A digital camera may shoot with it empty, and the frame then
        // goes only to memory.
        ItemStack film = gear.getItem(2);
        // Checks run in this order: missing paper (analog only), then a wrong item in slot 2, then
        // a full card (digital only).
        if (film.isEmpty() && analog) {
            return "azeotrope.old_camera.no_paper";
        }
        if (!film.isEmpty() && !CameraGear.fits(2, film, analog)) {
            return analog ? "azeotrope.old_camera.wrong_paper" : "azeotrope.camera.wrong_paper";
        }
        if (!analog && CameraGear.cardFull(gear)) {
            return "azeotrope.camera.card_full";
        }
        return null;
    }

    /** Сервер принял снятый клиентом кадр. */
    public static void receive(ServerPlayer player, InteractionHand hand, byte[] png) {
        // Drops the frame if the hand no longer holds a camera, if the camera is on cooldown, or
        // if a camera menu is open.
        ItemStack camera = player.getItemInHand(hand);
        if (!(camera.getItem() instanceof CameraItem cameraItem)
                || player.getCooldowns().isOnCooldown(cameraItem) || player.containerMenu instanceof CameraMenu) {
            return;
        }
        // The 40-tick cooldown starts only after a successful shot, so a rejected frame can be
        // sent again at once.
        if (cameraItem.expose(player, camera, png)) {
            player.getCooldowns().addCooldown(cameraItem, 40);
        }
    }

    /** @return {@code true}, если кадр снят. */
    private boolean expose(ServerPlayer player, ItemStack camera, byte[] pixels) {
        // The gear may have changed between the client's check and the arrival of the packet, so
        // expose checks it again.
        SimpleContainer gear = CameraGear.read(camera);
        ItemStack film = gear.getItem(2);
        if (captureProblem(gear, analog) != null) {
            return false;
        }

        PhotoFormat format = format(camera);
        PhotoImage image = PhotoImage.of(pixels);
        // The bytes must decode and match the format size exactly. Otherwise nothing is stored and
        // receive starts no cooldown.
        if (image == null || image.width() != format.width || image.height() != format.height) {
            return false;   // не читается или не того размера
        }
        // The pixels go into the level's PhotoStore, and the key it returns, as a string, becomes
        // the frame id in the record.
        String frame = PhotoStore.get(player.serverLevel()).put(pixels).toString();
        PhotoRec shot = new PhotoRec(frame, format.id,
                CameraGear.lens(gear).id, CameraGear.filter(gear).id());

        // A digital camera keeps the frame in memory before any film is used, so printed shots
        // stay in memory as well.
        if (!analog) {
            CameraGear.remember(camera, gear, shot);
        }
        // A digital camera turns a loaded sheet into a print from shot.print. An analog camera
        // passes its paper to exposePaper.
        boolean exposed = !film.isEmpty();
        if (exposed) {
            ItemStack sheet = analog ? exposePaper(film, shot) : shot.print();
            // Exactly one sheet is used up per shot, and the shrunken stack is put back into slot
            // 2 before the write.
            film.shrink(1);
            gear.setItem(2, film);
            stow(sheet, player);
        }
        CameraGear.write(camera, gear);

        player.level().playSound(null, player.blockPosition(), AzSounds.CAMERA_SHUTTER.get(),
                SoundSource.PLAYERS, 0.9f, 1.0f);
        // Without film the reply is the memory count. Only a digital camera can get here with slot
        // 2 empty.
        MutableComponent feedback = exposed
                ? Component.translatable(analog ? "azeotrope.old_camera.exposed" : "azeotrope.camera.printed")
                : memoryLine(camera, gear);
        player.displayClientMessage(feedback.withStyle(ChatFormatting.AQUA), true);
        return true;
    }

    /** Цианотипная бумага сразу даёт экспонированный лист; прочая получает скрытое изображение
     *  и отметку негатива, если это фотолист. */
    private static ItemStack exposePaper(ItemStack paper, PhotoRec shot) {
        // Cyanotype paper turns into a fresh EXPOSED_SHEET. Any other paper is copied as one item
        // and carries the shot.
        if (paper.is(AzItems.CYANOTYPE_PAPER.get())) {
            return shot.imprint(new ItemStack(AzItems.EXPOSED_SHEET.get()));
        }
        ItemStack exposed = shot.imprint(paper.copyWithCount(1));
        exposed.set(AzDataComponents.PHOTO_STAGE.get(), Stage.LATENT.id);
        // Every other paper gets the LATENT stage, and it is marked as a negative only when it is
        // a PHOTO_SHEET.
        exposed.set(AzDataComponents.PHOTO_NEGATIVE.get(),
                paper.is(AzItems.PHOTO_SHEET.get()));
        return exposed;
    }

    /** Одна строка о памяти камеры — для подсказки. */
    public static Component memoryShort(ItemStack camera, SimpleContainer gear) {
        // With no card the limit shown is 8. With a card it is the card's own capacity. For
        // example, 3 frames and no card give the arguments 3 and 8.
        ItemStack card = gear.getItem(4);
        int used = CameraGear.memory(camera, gear).size();
        return card.isEmpty()
                ? Component.translatable("azeotrope.camera.memory", used, 8)
                : Component.translatable("azeotrope.camera.card", used, MemoryCardItem.capacity(card));
    }

    /** Сообщение после снимка: сколько кадров сохранено в памяти камеры или на карте. */
    private static MutableComponent memoryLine(ItemStack camera, SimpleContainer gear) {
        // Uses the same counts as memoryShort, but the keys word them as a report after a shot.
        ItemStack card = gear.getItem(4);
        int used = CameraGear.memory(camera, gear).size();
        return card.isEmpty()
                ? Component.translatable("azeotrope.camera.saved", used, 8)
                : Component.translatable("azeotrope.camera.saved_card", used, MemoryCardItem.capacity(card));
    }

    /** Печатает последний кадр из памяти на моментальную плёнку. */
    public static void printLast(ServerPlayer player, ItemStack camera, SimpleContainer gear) {
        List<PhotoRec> memory = CameraGear.memory(camera, gear);
        ItemStack film = gear.getItem(2);
        // Memory is checked before film, so an empty memory is reported even when no film is
        // loaded.
        if (memory.isEmpty()) {
            player.displayClientMessage(Component.translatable("azeotrope.camera.memory_empty")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        // Only INSTANT_FILM can be used for a print. Paper in slot 2 is refused in the same way as
        // an empty slot.
        if (film.isEmpty() || !film.is(AzItems.INSTANT_FILM.get())) {
            player.displayClientMessage(Component.translatable("azeotrope.camera.no_paper")
                    .withStyle(ChatFormatting.RED), true);
            return;
        }
        film.shrink(1);
        gear.setItem(2, film);
        // Prints the last record in the memory list.
        stow(memory.get(memory.size() - 1).print(), player);
        player.displayClientMessage(Component.translatable("azeotrope.camera.printed")
                .withStyle(ChatFormatting.AQUA), true);
    }

    /** Есть буфер и карта — переписать кадры на карту. */
    public static void moveToCard(ServerPlayer player, ItemStack camera, SimpleContainer gear) {
        ItemStack card = gear.getItem(4);
        // The buffer is read from the camera stack itself, not through CameraGear.memory.
        List<PhotoRec> buffer = PhotoRec.of(camera);
        if (card.isEmpty() || buffer.isEmpty()) {
            return;
        }
        int before = PhotoRec.of(card).size();
        MemoryCardItem.add(card, buffer);
        List<PhotoRec> onCard = PhotoRec.of(card);
        int total = onCard.size();
        // The move is counted by the growth of the card. For example, a card holding 5, a buffer
        // of 4 and 8 on the card afterwards means 3 were moved.
        int moved = total - before;
        // Перенесённые стираем из камеры; не влезшее остаётся.
        List<PhotoRec> left = new ArrayList<>();
        for (PhotoRec photo : buffer) {
            // A buffered frame stays in the camera only if no record on the card has the same
            // frame id after the add.
            if (onCard.stream().noneMatch(m -> m.frame().equals(photo.frame()))) {
                left.add(photo);
            }
        }
        PhotoRec.put(camera, left);
        gear.setItem(4, card);
        player.displayClientMessage(Component.translatable("azeotrope.camera.moved",
                moved, total, MemoryCardItem.capacity(card))
                .withStyle(left.isEmpty() ? ChatFormatting.AQUA : ChatFormatting.GOLD), true);
    }

    /** Не влезло в инвентарь — бросаем под ноги. */
    private static void stow(ItemStack photo, Player player) {
        // If addItem fails, the photo is dropped at the player's feet, so a full inventory never
        // loses it.
        if (!player.addItem(photo)) {
            player.drop(photo, false);
        }
    }
}
