// Stand-in for the host's start: loads the mod as NeoForge does, runs a server with one player, takes its commands.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.javafmlmod.AutomaticEventSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The mod is loaded once per JVM (registries and the game bus are global, as in the game); every start after
 * that only starts a fresh server with a fresh player. Not thread-safe: main ticks and runs commands under a lock.
 */
public final class Launcher {
    private static Dist loadedAs;

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final boolean client;
    private int printed;
    private int printedClient;

    private Launcher(MinecraftServer server, ServerPlayer player, boolean client) {
        this.server = server;
        this.player = player;
        this.client = client;
    }

    /** Loads the mod (first time only), starts a server with one overworld and lets one player join. */
    public static synchronized Launcher start(boolean client) {
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        if (loadedAs == null) {
            loadMod(dist);
            loadedAs = dist;
        } else if (loadedAs != dist) {
            throw new IllegalStateException("The mod was loaded as " + loadedAs + " already in this JVM");
        }
        // 5. The server: recipes load in its constructor, then tags, commands, and the player joins.
        MinecraftServer server = new MinecraftServer();
        net.minecraft.world.damagesource.DamageTypes.loadData();
        BuiltInRegistries.loadTags();
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        String name = "Dev";
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        server.getPlayerList().placeNewPlayer(player);
        NetworkRegistry.setLocalPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // 6. The client form: the client joins the integrated server as that player.
        if (client) {
            Minecraft.getInstance().joinIntegrated(server, player);
        }
        player.initInventoryMenu();
        return new Launcher(server, player, client);
    }

    // Steps 1-4 of the host's start: buses, the @Mod class, the subscribers, the registries and setup events.
    private static void loadMod(Dist dist) {
        FMLEnvironment.dist = dist;
        BuiltInRegistries.bootstrap();
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        Path root = modRoot();
        String modId = modId(root.resolve("META-INF/neoforge.mods.toml"));
        List<Class<?>> modClasses = annotated(root, Mod.class);
        List<Class<?>> subscribers = annotated(root, EventBusSubscriber.class);
        ModContainer container = new ModContainer(modId, modBus);
        Class<?> main = modClasses.stream().filter(c -> c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElse(null);
        if (main == null) {
            System.err.println("[launcher] no @Mod(\"" + modId + "\") class on the classpath: only its subscribers load");
        } else {
            try {
                main.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("The mod's constructor failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct " + main, e);
            }
        }
        AutomaticEventSubscriber.inject(container, subscribers, dist);
        RegisterEvent.postAll(modBus);
        for (ModConfig config : container.getConfigs()) {
            config.load(Path.of("config"));
        }
        DefaultAttributes.postEvents(modBus);
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
            Minecraft.postClientModEvents(modBus);
            Minecraft.getInstance().createEntityRenderers(modBus);
        }
    }

    // The classpath folder that holds META-INF/neoforge.mods.toml: the mod's classes are scanned there.
    private static Path modRoot() {
        URL toml = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (toml == null || !toml.getProtocol().equals("file")) {
            throw new IllegalStateException("META-INF/neoforge.mods.toml is not in a classpath folder: " + toml);
        }
        try {
            return Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String modId(Path toml) {
        try {
            Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml));
            if (!m.find()) {
                throw new IllegalStateException("No modId in " + toml);
            }
            return m.group(1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Classes under root that carry the annotation: a cheap look for its descriptor in the class file first
    // (as FML's scan reads class files), then loaded without initialising, as the game does.
    private static List<Class<?>> annotated(Path root, Class<? extends java.lang.annotation.Annotation> type) {
        String descriptor = "L" + type.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(descriptor)) {
                    continue;
                }
                String rel = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> cls = Class.forName(rel.substring(0, rel.length() - ".class".length()), false,
                        Launcher.class.getClassLoader());
                if (cls.isAnnotationPresent(type)) {
                    found.add(cls);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public ServerPlayer player() {
        return player;
    }

    /** The client (client form only): its local player and level joined the server. */
    public Minecraft minecraft() {
        if (!client) {
            throw new IllegalStateException("No client: the launcher was started as the server");
        }
        return Minecraft.getInstance();
    }

    /**
     * Runs n server ticks (the world's tick events, block-entity tickers and entities), each with a client tick;
     * the integrated server skips its tick while the client is paused.
     */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            if (!client || !Minecraft.getInstance().isPaused()) server.tickServer();
            if (client) {
                Minecraft.getInstance().tick();
            }
        }
    }

    /** Runs a command line as the player (leading slash optional); returns what the player was sent meanwhile. */
    public List<String> run(String commandLine) {
        int from = player.chatLog.size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), commandLine);
        return texts(from);
    }

    /** The player leaves (logout event), and the world's data is saved. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().remove(player);
        if (client) {
            Minecraft.getInstance().leave();
        }
        server.saveAll();
    }

    private List<String> texts(int from) {
        List<String> out = new ArrayList<>();
        for (Component message : player.chatLog.subList(from, player.chatLog.size())) {
            out.add(message.getString());
        }
        return out;
    }

    // Prints what the player was sent since the last print, then (client form) what its client showed it.
    private void print() {
        List<String> lines = texts(Math.min(printed, player.chatLog.size()));
        printed = player.chatLog.size();
        lines.forEach(System.out::println);
        LocalPlayer local = client ? Minecraft.getInstance().player : null;
        if (local != null) {
            for (Component message : local.chatLog.subList(Math.min(printedClient, local.chatLog.size()), local.chatLog.size())) {
                System.out.println(message.getString());
            }
            printedClient = local.chatLog.size();
        }
    }

    /**
     * Starts the server ("--client" loads the mod as the client, which draws a frame after each tick), ticks it 20
     * times a second on a thread, runs each line of standard input as the player's command, prints what the player is
     * sent; "stop" or end of input stops.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        Launcher game = start(Arrays.asList(args).contains("--client"));
        game.print();
        Thread ticker = new Thread(() -> {
            long next = System.nanoTime();
            try {
                while (true) {
                    synchronized (game) {
                        game.tick(1);
                        if (game.client) {
                            Minecraft.getInstance().renderFrame();
                        }
                        game.print();
                    }
                    next += 50_000_000L;
                    long wait = next - System.nanoTime();
                    if (wait > 0) {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    }
                }
            } catch (InterruptedException e) {
                // stopped
            } catch (RuntimeException | Error e) {
                System.err.println("[launcher] the server crashed while ticking:");
                e.printStackTrace();
                System.exit(1);
            }
        }, "Server thread");
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.equals("stop") || line.equals("/stop")) {
                break;
            }
            if (!line.isEmpty()) {
                synchronized (game) {
                    game.run(line);
                    game.print();
                }
            }
        }
        ticker.interrupt();
        ticker.join();
        game.stop();
        game.print();
        System.out.println("[launcher] stopped");
    }
}
