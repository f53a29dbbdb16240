package ru.zaldeto.azeotrope.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.PhotoRequestPayload;
import ru.zaldeto.azeotrope.photo.PhotoImage;

/** The photographs the local player has been shown. Loaded on request from the server. */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class PhotoLibrary {

    /**
     * Keyed by record id; a photograph only ever enters once it has decoded to a non-null image.
     */
    private static final Map<String, PhotoImage> HAVE = new HashMap<>();
    /**
     * Ids already requested or answered, so each id is asked of the server at most once per
     * session.
     */
    private static final Set<String> ASKED = new HashSet<>();

    private PhotoLibrary() {}

    /** The photograph for a record id, or {@code null} while it is still on its way. */
    public static PhotoImage get(String id) {
        if (id == null || id.isEmpty()) return null;
        PhotoImage found = HAVE.get(id);
        if (found != null) return found;
        // Set.add returns false for an id already present, so a repeated lookup while waiting
        // sends no second request.
        if (ASKED.add(id)) PacketDistributor.sendToServer(new PhotoRequestPayload(id));
        return null;
    }

    public static void accept(String id, byte[] png) {
        // An answer marks the id as asked even when the bytes fail to decode, so a broken
        // photograph is not requested again.
        ASKED.add(id);
        PhotoImage img = PhotoImage.of(png);
        if (img != null) HAVE.put(id, img);
    }

    /**
     * Both sets go together; clearing only HAVE would leave ids marked as asked that are never
     * fetched again.
     */
    public static void clear() {
        HAVE.clear();
        ASKED.clear();
    }

    @SubscribeEvent
    public static void onLeave(ClientPlayerNetworkEvent.LoggingOut event) {
        // Records belong to the server just left, so nothing carries over to the next one.
        clear();
    }
}
