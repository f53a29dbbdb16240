/*
 * Registers the player-facing /azeotrope command tree on the NeoForge command event and routes
 * each leaf to a static handler. Every handler first requires a player source, then reads or
 * changes per-level story state (OstwaldState, its ContractBoard, RoboDog offers) or sends the
 * book over the network. Each returns 1 when the action went through and 0 after sending a
 * translatable failure message, which is the value Brigadier reports as the command result. The
 * handlers keep no state of their own; all of it lives in the level or player objects they look
 * up.
 */
package ru.zaldeto.azeotrope.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Wolf;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.book.BookManager;
import ru.zaldeto.azeotrope.network.BookPayload;
import ru.zaldeto.azeotrope.story.ContractBoard;
import ru.zaldeto.azeotrope.story.Handled;
import ru.zaldeto.azeotrope.story.OstwaldState;
import ru.zaldeto.azeotrope.story.RoboDog;

/** Player-facing commands. {@code /azeotrope book [article]} sends the book to the player
 *  (see {@link BookPayload}). {@code /azeotrope dog accept|decline <uuid>} decides the
 *  {@link RoboDog} offer for that wolf. {@code /azeotrope contract [accept|decline|deliver]}
 *  works the {@link ContractBoard}: bare shows the board, the modifiers answer a pending
 *  offer or turn in quota. All gates are permission-0. */
@EventBusSubscriber(modid = "azeotrope")
public final class AzCommands {
    /**
     * The class only holds static handlers, so it is never instantiated.
     */
    private AzCommands() {}

    /** Book entry ids as suggestions. A malformed id is rejected in {@link #open}. */
    private static final SuggestionProvider<CommandSourceStack> ARTICLES = (ctx, builder) ->
            SharedSuggestionProvider.suggestResource(BookManager.INSTANCE.entries().stream()
                    .map(Map.Entry::getKey), builder);

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // The bare form passes an empty string, which open treats as no article; greedyString
        // takes the rest of the line, so an argument with spaces reaches open whole and is
        // rejected there.
        LiteralArgumentBuilder<CommandSourceStack> book = Commands.literal("book")
                .executes(ctx -> open(ctx.getSource(), ""))
                .then(Commands.argument("article", StringArgumentType.greedyString())
                        .suggests(ARTICLES)
                        .executes(ctx -> open(ctx.getSource(), StringArgumentType.getString(ctx, "article"))));
        // Both leaves need a UUID argument and differ only in the boolean passed to decide.
        LiteralArgumentBuilder<CommandSourceStack> dog = Commands.literal("dog")
                .then(Commands.literal("accept")
                        .then(Commands.argument("dog", UuidArgument.uuid())
                                .executes(ctx -> decide(ctx.getSource(), UuidArgument.getUuid(ctx, "dog"), true))))
                .then(Commands.literal("decline")
                        .then(Commands.argument("dog", UuidArgument.uuid())
                                .executes(ctx -> decide(ctx.getSource(), UuidArgument.getUuid(ctx, "dog"), false))));
        // Only the bare form reaches contractStatus and its terminal check; accept, decline and
        // deliver go straight to the board.
        LiteralArgumentBuilder<CommandSourceStack> contract = Commands.literal("contract")
                .executes(ctx -> contractStatus(ctx.getSource()))
                .then(Commands.literal("accept")
                        .executes(ctx -> contractDecide(ctx.getSource(), true)))
                .then(Commands.literal("decline")
                        .executes(ctx -> contractDecide(ctx.getSource(), false)))
                .then(Commands.literal("deliver")
                        .executes(ctx -> contractDeliver(ctx.getSource())));
        // Permission level 0 is the lowest, so any source passes this gate and the player-only
        // checks live in the handlers.
        event.getDispatcher().register(Commands.literal("azeotrope")
                .requires(src -> src.hasPermission(0))
                .then(book)
                .then(dog)
                .then(contract));
    }

    /** Accepts or declines the offer for the given wolf, if it is still offerable. */
    private static int decide(CommandSourceStack source, UUID dogId, boolean accept) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("azeotrope.command.player_only"));
            return 0;
        }
        ServerLevel level = source.getLevel();
        // getEntity looks only in the source's level and gives null for an unknown or unloaded id,
        // which fails the pattern and reports the dog as gone, as does a non-wolf entity.
        if (!(level.getEntity(dogId) instanceof Wolf dog)) {
            source.sendFailure(Component.translatable("azeotrope.dog.gone"));
            return 0;
        }
        // The offer is checked again when the command runs, so a UUID typed by hand or used after
        // conditions changed gets the specific refusal text instead of acting.
        if (!RoboDog.offerable(level, player, dog)) {
            source.sendFailure(Component.translatable(RoboDog.refusalKey(level, player, dog)));
            return 0;
        }
        // Only an offerable wolf reaches this line, so convert or decline always gets a valid
        // target.
        if (accept) RoboDog.convert(level, player, dog);
        else RoboDog.decline(player, dog);
        return 1;
    }

    /** Bare {@code /azeotrope contract}: shows the board once the terminal is built. */
    private static int contractStatus(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("azeotrope.command.player_only"));
            return 0;
        }
        ServerLevel level = source.getLevel();
        OstwaldState story = OstwaldState.get(level);
        // Without a built terminal nothing is listed and the command fails.
        if (!story.isTerminalBuilt()) {
            source.sendFailure(Component.translatable("azeotrope.contract.no_terminal"));
            return 0;
        }
        // Each status line goes to the player as a separate system message, not as command
        // feedback.
        for (Component line : story.contracts().status(level, player, story)) {
            player.sendSystemMessage(line);
        }
        return 1;
    }

    private static int contractDecide(CommandSourceStack source, boolean accept) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("azeotrope.command.player_only"));
            return 0;
        }
        ServerLevel level = source.getLevel();
        OstwaldState story = OstwaldState.get(level);
        // Both calls return false when nothing is pending, and both cases share one failure
        // message.
        boolean ok = accept ? story.contracts().accept(level, player)
                : story.contracts().decline(level, player);
        if (!ok) {
            source.sendFailure(Component.translatable("azeotrope.contract.nothing_pending"));
            return 0;
        }
        return 1;
    }

    private static int contractDeliver(CommandSourceStack source) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("azeotrope.command.player_only"));
            return 0;
        }
        ServerLevel level = source.getLevel();
        OstwaldState story = OstwaldState.get(level);
        // A negative result means no active contract; otherwise the result is checked against the
        // ledger below.
        int result = story.contracts().deliver(level, player, story);
        if (result < 0) {
            source.sendFailure(Component.translatable("azeotrope.contract.nothing_active"));
            return 0;
        }
        // The ledger is read after deliver so busy() reflects the state left by this turn-in.
        ContractBoard.Ledger ledger = story.contracts().of(player.getUUID());
        if (ledger.busy()) {   // partial turn-in: contract still open
            // The message gets the delivered result and the ledger count as its two arguments, and
            // the command still returns 0 even though the turn-in was recorded.
            source.sendFailure(Component.translatable("azeotrope.contract.short",
                    result, ledger.count));
            return 0;
        }
        return 1;
    }

    private static int open(CommandSourceStack source, String article) {
        ServerPlayer player = source.getPlayer();
        if (player == null) {
            source.sendFailure(Component.translatable("azeotrope.command.player_only"));
            return 0;
        }
        // An empty article skips the check; anything else must parse as a resource id, so an id
        // with uppercase letters or spaces, such as "My Page", gives null from tryParse and is
        // refused.
        if (!article.isEmpty() && ResourceLocation.tryParse(article) == null) {
            source.sendFailure(Component.translatable("azeotrope.command.bad_article", article));
            return 0;
        }
        Handled handled = Handled.of(player);
        handled.scan(player);  // rescan before sending the list
        // The client gets the full list of handled entries together with the requested article,
        // which may be empty.
        PacketDistributor.sendToPlayer(player, new BookPayload(handled.all(), article));
        return 1;
    }
}
