package ru.zaldeto.azeotrope.world;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import ru.zaldeto.azeotrope.Azeotrope;
import ru.zaldeto.azeotrope.entity.mutant.Mutant;
import ru.zaldeto.azeotrope.registry.AzAttachments;
import ru.zaldeto.azeotrope.registry.AzMutants;

/**
 * Mutation is a species, not a status: an entity is mutated exactly when it is a
 * mutant type. Saves still carrying the old {@code mutated} attachment are cleaned up
 * and converted when the entity joins the level.
 */
public final class Mutation {
    /** The old mutation health modifier, kept only to find and strip it from old saves. */
    private static final ResourceLocation HEALTH_ID = Azeotrope.id("mutation_health");

    /**
     * Mutation is decided by type alone, so any instance of a mutant class counts, whatever data
     * it carries.
     */
    public static boolean isMutated(LivingEntity entity) {
        return entity instanceof Mutant;
    }

    /** The strain a mutant carries, or for any other entity a strain picked from the
     *  hash of its type id, both reduced to {@code [0, strains)}. */
    public static int strain(LivingEntity entity, int strains) {
        if (entity instanceof Mutant mutant) {
            return Math.floorMod(mutant.strain(), strains);
        }
        // The hash of the type id string is stable across runs, so every entity of one type always
        // lands on the same strain; floorMod keeps a negative hash inside the range.
        return Math.floorMod(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString().hashCode(), strains);
    }

    /** Converts {@code mob} into its mutant type. Returns null when it is already a mutant,
     *  a baby or dead, or when no mutant type fits. Mobs from other mods without a mutant
     *  relative become a crust shard or crust walker, picked by UUID, unless the game is
     *  peaceful or there is no room for it. */
    public static Mob convert(Mob mob) {
        // Babies, dead mobs and existing mutants are left alone, which also keeps a second
        // conversion of the same mob from happening.
        if (mob instanceof Mutant || mob.isBaby() || !mob.isAlive()) {
            return null;
        }
        EntityType<? extends Mob> target = AzMutants.mutantOf(mob.getType());
        if (target == null) {
            String namespace = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getNamespace();
            // Vanilla and this mod's own types get no crust fallback; without a mapped mutant they
            // stay as they are.
            if (namespace.equals("minecraft") || namespace.equals("azeotrope")
                    || mob.level().getDifficulty() == Difficulty.PEACEFUL) {
                return null;
            }
            // UUID hash modulo 4 gives a stable pick: about one mob in four becomes a crust shard,
            // the rest crust walkers.
            target = Math.floorMod(mob.getUUID().hashCode(), 4) == 0 ? AzMutants.CRUST_SHARD.get()
                    : AzMutants.CRUST_WALKER.get();
            // The fallback body can be larger than the original, so the swap is refused when its
            // box would overlap blocks or entities.
            if (!mob.level().noCollision(mob, target.getDimensions().makeBoundingBox(mob.position()))) {
                return null;
            }
        }
        // convertTo may return null, in which case nothing below runs and null is passed on to the
        // caller.
        Mob mutant = mob.convertTo(target, true);
        if (mutant != null) {
            // Converted mutants never despawn, so a conversion cannot quietly vanish.
            mutant.setPersistenceRequired();
            if (mob instanceof Sheep from && mutant instanceof Sheep to) {
                to.setColor(from.getColor());
                to.setSheared(from.isSheared());
            }
            // The saddle would be lost with the pig, so it is dropped as an item instead.
            if (mob instanceof Pig pig && pig.isSaddled()) {
                mutant.spawnAtLocation(Items.SADDLE);
            }
        }
        return mutant;
    }

    /** A mob joining with the old per-instance mutation attachment set is cleaned of it
     *  and converted into its mutant type on the next server tick. */
    public static void onJoin(EntityJoinLevelEvent event) {
        // Only server-side mobs whose old flag is both present and true are handled; a stored
        // false is left in place.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof Mob mob) || mob instanceof Mutant
                || !mob.hasData(AzAttachments.MUTATED.get()) || !mob.getData(AzAttachments.MUTATED.get())) {
            return;
        }
        // A joining mob can lack a server reference; without it no task can be queued.
        MinecraftServer server = mob.getServer();
        if (server == null) {
            return;
        }
        // Deferred to a server task rather than converting inside the join handler.
        server.tell(new TickTask(server.getTickCount(), () -> {
            // The old data is stripped even when the mob died before the task ran, so it never
            // triggers again.
            clearLegacy(mob);
            if (mob.isAlive()) {
                convert(mob);
            }
        }));
    }

    /** Strips the retired attachment, its health modifier and the name it gave. */
    private static void clearLegacy(Mob mob) {
        // Removing the attachment first keeps a later rejoin from queuing the conversion a second
        // time.
        mob.removeData(AzAttachments.MUTATED.get());
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        if (health != null && health.getModifier(HEALTH_ID) != null) {
            health.removeModifier(HEALTH_ID);
            // Health is clamped after the modifier goes, or it would sit above the new lower
            // maximum.
            mob.setHealth(Math.min(mob.getHealth(), mob.getMaxHealth()));
        }
        // The old name wraps the real one as its first argument. The inner name is kept
        // only when it is not just the mob's own type description.
        Component name = mob.getCustomName();
        if (name != null && name.getContents() instanceof TranslatableContents tr
                && "azeotrope.mutated.name".equals(tr.getKey())) {
            // A name key with no arguments leaves base null, and the custom name is then cleared.
            Object base = tr.getArgs().length > 0 ? tr.getArgs()[0] : null;
            // The inner name is a real one if it is plain text or a translation of some other key;
            // a translation of the mob's own type description counts as no name.
            boolean own = base instanceof Component c
                    && (!(c.getContents() instanceof TranslatableContents t)
                        || !t.getKey().equals(mob.getType().getDescriptionId()));
            mob.setCustomName(own ? (Component) base : null);
            mob.setCustomNameVisible(false);
        }
    }

    private Mutation() {
    }
}
