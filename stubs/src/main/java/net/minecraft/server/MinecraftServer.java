// Stand-in for Minecraft's MinecraftServer: the overworld, the players, the recipes and the commands, with the
// tickServer() glue that the launcher calls 20 times a second.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final RecipeManager recipeManager = new RecipeManager();
    private final Commands commands = new Commands();
    private final Deque<TickTask> tasks = new ArrayDeque<>();
    private int tickCount;

    /**
     * A server whose world lives in the given folder, with one overworld; it loads the recipes on the classpath,
     * so make it after the registries are filled.
     */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        recipeManager.loadFromClasspath();
    }

    /** A server with its world in a fresh temporary folder. */
    public MinecraftServer() {
        this(tempWorld());
    }

    private static Path tempWorld() {
        try {
            return Files.createTempDirectory("azeotrope-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILTIN;
    }

    /** The permission level of a player: the stand-in's one player hosts the game, so it is an operator (4). */
    public int getProfilePermissions(GameProfile profile) {
        return 4;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** Runs the task on the server thread at the next tick (the stand-in's server thread is the ticking one). */
    public void tell(TickTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    /** Glue: one server tick: ServerTickEvent.Pre, the queued tasks, every level's tick, ServerTickEvent.Post. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, this));
        runTasks();
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
    }

    private void runTasks() {
        List<TickTask> due = new ArrayList<>();
        synchronized (tasks) {
            due.addAll(tasks);
            tasks.clear();
        }
        for (TickTask task : due) task.run();
    }

    /** Glue: writes every level's saved data to the world folder. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.getDataStorage().save();
    }
}
