// Stand-in for Minecraft's CommandSourceStack: only the members that azeotrope calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

/** Who runs a command: the feedback target, the level, the permission level and the entity, if any. */
public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final @Nullable Entity entity;

    public CommandSourceStack(CommandSource source, ServerLevel level, int permissionLevel, MinecraftServer server,
                              @Nullable Entity entity) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
    }

    public @Nullable ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** Sends the command's feedback to the source. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored. When it is true, Minecraft also relays the message to operators
        // and to the log.
        source.sendSystemMessage(message.get());
    }

    /** Sends the message in red to the source. */
    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
