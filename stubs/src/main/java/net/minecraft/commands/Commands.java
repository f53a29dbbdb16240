// Stand-in for Minecraft's Commands: only the members that azeotrope calls, and the vanilla commands a job runs.
package net.minecraft.commands;

import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;

/** The server's command dispatcher, and the builders the mod's command trees start from. */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The server's commands start with the vanilla ones the stand-in offers: /gamemode, /weather, /difficulty. */
    public Commands() {
        LiteralArgumentBuilder<CommandSourceStack> gamemode = literal("gamemode").requires(s -> s.hasPermission(2));
        for (GameType mode : GameType.values()) {
            gamemode.then(literal(mode.getName()).executes(c -> {
                ServerPlayer player = c.getSource().getPlayer();
                // A source without a player gets 0 and no message here; the real command fails
                // with a player-required error.
                if (player == null || !player.setGameMode(mode)) return 0;
                c.getSource().sendSuccess(() -> Component.translatable("commands.gamemode.success.self",
                        mode.getLongDisplayName()), true);
                return 1;
            }));
        }
        dispatcher.register(gamemode);
        LiteralArgumentBuilder<CommandSourceStack> weather = literal("weather").requires(s -> s.hasPermission(2));
        for (String kind : new String[] {"clear", "rain", "thunder"}) {
            weather.then(literal(kind).executes(c -> {
                c.getSource().getLevel().setWeatherParameters(!kind.equals("clear"), kind.equals("thunder"));
                c.getSource().sendSuccess(() -> Component.translatable("commands.weather.set." + kind), true);
                return 1;
            }));
        }
        dispatcher.register(weather);
        LiteralArgumentBuilder<CommandSourceStack> difficulty = literal("difficulty").requires(s -> s.hasPermission(2));
        for (Difficulty value : Difficulty.values()) {
            String key = value.name().toLowerCase(Locale.ROOT);
            difficulty.then(literal(key).executes(c -> {
                ServerLevel level = c.getSource().getLevel();
                Component name = Component.translatable("options.difficulty." + key);
                if (level.getDifficulty() == value) {
                    c.getSource().sendFailure(Component.translatable("commands.difficulty.failure", name));
                    return 0;
                }
                // Sets the difficulty on this level only; the real command sets it through the
                // server.
                level.setDifficulty(value);
                c.getSource().sendSuccess(() -> Component.translatable("commands.difficulty.success", name), true);
                return value.ordinal();
            }));
        }
        dispatcher.register(difficulty);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a command line (a leading slash is dropped). A syntax error or a failing command is
     * reported to the source, as the host does; returns the command's result, 0 on error.
     */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException ex) {
            source.sendFailure(Component.literal(ex.getMessage()));
            return 0;
        } catch (RuntimeException ex) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + ex));
            return 0;
        }
    }
}
