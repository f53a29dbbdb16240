package ru.zaldeto.azeotrope.story;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.animal.WolfVariant;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.world.BoxIndex;
import ru.zaldeto.azeotrope.world.Contamination;

/**
 * The robot dog: a tamed wolf that becomes Ostwald's voice. Handles the offer,
 * the conversion, and the lines she says near boxes, in contamination and near
 * the sown ground.
 */
public final class RoboDog {

    public static final ResourceKey<WolfVariant> VARIANT =
            ResourceKey.create(Registries.WOLF_VARIANT, Azeotrope.id("robo"));

    // ==== mechanics ====

    private static final double HEALTH = 60.0;
    private static final double DAMAGE = 9.0;
    private static final double ARMOUR = 8.0;
    private static final double KNOCKBACK = 0.5;

    /** Autonomy Ostwald must exceed before a dog can be offered. */
    public static final int AUTONOMY = 50;

    /** Range within which the dog relays Ostwald's lines. */
    public static final double RELAY = 24.0;

    // ==== the guide ====

    private static final double SNIFF = 24.0;
    private static final int BOX_LINES = 6;
    private static final int DIRT_LINES = 6;
    private static final long DIRT_EVERY = 20 * 60 * 5;

    private RoboDog() {}

    public static boolean is(Wolf wolf) {
        return wolf.getVariant().is(VARIANT);
    }

    public static boolean refused(Wolf wolf) {
        return wolf.getData(AzAttachments.DOG_REFUSED.get());
    }

    /** Is this a wolf the player owns and the smith will put Ostwald into. */
    public static boolean offerable(ServerLevel level, ServerPlayer player, Wolf wolf) {
        // Already-converted and previously refused wolves are never offered again.
        if (!wolf.isTame() || is(wolf) || refused(wolf)) return false;
        UUID owner = wolf.getOwnerUUID();
        if (owner == null || !owner.equals(player.getUUID())) return false;
        OstwaldState story = OstwaldState.get(level);
        // Autonomy must be strictly greater than the threshold; exactly 50 is not enough.
        return story.isBoxFound() && story.autonomy() > AUTONOMY;
    }

    /** Why the offer is not being made, for the player who asked. */
    public static String refusalKey(ServerLevel level, ServerPlayer player, Wolf wolf) {
        // The checks run in a fixed order, so only the first failing reason is reported; if none
        // fail, low autonomy is assumed.
        if (is(wolf)) return "azeotrope.dog.already";
        if (refused(wolf)) return "azeotrope.dog.refused_before";
        if (!wolf.isTame()) return "azeotrope.dog.not_tame";
        UUID owner = wolf.getOwnerUUID();
        if (owner == null || !owner.equals(player.getUUID())) return "azeotrope.dog.not_yours";
        OstwaldState story = OstwaldState.get(level);
        if (!story.isBoxFound()) return "azeotrope.dog.no_ostwald";
        return "azeotrope.dog.low_autonomy";
    }

    // ==== the choice ====

    /** Ostwald has asked for this one. The choice is made in chat, with two buttons. */
    public static void offer(ServerPlayer player, Wolf wolf) {
        // The name is captured once, so the hover text shows the name the wolf had when the offer
        // was made.
        final String name = wolf.getName().getString();
        player.sendSystemMessage(OstwaldChat.line("azeotrope.dog.offer"));
        player.sendSystemMessage(Component.empty()
                .append(button("azeotrope.dog.button.accept", 0x63E85A, "accept",
                        wolf.getUUID(), "azeotrope.dog.button.accept.hover", name))
                .append(Component.literal("   "))
                .append(button("azeotrope.dog.button.decline", 0xD98A8A, "decline",
                        wolf.getUUID(), "azeotrope.dog.button.decline.hover", name)));
    }

    /** A clickable button running the dog command; its hover text names the dog. */
    private static Component button(String key, int colour, String verb, UUID dog,
                                    String hoverKey, String name) {
        // Clicking runs "/azeotrope dog <verb> <uuid>", so the command handler finds the wolf by
        // its UUID.
        return Component.translatable(key).withStyle(Style.EMPTY.withColor(colour).withBold(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                        "/azeotrope dog " + verb + " " + dog))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                        Component.translatable(hoverKey, name))));
    }

    /** The player accepted: the wolf is converted and the story notes it. */
    public static void convert(ServerLevel level, ServerPlayer player, Wolf wolf) {
        // The body is changed before the announcement, so the dog's first line already comes from
        // the converted wolf.
        body(level, wolf);

        level.playSound(null, wolf.blockPosition(), SoundEvents.BEACON_ACTIVATE,
                SoundSource.NEUTRAL, 0.7f, 1.4f);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, wolf.getX(), wolf.getY() + 0.5,
                wolf.getZ(), 40, 0.4, 0.4, 0.4, 0.1);

        OstwaldState story = OstwaldState.get(level);
        // The "robo_dog" key keeps the log entry to one even if several wolves are converted.
        story.fireOnce("robo_dog", "azeotrope.dog.log.done", 0);
        story.flushChat(level);

        player.sendSystemMessage(OstwaldChat.line("azeotrope.dog.after"));
        say(player, wolf, "azeotrope.dog.first");
    }

    /** Turns any wolf into the robot dog's body: variant, name and attributes. */
    public static void body(Level level, Wolf wolf) {
        // The variant is set first because brand only names wolves that already have the robot
        // variant.
        wolf.setVariant(level.registryAccess().registryOrThrow(Registries.WOLF_VARIANT)
                .getHolderOrThrow(VARIANT));
        brand(wolf);

        set(wolf, Attributes.MAX_HEALTH, HEALTH);
        set(wolf, Attributes.ATTACK_DAMAGE, DAMAGE);
        set(wolf, Attributes.ARMOR, ARMOUR);
        set(wolf, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK);
        // Health is raised to match the new maximum, leaving the converted dog at full health.
        wolf.setHealth((float) HEALTH);
    }

    /** Gives the robot dog her hidden default name, unless she already has a name. */
    public static void brand(Wolf wolf) {
        if (!is(wolf) || wolf.hasCustomName()) return;
        wolf.setCustomName(Component.translatable("azeotrope.dog.name"));
        wolf.setCustomNameVisible(false);
    }

    /** The player declined: the wolf is marked so it is not offered again. */
    public static void decline(ServerPlayer player, Wolf wolf) {
        // Stored on the wolf itself, so the refusal stays with that wolf.
        wolf.setData(AzAttachments.DOG_REFUSED.get(), true);
        player.sendSystemMessage(OstwaldChat.line("azeotrope.dog.declined"));
    }

    /**
     * Attributes the wolf lacks are skipped silently.
     */
    private static void set(Wolf wolf, Holder<Attribute> attribute, double value) {
        AttributeInstance inst = wolf.getAttribute(attribute);
        if (inst != null) inst.setBaseValue(value);
    }

    // ==== her line, as the dog ====

    /** Sends the player a line spoken by the dog. */
    public static void say(ServerPlayer player, Wolf wolf, String key) {
        player.sendSystemMessage(DogChat.line(wolf, key));
    }

    // ==== the guide ====

    private static final Map<UUID, Long> LAST_BOX = new HashMap<>();
    /**
     * Keyed by player UUID and held in memory only, so they reset when the server restarts.
     */
    private static final Map<UUID, Long> LAST_DIRT = new HashMap<>();

    /** The player's own living robot dog nearest within range, or null. */
    @Nullable
    public static Wolf nearest(ServerPlayer player, double range) {
        Wolf best = null;
        // Starts at the squared range, so a wolf inside the inflated box but beyond the true
        // radius is never chosen.
        double bestDist = range * range;
        for (Wolf wolf : player.serverLevel().getEntitiesOfClass(Wolf.class,
                player.getBoundingBox().inflate(range),
                w -> is(w) && w.isAlive() && player.getUUID().equals(w.getOwnerUUID()))) {
            double d = wolf.distanceToSqr(player);
            // On equal distance the later wolf wins.
            if (d <= bestDist) { bestDist = d; best = wolf; }
        }
        return best;
    }

    /**
     * Each player gets the sown-ground line only once while the server runs.
     */
    private static final Set<UUID> SAW_SOWING = new HashSet<>();

    /**
     * For each player with a dog nearby: points out a newly sniffed box, warns of
     * heavy contamination, or notes the sown ground once.
     */
    public static void tickLink(ServerLevel level) {
        long now = level.getGameTime();
        OstwaldState story = OstwaldState.get(level);
        for (ServerPlayer player : level.players()) {
            Wolf dog = nearest(player, RELAY);
            if (dog == null) continue;

            // Sniffs from the dog's position, not the player's.
            BlockPos box = BoxIndex.get(level).nearest(level, dog.blockPosition(), SNIFF, true);
            // A line is spoken only when the nearest box changes, so standing by one box does not
            // repeat it.
            if (box != null && !Long.valueOf(box.asLong()).equals(LAST_BOX.get(player.getUUID()))) {
                LAST_BOX.put(player.getUUID(), box.asLong());
                // She turns to look at the box.
                dog.getLookControl().setLookAt(
                        box.getX() + 0.5, box.getY() + 0.5, box.getZ() + 0.5);
                player.sendSystemMessage(DogChat.line(dog, DogChat.pick(level.random, "box", BOX_LINES),
                        Component.translatable("azeotrope.dog.side." + side(dog.blockPosition(), box))));
                // At most one line per player per tick: the box line takes priority over
                // contamination and the sown ground.
                continue;
            }

            int ppm = Contamination.get(level, player.blockPosition());
            // The default of minus the interval allows the first warning at any time.
            long lastDirt = LAST_DIRT.getOrDefault(player.getUUID(), -DIRT_EVERY);
            // At least 2500 contamination at the player's feet, and at most one warning every five
            // minutes (6000 ticks).
            if (ppm >= 2500 && now - lastDirt >= DIRT_EVERY) {
                LAST_DIRT.put(player.getUUID(), now);
                say(player, dog, DogChat.pick(level.random, "dirt", DIRT_LINES));
                continue;
            }

            // The dog is within 48 blocks of the sown ground.
            BlockPos rows = story.sowPos();
            if (rows != null && story.phase() == Directive.Phase.SOWN
                    && dog.blockPosition().distSqr(rows) < 48 * 48
                    && SAW_SOWING.add(player.getUUID())) {
                say(player, dog, "azeotrope.dog.story.sown_near");
            }
        }
    }

    /**
     * Picks the dominant horizontal axis; equal offsets report north or south, and zero offsets
     * report north.
     */
    private static String side(BlockPos dog, BlockPos box) {
        int dx = box.getX() - dog.getX();
        int dz = box.getZ() - dog.getZ();
        if (Math.abs(dx) > Math.abs(dz)) return dx > 0 ? "east" : "west";
        return dz > 0 ? "south" : "north";
    }

    // ==== her part in the story ====

    /** A story line, said by each player's robot dog within twice the relay range. */
    public static void storyBeat(ServerLevel level, String key) {
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // Twice the relay range, 48 blocks, so story beats reach players further from their
            // dog.
            Wolf dog = nearest(player, RoboDog.RELAY * 2);
            if (dog != null) say(player, dog, key);
        }
    }
}
