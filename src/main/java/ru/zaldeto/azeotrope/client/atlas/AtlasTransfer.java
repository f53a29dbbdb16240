/*
 * Moves a serialized atlas between client and server in pieces. requested splits the exported
 * atlas into payloads of up to 30000 bytes, and onTick sends two of them per client tick. received
 * collects pieces from the server by index and, once all have arrived, merges them through
 * Atlas.importBlob and reports the result in chat. Logging out drops the outgoing queue and the
 * partial incoming buffer, along with temporary waypoints and blueprints.
 */
package ru.zaldeto.azeotrope.client.atlas;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.AtlasDataPayload;
import ru.zaldeto.azeotrope.network.AtlasPiecePayload;

/** Передача атласа кусками: отправка на сервер по запросу и сборка
 *  принятых кусков с последующим слиянием. */
@EventBusSubscriber(modid = "azeotrope", value = Dist.CLIENT)
public final class AtlasTransfer {
    private static final int PER_TICK = 2;
    private static final Deque<AtlasPiecePayload> OUTGOING = new ArrayDeque<>();
    private static byte[][] incoming;
    private static int incomingCount;

    private AtlasTransfer() {
    }

    public static void requested(int token) {
        // A new request replaces any transfer still queued.
        OUTGOING.clear();
        byte[] blob = Atlas.chunkCount() == 0 ? new byte[0] : Atlas.export();
        if (blob.length == 0) {
            // An empty atlas is still answered, with a single piece whose total is 0.
            OUTGOING.add(new AtlasPiecePayload(token, 0, 0, new byte[0]));
            return;
        }
        // Ceiling division: a 65000-byte blob makes 3 pieces of 30000, 30000 and 5000 bytes.
        int total = (blob.length + 30000 - 1) / 30000;
        for (int i = 0; i < total; i++) {
            int from = i * 30000;
            OUTGOING.add(new AtlasPiecePayload(token, i, total,
                Arrays.copyOfRange(blob, from, Math.min(blob.length, from + 30000))));
        }
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        for (int i = 0; i < PER_TICK && !OUTGOING.isEmpty(); i++)
            PacketDistributor.sendToServer(OUTGOING.poll(), new CustomPacketPayload[0]);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        OUTGOING.clear();
        incoming = null;
        ClientWaypoints.clearTemps();
        ClientBlueprints.set(List.of());
    }

    public static void received(AtlasDataPayload piece) {
        if (piece.total() <= 0 || piece.total() > 4096
            || piece.index() < 0 || piece.index() >= piece.total()) return;
        // A piece count that differs from the current buffer, or a piece with index 0, starts a
        // new transfer and drops any partial pieces.
        if (incoming == null || incoming.length != piece.total() || piece.index() == 0) {
            incoming = new byte[piece.total()][];
            incomingCount = 0;
        }
        // Duplicate pieces are ignored, so the counter only counts distinct indices.
        if (incoming[piece.index()] == null) {
            incoming[piece.index()] = piece.data();
            incomingCount++;
        }
        if (incomingCount < incoming.length) return;
        var all = new ByteArrayOutputStream();
        // Pieces are joined in index order, whatever order they arrived in.
        for (byte[] p : incoming) all.writeBytes(p);
        incoming = null;

        int[] added = Atlas.importBlob(piece.dim(), all.toByteArray());
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // A negative first entry of the result means the merge failed; otherwise entries 0 and 1
        // are the two counts shown in the message.
        if (added[0] < 0) {
            mc.player.displayClientMessage(
                Component.translatable("azeotrope.map_disk.merge_failed")
                    .withStyle(ChatFormatting.RED), false);
            return;
        }
        boolean here = piece.dim().equals(Atlas.dimension());
        mc.player.displayClientMessage(Component.translatable(
            here ? "azeotrope.map_disk.merged" : "azeotrope.map_disk.merged_elsewhere",
            piece.author(), added[0], added[1], piece.dim()).withStyle(ChatFormatting.AQUA), false);
    }
}
