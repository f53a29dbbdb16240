package ru.zaldeto.azeotrope.world;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.MapDecorations;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.MapSitesPayload;

/**
 * Click a filled map → send the map sites recorded in its decorations to the player's client,
 * tagged with the map's dimension.
 */
public final class MapScan {
    private MapScan() {}

    /** Decoration assets that aren't map sites: the live-player trackers and item frames. */
    private static final Set<String> NOT_SITES = Set.of("player", "player_off_map", "player_off_limits", "frame");

    public static boolean scannable(ItemStack stack) {
        return stack.is(Items.FILLED_MAP);
    }

    /** Send the map's site decorations (at most 64, banners excluded) to the client. */
    public static void scan(ServerPlayer player, ItemStack map) {
        MapItemSavedData data = MapItem.getSavedData(map, player.level());
        // The map's own dimension, falling back to the player's when the map has no saved data.
        String key = (data != null ? data.dimension : player.level().dimension()).location().toString();

        List<MapSitesPayload.Site> sites = new ArrayList<>();
        MapDecorations decos = map.getOrDefault(DataComponents.MAP_DECORATIONS, MapDecorations.EMPTY);
        for (MapDecorations.Entry e : decos.decorations().values()) {
            ResourceLocation asset = e.type().value().assetId();
            String path = asset.getPath();
            // Banners are left out by the "_banner" path suffix, so every banner colour is covered
            // without listing them one by one.
            if (NOT_SITES.contains(path) || path.endsWith("_banner")) continue;
            // Decoration coordinates are floored, so -0.5 becomes -1 rather than 0 as plain
            // truncation would give.
            sites.add(new MapSitesPayload.Site((int) Math.floor(e.x()), (int) Math.floor(e.z()), asset.toString()));
            // The 64 cap follows the component's iteration order, so which sites are kept on a
            // crowded map is not chosen by distance or type.
            if (sites.size() >= 64) break;
        }

        // Nothing is sent when no sites are found, so the client keeps whatever it received
        // before.
        if (sites.isEmpty()) {
            player.displayClientMessage(Component.translatable("azeotrope.map_scan.none")
                    .withStyle(ChatFormatting.GRAY), true);
            return;
        }
        PacketDistributor.sendToPlayer(player, new MapSitesPayload(key, sites));
    }
}
