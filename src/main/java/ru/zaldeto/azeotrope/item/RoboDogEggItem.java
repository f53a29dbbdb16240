package ru.zaldeto.azeotrope.item;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.gameevent.GameEvent;

import ru.zaldeto.azeotrope.story.RoboDog;

/**
 * Summons a RoboDog: spawns a wolf, tames it to the user and
 * {@link RoboDog#body imprints} the robot body on it.
 */
public class RoboDogEggItem extends Item {

    public RoboDogEggItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // The client reports success; spawning, taming and consuming happen on the server only.
        if (!(ctx.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        BlockPos clicked = ctx.getClickedPos();
        Direction face = ctx.getClickedFace();
        // A clicked block with no collision, such as grass, is spawned into directly; otherwise
        // the wolf spawns on the clicked face.
        BlockPos spawnAt = level.getBlockState(clicked).getCollisionShape(level, clicked).isEmpty()
                ? clicked : clicked.relative(face);

        ItemStack stack = ctx.getItemInHand();
        Player player = ctx.getPlayer();
        // offset upwards when placed on top of another block, as a spawn egg does
        Wolf wolf = EntityType.WOLF.spawn(level, stack, player, spawnAt, MobSpawnType.SPAWN_EGG,
                true, !Objects.equals(clicked, spawnAt) && face == Direction.UP);
        if (wolf != null) {
            // Without a player there is no owner, but the body is still imprinted.
            if (player != null) wolf.tame(player); // bond to the summoner before the body lands
            RoboDog.body(level, wolf);             // imprint the robot body
            // Only a successful spawn uses up the egg.
            stack.consume(1, player);
            level.gameEvent(player, GameEvent.ENTITY_PLACE, clicked);
        }
        // CONSUME is returned even when the spawn fails, so the click is not passed on.
        return InteractionResult.CONSUME;
    }
}
