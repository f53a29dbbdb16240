package ru.zaldeto.azeotrope.story;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.registry.AzItems;

/** Ostwald's lines in chat, heard through the tablet or relayed by a nearby robot dog. */
public final class OstwaldChat {

    public static final ResourceLocation FONT = Azeotrope.id("icons");
    private static final String TABLET = "\ue010";   // icon glyph from the mod's font

    private static final int NAME_COLOUR = 0x2FBF71;
    private static final int TEXT_COLOUR = 0x9BE8B4;

    /**
     * Builds one chat line: the tablet glyph in the mod font, a space, the bold green name, a grey
     * colon, then the translated text in pale green.
     */
    public static Component line(String key, Object... args) {
        return Component.empty()
                .append(Component.literal(TABLET).withStyle(s -> s.withFont(FONT)))
                .append(Component.literal(" "))
                .append(Component.translatable("azeotrope.ostwald.name")
                        .withStyle(Style.EMPTY.withColor(NAME_COLOUR).withBold(true)))
                .append(Component.literal(": ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.translatable(key, args).withStyle(Style.EMPTY.withColor(TEXT_COLOUR)));
    }

    /** Would anyone hear him if it were said this very moment. */
    public static boolean anyoneListening(ServerLevel level) {
        // Checks every online player on the server, not only those in this level.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // A player counts if they carry the tablet or own a living robot dog within relay
            // range.
            if (hasTablet(player) || RoboDog.nearest(player, RoboDog.RELAY) != null) return true;
        }
        return false;
    }

    private static boolean hasTablet(ServerPlayer player) {
        return player.getInventory().contains(s -> s.is(AzItems.OSTWALD_TABLET.get()));
    }

    /**
     * Say it. Through the tablet when there is one, through the dog at twenty-four
     * blocks if not. {@code false} means nobody heard it.
     */
    public static boolean send(ServerLevel level, String key) {
        boolean heard = false;
        // Built once and shared by every tablet holder, since the text does not depend on the
        // player.
        Component onTheTablet = line(key);
        // Each player hears the line at most once: the tablet takes precedence, and the dog relays
        // only to players without one.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (hasTablet(player)) {
                player.sendSystemMessage(onTheTablet);
                heard = true;
            } else {
                Wolf dog = RoboDog.nearest(player, RoboDog.RELAY);
                if (dog != null) {
                    player.sendSystemMessage(DogChat.relay(dog, key));
                    heard = true;
                }
            }
        }
        // Stays false when no player has a tablet or a dog in range, so the caller can tell the
        // line went unheard.
        return heard;
    }

    private OstwaldChat() {}
}
