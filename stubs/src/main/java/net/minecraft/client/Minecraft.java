// Stand-in for Minecraft's Minecraft: only the members that azeotrope calls.
package net.minecraft.client;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.IEventBus;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The client, one per process: the local player and level (null until glue joins them), the open screen,
 * settings, font, window (854 x 480 at GUI scale 2) and the managers that draw and play nothing.
 * {@link #setScreen} runs the screen's init with the scaled window size, as the host does.
 */
public class Minecraft {
    @Nullable
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public MultiPlayerGameMode gameMode;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public final File gameDirectory;
    @Nullable
    public HitResult hitResult;
    public final ParticleEngine particleEngine = new ParticleEngine();

    private final Window window = new Window(854, 480, 2.0);
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final ItemColors itemColors = new ItemColors();
    private final ItemRenderer itemRenderer = new ItemRenderer(itemColors);
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final BlockColors blockColors = new BlockColors();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();
    private final RenderTarget mainRenderTarget;
    @Nullable
    private MinecraftServer singleplayerServer;
    @Nullable
    private ServerData currentServer;
    private boolean paused;
    private DeltaTracker timer = DeltaTracker.ONE;
    private double mouseX;
    private double mouseY;

    private Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        this.mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
    }

    /**
     * The client is made on first call here; Minecraft sets its instance once, in the constructor
     * run at startup.
     */
    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft(new File("."));
        }
        return instance;
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        // Held key mappings stay down here; Minecraft releases them all when a screen opens, and
        // NeoForge posts ScreenEvent.Opening and Closing.
        if (screen != null) {
            screen.added();
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * Glue: one client tick, as the host runs it — paused or not (a pausing screen open on the integrated
     * server), ClientTickEvent.Pre, the open screen's tick, in the world the keys and clicks, the hotbar slot sent
     * to the server, the level's tick (see ClientLevel.tick) and display ticks, the sounds, ClientTickEvent.Post.
     */
    public void tick() {
        // Minecraft also stays unpaused while the integrated server is open to LAN; this stub
        // ignores that.
        paused = singleplayerServer != null && screen != null && screen.isPauseScreen();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (screen == null && player != null) handleKeybinds();
        if (gameMode != null) gameMode.tick();
        if (level != null && player != null && !isPaused()) {
            level.tick();
            level.animateTick(player.getBlockX(), player.getBlockY(), player.getBlockZ());
        }
        if (!isPaused()) particleEngine.tick();
        soundManager.tick(isPaused());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Glue: the client joins a level with its player (both may be null to leave). */
    public void setLevelAndPlayer(@Nullable ClientLevel level, @Nullable LocalPlayer player) {
        this.level = level;
        this.player = player;
        this.gameMode = player != null ? new MultiPlayerGameMode(this) : null;
        gameRenderer.getMainCamera().setup(player);
        particleEngine.setLevel(level);
    }

    /** Glue: the integrated server this client plays on. */
    public void setSingleplayerServer(@Nullable MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public boolean isPaused() {
        return paused;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    @Nullable
    public ServerData getCurrentServer() {
        return currentServer;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    /** The sprites of an atlas by name (blank sprites: no images are loaded). */
    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation atlas) {
        TextureAtlas found = atlases.computeIfAbsent(atlas, TextureAtlas::new);
        return found::getSprite;
    }

    // ---- Glue for input and frames: what the host's mouse, keyboard and render loop do. ----

    /** Glue: the mouse moved to a place in GUI coordinates. */
    public void mouseMoved(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseMoved(x, y);
    }

    /**
     * Glue: a mouse button pressed at the GUI position (GLFW keeps it pressed until released). On a screen,
     * ScreenEvent.MouseButtonPressed.Pre is posted first; in the world, the key mappings of the button (attack,
     * use) are held down and get a click that the next tick handles.
     */
    public boolean mouseClicked(double x, double y, int button) {
        GLFW.setMouseButton(button, true);
        mouseMoved(x, y);
        if (screen == null) {
            boolean any = false;
            for (KeyMapping key : keyMappings()) {
                if (key.matchesMouse(button)) {
                    key.setDown(true);
                    key.click();
                    any = true;
                }
            }
            return any;
        }
        // No InputEvent.MouseButton is posted and no ScreenEvent.MouseButtonPressed.Post follows,
        // unlike NeoForge.
        Screen shown = screen;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(shown, x, y, button)).isCanceled()) {
            return true;
        }
        return shown.mouseClicked(x, y, button);
    }

    /** Glue: a mouse button released; its key mappings are let go. Posts ScreenEvent.MouseButtonReleased.Pre first. */
    public boolean mouseReleased(double x, double y, int button) {
        GLFW.setMouseButton(button, false);
        for (KeyMapping key : keyMappings()) {
            if (key.matchesMouse(button)) key.setDown(false);
        }
        mouseMoved(x, y);
        if (screen == null) return false;
        Screen shown = screen;
        if (NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(shown, x, y, button)).isCanceled()) {
            return true;
        }
        // No ScreenEvent.MouseButtonReleased.Post follows, unlike NeoForge.
        return shown.mouseReleased(x, y, button);
    }

    /**
     * Glue: the mouse wheel turned by a number of steps. The open screen takes it; in the world
     * InputEvent.MouseScrollingEvent is posted and, unless cancelled, the hotbar selection moves.
     */
    public boolean mouseScrolled(double delta) {
        if (screen != null) return screen.mouseScrolled(mouseX, mouseY, 0, delta);
        if (player == null || delta == 0) return false;
        if (NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta, mouseX, mouseY)).isCanceled()) {
            return true;
        }
        player.getInventory().selected = Math.floorMod(player.getInventory().selected - (int) Math.signum(delta), 9);
        return true;
    }

    /**
     * Glue: a key pressed (held until released); the screen takes it, or else the key mappings bound to it are held
     * down and get a click.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        InputConstants.setKeyDown(keyCode, true);
        // No ScreenEvent.KeyPressed or InputEvent.Key is posted here, unlike NeoForge.
        if (screen != null) return screen.keyPressed(keyCode, scanCode, modifiers);
        if (viewKey(keyCode)) return true;
        boolean any = false;
        for (KeyMapping key : keyMappings()) {
            if (key.matches(keyCode, scanCode)) {
                key.setDown(true);
                key.click();
                any = true;
            }
        }
        return any;
    }

    // F5 cycles the camera type, F3 shows or hides the debug screen.
    private boolean viewKey(int keyCode) {
        // Only F5 and F3 act. F3 toggles at once here, where Minecraft waits for its release so F3
        // combinations don't toggle it.
        if (keyCode == GLFW.GLFW_KEY_F5) options.setCameraType(options.getCameraType().cycle());
        else if (keyCode == GLFW.GLFW_KEY_F3) debugOverlay.toggleOverlay();
        else return false;
        return true;
    }

    /**
     * Glue: the mouse moved by (dx, dy) pixels in the world (no screen). As the host's mouse handler: the
     * sensitivity option mapped (s * 0.6 + 0.2, cubed, times 8), after CalculatePlayerTurnEvent may change it;
     * the local player turns by 0.15 degree a unit, its pitch kept within +-90, and its server player takes the
     * same rotation (the move packet).
     */
    public void turnPlayer(double dx, double dy) {
        if (screen != null || player == null) return;
        double s = NeoForge.EVENT_BUS.post(new CalculatePlayerTurnEvent(options.sensitivity().get()))
                .getMouseSensitivity() * 0.6 + 0.2;
        // Sensitivity 0.5 gives s = 0.5 and scale 1.0, so 10 pixels turn 1.5 degrees. The
        // invert-mouse and smooth-camera options are ignored, unlike Minecraft.
        double scale = s * s * s * 8.0;
        float yRot = (float) (dx * scale) * 0.15f;
        float xRot = (float) (dy * scale) * 0.15f;
        player.setYRot(player.getYRot() + yRot);
        player.setXRot(Math.clamp(player.getXRot() + xRot, -90.0f, 90.0f));
        player.yRotO += yRot;
        player.xRotO = Math.clamp(player.xRotO + xRot, -90.0f, 90.0f);
        ServerPlayer served = singleplayerServer != null
                ? singleplayerServer.getPlayerList().getPlayer(player.getUUID()) : null;
        if (served != null) {
            served.setYRot(player.getYRot());
            served.setXRot(player.getXRot());
        }
    }

    /** Glue: a key released; the key mappings bound to it are let go. */
    public void keyReleased(int keyCode, int scanCode, int modifiers) {
        InputConstants.setKeyDown(keyCode, false);
        for (KeyMapping key : keyMappings()) {
            if (key.matches(keyCode, scanCode)) key.setDown(false);
        }
    }

    /** Glue: a character typed into the open screen. */
    public boolean charTyped(char codePoint, int modifiers) {
        return screen != null && screen.charTyped(codePoint, modifiers);
    }

    private java.util.List<KeyMapping> keyMappings() {
        java.util.List<KeyMapping> all = new java.util.ArrayList<>(RegisterKeyMappingsEvent.registered());
        all.add(options.keyJump);
        all.add(options.keyShift);
        all.add(options.keyInventory);
        all.add(options.keyAttack);
        all.add(options.keyUse);
        all.add(options.keyPickItem);
        return all;
    }

    /**
     * The held keys and the clicks since the last tick: the inventory key opens the inventory screen; the sneak key
     * held makes the local player sneak, and its server player (the player-command packet); an item in use is
     * released once the use button is let go (its clicks are dropped meanwhile), else the attack, use and pick
     * clicks act; then the held attack goes on mining.
     */
    private void handleKeybinds() {
        // Hotbar number keys, drop, chat and the other vanilla mappings are not handled here.
        while (options.keyInventory.consumeClick()) {
            setScreen(new InventoryScreen(player));
        }
        boolean sneak = options.keyShift.isDown();
        if (player.isShiftKeyDown() != sneak) {
            player.setShiftKeyDown(sneak);
            ServerPlayer sp = singleplayerServer != null
                    ? singleplayerServer.getPlayerList().getPlayer(player.getUUID()) : null;
            if (sp != null) sp.setShiftKeyDown(sneak);
        }
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) gameMode.releaseUsingItem(player);
            while (options.keyAttack.consumeClick()) {
            }
            while (options.keyUse.consumeClick()) {
            }
            while (options.keyPickItem.consumeClick()) {
            }
        } else {
            while (options.keyAttack.consumeClick()) startAttack();
            while (options.keyUse.consumeClick()) startUseItem();
            while (options.keyPickItem.consumeClick()) pickBlock();
        }
        // Holding use never repeats it here; Minecraft uses again every four ticks while the key
        // stays down.
        continueAttack(options.keyAttack.isDown());
    }

    /**
     * The attack: InputEvent.InteractionKeyMappingTriggered first (cancelled, it stops the attack and swings the
     * hand only if asked), then the entity under the crosshair is hit, or the block under it starts being
     * destroyed, and the hand swings.
     */
    private void startAttack() {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
        if (!event.isCanceled() && hitResult instanceof EntityHitResult hit) {
            gameMode.attack(player, hit.getEntity());
        } else if (!event.isCanceled() && hitResult instanceof BlockHitResult hit
                && hit.getType() == HitResult.Type.BLOCK && !level.getBlockState(hit.getBlockPos()).isAir()) {
            gameMode.startDestroyBlock(hit.getBlockPos(), hit.getDirection());
        }
        if (!event.isCanceled() || event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
    }

    /**
     * The attack held (and no item in use) on a block: InputEvent.InteractionKeyMappingTriggered each tick
     * (cancelled, it stops there), then the block goes on being destroyed and the hand swings. Held at nothing
     * else, or let go, the destroying stops.
     */
    private void continueAttack(boolean leftClick) {
        if (player.isUsingItem()) return;
        if (leftClick && hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            if (level.getBlockState(hit.getBlockPos()).isAir()) return;
            InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(0, options.keyAttack, InteractionHand.MAIN_HAND));
            if (event.isCanceled()) {
                if (event.shouldSwingHand()) player.swing(InteractionHand.MAIN_HAND);
                return;
            }
            if (gameMode.continueDestroyBlock(hit.getBlockPos(), hit.getDirection()) && event.shouldSwingHand()) {
                player.swing(InteractionHand.MAIN_HAND);
            }
        } else {
            gameMode.stopDestroyBlock();
        }
    }

    /**
     * The use, hand by hand: InputEvent.InteractionKeyMappingTriggered first (cancelled, it stops the use), then
     * the entity under the crosshair, or the block under it, then the hand's item; the first that acts ends it.
     */
    private void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                    new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand));
            if (event.isCanceled()) {
                if (event.shouldSwingHand()) player.swing(hand);
                return;
            }
            if (hitResult instanceof EntityHitResult hit) {
                if (gameMode.interact(player, hit.getEntity(), hand).consumesAction()) {
                    player.swing(hand);
                    return;
                }
            } else if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                InteractionResult used = gameMode.useItemOn(player, hand, hit);
                if (used.consumesAction()) {
                    player.swing(hand);
                    return;
                }
            }
            if (!player.getItemInHand(hand).isEmpty() && gameMode.useItem(player, hand).consumesAction()) {
                player.swing(hand);
                return;
            }
        }
    }

    /**
     * The pick on a block (InputEvent.InteractionKeyMappingTriggered first; cancelled, it stops): the block's
     * clone stack. In creative it goes into the selected hotbar slot, on the server player too (the creative slot
     * packet); out of creative a hotbar slot holding a matching stack is selected.
     */
    private void pickBlock() {
        if (!(hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return;
        if (NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(2, options.keyPickItem,
                InteractionHand.MAIN_HAND)).isCanceled()) {
            return;
        }
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (state.isAir()) return;
        ItemStack stack = state.getBlock().getCloneItemStack(level, hit.getBlockPos(), state);
        if (stack.isEmpty()) return;
        Inventory inventory = player.getInventory();
        if (player.getAbilities().instabuild) {
            inventory.setItem(inventory.selected, stack);
            // Hotbar slot n is slot 36 + n of the inventory menu, so slot 0 is 36.
            gameMode.handleCreativeModeItemAdd(player.getItemInHand(InteractionHand.MAIN_HAND), 36 + inventory.selected);
        } else {
            // Only the hotbar is searched; Minecraft also brings a match from the main inventory
            // into the hotbar.
            for (int slot = 0; slot < 9; slot++) {
                if (ItemStack.isSameItemSameComponents(inventory.getItem(slot), stack)) {
                    inventory.selected = slot;
                    return;
                }
            }
        }
    }

    /**
     * Glue: one frame. In a level the game renderer draws the level and the hands (see GameRenderer.renderLevel);
     * the HUD (when shown and in a level) posts RenderGuiEvent.Pre, each vanilla layer's
     * RenderGuiLayerEvent.Pre/Post and RenderGuiEvent.Post; then the open screen renders at the mouse
     * position and ScreenEvent.Render.Post is posted. Nothing is drawn.
     */
    public void renderFrame() {
        GuiGraphics graphics = new GuiGraphics(this);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        if (player != null && level != null) {
            gameRenderer.renderLevel(timer);
        }
        if (!options.hideGui && player != null && level != null) {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, timer)).isCanceled()) {
                // Only these four layers get events; NeoForge posts them for every vanilla layer.
                for (ResourceLocation layer : java.util.List.of(VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.HOTBAR,
                        VanillaGuiLayers.EFFECTS, VanillaGuiLayers.CHAT)) {
                    if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, timer, layer)).isCanceled()) {
                        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(graphics, timer, layer));
                    }
                }
                NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, timer));
            }
        }
        if (screen != null) {
            float partialTick = timer.getGameTimeDeltaPartialTick(false);
            screen.render(graphics, (int) mouseX, (int) mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, (int) mouseX, (int) mouseY, partialTick));
        }
        graphics.flush();
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(timer));
    }

    // ---- Glue for the launcher's client form. ----

    /**
     * Glue: posts the client's mod-bus registration events in the host's order (after FMLClientSetupEvent):
     * key mappings, menu screens, particle providers, block and item colours, tooltip components, item
     * decorations, layer definitions, renderers, extra models, the baking result; then the client reload
     * listeners, which are run at once on the client assets.
     */
    public static void postClientModEvents(IEventBus modBus) {
        Minecraft mc = getInstance();
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new RegisterColorHandlersEvent.Block(mc.blockColors));
        modBus.post(new RegisterColorHandlersEvent.Item(mc.itemColors, mc.blockColors));
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent());
        modBus.post(new RegisterItemDecorationsEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new ModelEvent.RegisterAdditional());
        mc.modelManager.bake(modBus);
        RegisterClientReloadListenersEvent reload = modBus.post(new RegisterClientReloadListenersEvent());
        for (PreparableReloadListener listener : reload.getListeners()) {
            listener.reload(ResourceManager.CLIENT_ASSETS);
        }
    }

    /**
     * Glue: the client joins the integrated server as the given profile: a client overworld and a local
     * player at the server player's place (in the level under the server player's id), then
     * ClientPlayerNetworkEvent.LoggingIn.
     */
    public LocalPlayer joinIntegrated(MinecraftServer server, ServerPlayer serverPlayer) {
        ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
        LocalPlayer local = new LocalPlayer(this, clientLevel, serverPlayer.getGameProfile());
        local.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        local.setId(serverPlayer.getId());
        clientLevel.addFreshEntity(local);
        setSingleplayerServer(server);
        setLevelAndPlayer(clientLevel, local);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(local));
        return local;
    }

    /** Glue: the client leaves (ClientPlayerNetworkEvent.LoggingOut, then no level, player or screen). */
    public void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        setLevelAndPlayer(null, null);
        setSingleplayerServer(null);
    }

    /**
     * Glue: builds the renderers from the registered providers, as the host does on its resource reload: those of
     * the block entities, then those of the entity types and the two player skins, which go to the entity render
     * dispatcher and are then offered to AddLayers.
     */
    public void createEntityRenderers(IEventBus modBus) {
        blockEntityRenderDispatcher.setRenderers(
                BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context(font)));
        EntityRendererProvider.Context context =
                new EntityRendererProvider.Context(entityRenderDispatcher, itemRenderer, entityModels);
        Map<EntityType<?>, EntityRenderer<?>> built = EntityRenderers.createEntityRenderers(context);
        built.forEach(this::setRenderer);
        Map<PlayerSkin.Model, EntityRenderer<? extends Player>> skins = EntityRenderers.createPlayerRenderers(context);
        entityRenderDispatcher.setPlayerRenderers(skins);
        modBus.post(new EntityRenderersEvent.AddLayers(built, skins, context));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setRenderer(EntityType<?> type, EntityRenderer<?> renderer) {
        entityRenderDispatcher.setRenderer((EntityType) type, (EntityRenderer) renderer);
    }
}
