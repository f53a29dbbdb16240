/*
 * Builds an OstwaldUiPayload from an OstwaldState and sends it to one player, with the screen's
 * energy source taken either from the tablet in the player's hand or from a terminal block entity.
 * Both openers first let the state start a talk and mark the chat as seen, then read the log,
 * options and mood from the state. refresh chooses between them based on the flag it is given and
 * whether the state's terminal is loaded.
 */
package ru.zaldeto.azeotrope.network;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.block.entity.TerminalBlockEntity;
import ru.zaldeto.azeotrope.item.OstwaldTabletItem;
import ru.zaldeto.azeotrope.story.OstwaldState;

/** Сборка и рассылка {@link OstwaldUiPayload} для разных источников экрана. */
public final class AzNetwork {
    /**
     * The constructor is private because the class only exposes static helpers.
     */
    private AzNetwork() {
    }

    /**
     * Copies the state's log into a new ArrayList, so the list passed to the payload does not
     * change if the state's log is changed afterwards.
     */
    private static List<String> logWithRemark(ServerLevel level, OstwaldState state) {
        java.util.ArrayList<String> lines = new java.util.ArrayList<>(state.log());
        return lines;
    }

    /**
     * Turns a missing pending entry into an empty string, so the payload always gets a non-null
     * id.
     */
    private static String pendingId(OstwaldState state) {
        return state.pending() == null ? "" : state.pending().id();
    }

    /**
     * maybeStartTalk runs before markChatSeen and before the payload is built, so a talk started
     * here already shows up in the log and options that are sent.
     */
    public static void openTablet(ServerPlayer player, OstwaldState state) {
        state.maybeStartTalk(player.serverLevel());
        state.markChatSeen();
        net.minecraft.world.item.ItemStack tablet = OstwaldTabletItem.inHand(player);
        // Without a tablet in hand the charge is 0; otherwise it is the tablet's stored charge.
        int charge = tablet.isEmpty() ? 0 : OstwaldTabletItem.charge(tablet);
        // in creative the held tablet always shows a full charge
        if (!tablet.isEmpty() && OstwaldTabletItem.creative(player)) {
            charge = OstwaldTabletItem.capacity(tablet);
        }
        // The third argument is false here and true in openTerminal, which marks the payload's
        // source. With no tablet in hand the capacity is 100000, so the charge bar reads 0 of
        // 100000. The last argument is true in creative even without a tablet; otherwise it comes
        // from the tablet's colourMap.
        PacketDistributor.sendToPlayer(player, new OstwaldUiPayload(
                state.stage().ordinal(), state.autonomy(), false, logWithRemark(player.serverLevel(), state),
                charge, tablet.isEmpty() ? 100000 : OstwaldTabletItem.capacity(tablet),
                pendingId(state), state.talkOptions(player), state.serial(),
                state.seenBy(player.getUUID()), state.warmupLeft(player.serverLevel()),
                state.mood(player.serverLevel()).ordinal(),
                OstwaldTabletItem.creative(player) || (!tablet.isEmpty() && OstwaldTabletItem.colourMap(tablet))));
    }

    /**
     * Same payload as openTablet, but the charge and capacity come from the terminal's energy
     * storage and the colour flag from the terminal's colour module.
     */
    public static void openTerminal(ServerPlayer player, OstwaldState state, TerminalBlockEntity terminal) {
        state.maybeStartTalk(player.serverLevel());
        state.markChatSeen();
        PacketDistributor.sendToPlayer(player, new OstwaldUiPayload(
                state.stage().ordinal(), state.autonomy(), true, logWithRemark(player.serverLevel(), state),
                terminal.energy().getEnergyStored(), terminal.energy().capacity(),
                pendingId(state), state.talkOptions(player), state.serial(),
                state.seenBy(player.getUUID()), state.warmupLeft(player.serverLevel()),
                state.mood(player.serverLevel()).ordinal(), terminal.colourModule()));
    }

    /** Переоткрыть интерфейс: терминал, если он загружен, иначе планшет. */
    public static void refresh(ServerPlayer player, OstwaldState state, boolean tablet) {
        // When tablet is true the terminal is never checked, even if one is loaded.
        if (tablet) {
            openTablet(player, state);
            return;
        }
        BlockPos pos = state.terminalPos();
        // The isLoaded check comes before getBlockEntity, so an unloaded terminal position is
        // never queried. A null position, an unloaded chunk or a block entity that is not a
        // TerminalBlockEntity all fall back to the tablet.
        if (pos != null && player.serverLevel().isLoaded(pos)
                && player.serverLevel().getBlockEntity(pos) instanceof TerminalBlockEntity terminal) {
            openTerminal(player, state, terminal);
        } else {
            openTablet(player, state);
        }
    }
}
