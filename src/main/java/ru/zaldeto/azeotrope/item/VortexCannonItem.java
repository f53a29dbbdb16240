package ru.zaldeto.azeotrope.item;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import ru.zaldeto.azeotrope.client.CannonHold;
import ru.zaldeto.azeotrope.compat.sable.SablePhysics;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzParticles;
import ru.zaldeto.azeotrope.world.Wind;

/**
 * The handheld vortex cannon. Holding use blows a focused stream of wind along the
 * look direction, pushing entities in the cone and stamping the {@link Wind} field
 * (see {@link Wind#sweep}). A left click on an entity fires a point blast at the aimed
 * spot that throws nearby entities outward and up. It runs on its own battery.
 */
public class VortexCannonItem extends Item implements Chargeable, TooltipBlocks {

	/** Stream reach (blocks), how tight the beam is (dot with look), and how hard it pushes at the muzzle. */
	private static final double RANGE = 24.0;
	/**
	 * Minimum dot product between the look vector and the direction to an entity's centre; 0.76
	 * lets in a cone of roughly forty degrees either side of the aim.
	 */
	private static final double SPREAD = 0.76;
	private static final double PUSH = 0.42;

	/**
	 * Charge spent by one point blast, equal to about 33 ticks of stream at DRAW per tick.
	 */
	private static final int BLAST_DRAW = 100_000;
	private static final double BLAST_RANGE = 18.0;
	private static final double BLAST_RADIUS = 4.0;
	/**
	 * Vertical push at the centre of the blast, scaled down linearly to zero at BLAST_RADIUS and
	 * by the power fraction.
	 */
	private static final double BLAST_LIFT = 3.02;
	private static final double BLAST_SPREAD = 0.7;
	private static final double SELF_LIFT = 0.8;        // what you launch the shooter with
	private static final double SELF_REACH = 3.5;       // how close the blast must be for the shooter to be lifted
	/**
	 * Ticks before the blast can fire again, two seconds at 20 ticks per second.
	 */
	private static final int BLAST_COOLDOWN = 40;

	/** The cannon's own closed battery. */
	public static final int CAPACITY = 5_000_000;
	/**
	 * At 20 ticks per second this is 60 000 per second, so a full battery runs the stream for
	 * about 83 seconds.
	 */
	private static final int DRAW = 3_000; // charge drawn per tick of stream
	/**
	 * Use duration reported to the game; the held tick count is derived as MAX_HOLD minus the
	 * remaining count.
	 */
	private static final int MAX_HOLD = 72_000;

	public VortexCannonItem(Properties props) {
		super(props);
	}

	/**
	 * A stack with no charge component reads as empty.
	 */
	public static int charge(ItemStack stack) {
		Integer value = stack.get(AzDataComponents.CHARGE.get());
		return value == null ? 0 : value;
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// Plain battery maintenance is not a model change, so charging in-hand does not
		// replay the equip animation.
		return slotChanged || oldStack.getItem() != newStack.getItem();
	}

	private static void setCharge(ItemStack stack, int value) {
		// Stored charge is always clamped into 0..CAPACITY, so callers may pass an overdrawn or
		// overfilled value.
		stack.set(AzDataComponents.CHARGE.get(), Math.max(0, Math.min(CAPACITY, value)));
	}

	@Override
	public int chargeCapacity() {
		return CAPACITY;
	}

	@Override
	public int chargeOf(ItemStack stack) {
		return charge(stack);
	}

	@Override
	public void setChargeOn(ItemStack stack, int charge) {
		setCharge(stack, charge);
	}

	// ── battery bar ──────────────────────────────────────────────────────────

	@Override
	public boolean isBarVisible(ItemStack stack) {
		// The battery is shown in the tooltip image instead.
		return false;
	}

	@Override
	public int getBarWidth(ItemStack stack) {
		// Bar width out of 13 pixels, for example 2 500 000 of 5 000 000 gives 7 after rounding.
		// The bar itself stays hidden.
		return Math.round(13.0f * charge(stack) / (float) CAPACITY);
	}

	@Override
	public int getBarColor(ItemStack stack) {
		return 0x41A6E0; // blue
	}

	/** The tooltip panel: the intro lines and the folded details. */
	@Override
	public List<TooltipComponent> extraBlocks(ItemStack stack) {
		return List.of(new InfoTooltip(0x41A6E0,
			List.of(Component.translatable("azeotrope.cannon.info.what"),
				Component.translatable("azeotrope.cannon.info.stream"),
				Component.translatable("azeotrope.cannon.info.blast"),
				Component.translatable("azeotrope.cannon.info.jump")),
			List.of(Component.translatable("azeotrope.cannon.info.ranges",
					(int) RANGE, (int) BLAST_RANGE, (int) BLAST_RADIUS),
				// Stream cost per second and cost of one point blast.
				Component.translatable("azeotrope.cannon.info.cost",
					String.format(Locale.ROOT, "%,d", DRAW * 20).replace(',', ' '),
					String.format(Locale.ROOT, "%,d", BLAST_DRAW).replace(',', ' ')),
				Component.translatable("azeotrope.cannon.info.battery",
					83, 50)),
			null));
	}

	/** The held pose comes from {@link CannonHold}. */
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		// Client-only hook; the held pose and animation come from this extension rather than a
		// UseAnim.
		consumer.accept(CannonHold.INSTANCE);
	}

	// ── input ────────────────────────────────────────────────────────────────

	/** Left-clicking an entity fires the point blast instead of attacking it. */
	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity target) {
		// Called on the side that handles the click. The blast applies its own cooldown and charge
		// checks, so a click while cooling down still attacks nothing.
		blast(player, stack);
		return true; // suppress a real attack, the cannon is not a melee weapon
	}

	@Override
	public boolean isEnchantable(ItemStack stack) {
		return false;
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.NONE; // the player animation comes from CannonHold
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		return MAX_HOLD;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Creative players can start the stream with an empty battery. Otherwise the use fails
		// before any hold begins.
		if (charge(stack) <= 0 && !player.getAbilities().instabuild) {
			if (!level.isClientSide)
				player.displayClientMessage(Component.translatable("azeotrope.cannon.empty")
					.withStyle(ChatFormatting.RED), true);
			return InteractionResultHolder.fail(stack);
		}
		player.startUsingItem(hand);
		return InteractionResultHolder.consume(stack);
	}

	@Override
	public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int count) {
		if (!(entity instanceof Player player)) return;
		boolean creative = player.getAbilities().instabuild;

		int available = charge(stack);
		if (!creative && available <= 0) {
			entity.stopUsingItem();
			return;
		}
		// The last partial tick draws only what is left, and power drops to that fraction. For
		// example, 1 500 left gives power 0.5 for the final tick.
		int drain = creative ? DRAW : Math.min(available, DRAW);
		if (!creative) setCharge(stack, available - drain);
		double power = drain / (double) DRAW;

		Vec3 muzzle = player.getEyePosition();
		Vec3 aim = player.getLookAngle().normalize();
		// Ticks since the use began, starting at 0, which drives the particle rotation and the
		// every-Nth-tick timings.
		int held = MAX_HOLD - count;

		// Charge is spent on both sides before this split so the client copy matches, but pushes
		// and wind stamping run only on the server.
		if (level.isClientSide) {
			swirl(level, muzzle, aim, held);
			return;
		}

		// The stream follows the look direction with no ray trace: everything in the cone is pushed.
		for (Entity e : level.getEntities(player, new AABB(muzzle, muzzle).inflate(RANGE), VortexCannonItem::blowable)) {
			Vec3 centre = e.position().add(0, e.getBbHeight() * 0.5, 0);
			Vec3 off = centre.subtract(muzzle);
			double distance = off.length();
			// Entities at the muzzle itself are skipped because normalising a near-zero offset
			// gives no usable direction.
			if (distance < 0.1 || distance > RANGE) continue;
			if (off.normalize().dot(aim) < SPREAD) continue;
			// Linear falloff from 1.0 at the muzzle to 0.4 at RANGE, for example 0.7 at 12 blocks.
			double falloff = 1.0 - distance / RANGE * 0.6; // hardest at the muzzle
			double forward = PUSH * falloff * power;
			double up = 0.09 * falloff * power;
			if (e instanceof ItemEntity) {
				forward *= 1.6; // loot rides the stream much further
				up = 0.16 * falloff * power;
			}
			Vec3 push = aim.scale(forward).add(0, up, 0);
			e.push(push.x, push.y, push.z);
			// Marks the velocity change so it is synced to clients, players included.
			e.hurtMarked = true;
			e.clearFire(); // the stream blows out fire
		}

		if (level instanceof ServerLevel server) {
			// The stream's push on Sable constructions.
			SablePhysics.wind(server, player, muzzle, aim, RANGE, power);

			// Every fourth tick, stamp the wind field along the stream.
			if (held % 4 == 0) Wind.sweep(server, player, muzzle, aim, RANGE);
		}
	}

	/**
	 * POINT BLAST. A sphere at the impact point throws everything radially outward plus a
	 * vertical lift, and a shooter standing close above it gets a smaller direct lift.
	 * A construction hull along the line moves the impact point onto the hull.
	 */
	public static boolean blast(Player player, ItemStack stack) {
		// This is a static entry point, so it re-checks that the stack really is a cannon.
		if (!(stack.getItem() instanceof VortexCannonItem)) return false;
		if (player.getCooldowns().isOnCooldown(stack.getItem())) return false;
		boolean creative = player.getAbilities().instabuild;
		int available = charge(stack);
		if (!creative && available <= 0) {
			if (!player.level().isClientSide)
				player.displayClientMessage(Component.translatable("azeotrope.cannon.empty")
					.withStyle(ChatFormatting.RED), true);
			return false;
		}
		// A partly charged battery still fires at reduced power. For example, 25 000 left gives
		// power 0.25 and takes the battery to zero.
		int drain = creative ? BLAST_DRAW : Math.min(available, BLAST_DRAW);
		double power = drain / (double) BLAST_DRAW;
		Level level = player.level();
		Vec3 muzzle = player.getEyePosition();
		Vec3 aim = player.getLookAngle().normalize();
		Vec3 stopped = muzzle.add(aim.scale(BLAST_RANGE));
		ClipContext blocksFirst = new ClipContext(muzzle, stopped, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
		// Lets the construction physics adjust the ray context before the block trace.
		SablePhysics.keepInWorld(blocksFirst);
		BlockHitResult vanilla = level.clip(blocksFirst);
		// On a miss, the blast lands in open air at full BLAST_RANGE along the look.
		Vec3 end = vanilla.getType() == HitResult.Type.MISS ? stopped : vanilla.getLocation();
		// Cooldown and charge are spent on both sides, so a quick repeat is blocked on the client as well.
		player.getCooldowns().addCooldown(stack.getItem(), BLAST_COOLDOWN);
		if (!creative) setCharge(stack, available - drain);
		if (level.isClientSide) return true;

		if (level instanceof ServerLevel server) {
			// A construction hull struck before the block hit replaces the impact point.
			Vec3 board = SablePhysics.constructionHit(server, muzzle, end);
			if (board != null) end = board;
			for (Entity e : server.getEntities(player, new AABB(end, end).inflate(BLAST_RADIUS), VortexCannonItem::blowable)) {
				Vec3 off = e.position().subtract(end);
				double distance = off.length();
				if (distance > BLAST_RADIUS) continue;
				// Linear falloff times power. At 2 blocks from the centre with full charge this is
				// 0.5, so the lift is 1.51 and the outward push is 0.35.
				double falloff = (1.0 - distance / BLAST_RADIUS) * power;
				// An entity exactly at the centre gets only lift, since there is no defined
				// outward direction.
				Vec3 out = distance < 0.05 ? Vec3.ZERO : off.normalize().scale(BLAST_SPREAD * falloff);
				e.push(out.x, BLAST_LIFT * falloff, out.z);
				e.hurtMarked = true;
				// Clears accumulated fall distance so a launched entity does not take fall damage
				// from its earlier fall.
				e.resetFallDistance();
			}
			// The shooter is not in the entity query because it is excluded as the source, and is
			// lifted only here.
			boolean below = end.y < player.getY() + 0.6;    // blast at or below the shooter's feet
			double gap = end.distanceTo(player.position());
			if (below && gap < SELF_REACH) {
				player.push(0, SELF_LIFT * power, 0);
				player.hurtMarked = true;
				player.resetFallDistance();
			}
			// Push Sable constructions around the blast point.
			SablePhysics.pulse(server, player, muzzle, aim, end, BLAST_RADIUS, power);

			// Particles and sound only at the blast point.
			server.sendParticles(AzParticles.VORTEX_WIND.get(), end.x, end.y, end.z,
				Math.max(8, (int) (90 * power)), 1.4, 0.8, 1.4, 0.45);
			for (int i = 0; i < 24; i++) {
				// A ring of 24 puffs marks the blast radius.
				double angle = Math.PI * 2 * i / 24;
				server.sendParticles(AzParticles.VORTEX_WIND.get(), end.x + Math.cos(angle) * BLAST_RADIUS,
					end.y + 0.2, end.z + Math.sin(angle) * BLAST_RADIUS, 2, 0.05, 0.05, 0.05, 0.12);
			}
			server.playSound(null, end.x, end.y, end.z, SoundEvents.BREEZE_WIND_CHARGE_BURST,
				SoundSource.PLAYERS, (float) (0.4 + 0.8 * power), 0.8f);
			return true;
		}
		return true;
	}

	/**
	 * The filter for both the stream and the blast. Non-pushable items, orbs, projectiles, primed
	 * TNT and vehicles are still included.
	 */
	private static boolean blowable(Entity entity) {
		// Hanging decorations and armor stands stay put.
		if (entity instanceof HangingEntity
				|| entity instanceof ArmorStand) return false;
		return entity.isPushable() || entity instanceof ItemEntity
			|| entity instanceof ExperienceOrb
			|| entity instanceof Projectile
			|| entity instanceof PrimedTnt
			|| entity instanceof VehicleEntity;
	}

	/**
	 * Client-side stream particles: a jitter at the muzzle, two streamers rotating with
	 * the hold time, and every third tick a few slow particles far down the stream.
	 */
	private static void swirl(Level level, Vec3 muzzle, Vec3 aim, int held) {
		Vec3 right = aim.cross(new Vec3(0, 1, 0));
		// When looking straight up or down, the cross product with vertical vanishes, so a fixed
		// axis stands in to keep the basis defined.
		if (right.lengthSqr() < 1.0E-4) right = new Vec3(1, 0, 0);
		right = right.normalize();
		Vec3 up = right.cross(aim).normalize();
		Vec3 mouth = muzzle.add(aim.scale(0.9)).add(0, -0.15, 0);
		SimpleParticleType wind = AzParticles.VORTEX_WIND.get();
		RandomSource random = level.random;
		// The quiet cylinder that marks the field itself, every held tick.
		for (int i = 0; i < 2; i++) {
			Vec3 at = mouth.add(right.scale((random.nextDouble() - 0.5) * 0.22))
				.add(up.scale((random.nextDouble() - 0.5) * 0.22));
			double speed = 1.15 + random.nextDouble() * 0.35;
			level.addParticle(wind, at.x, at.y, at.z, aim.x * speed, aim.y * speed, aim.z * speed);
		}
		// Two streamers on opposite sides of the centreline: these are the loud swirl.
		double phase = held * 0.55;
		for (int arm = 0; arm < 2; arm++) {
			double angle = phase + Math.PI * arm;
			Vec3 spoke = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
			Vec3 at = mouth.add(spoke.scale(0.3));
			Vec3 velocity = spoke.scale(0.22).add(aim.scale(0.95));
			level.addParticle(wind, at.x, at.y, at.z, velocity.x, velocity.y, velocity.z);
		}
		// Every third tick, a few slow particles far down the stream.
		if (held % 3 == 0) {
			Vec3 distant = mouth.add(aim.scale(RANGE * 0.7));
			for (int i = 0; i < 2; i++) {
				Vec3 at = distant.add(right.scale((random.nextDouble() - 0.5) * 1.6))
					.add(up.scale((random.nextDouble() - 0.5) * 1.6));
				level.addParticle(wind, at.x, at.y, at.z, aim.x * 0.25 + (random.nextDouble() - 0.5) * 0.12,
					aim.y * 0.25 + (random.nextDouble() - 0.5) * 0.12, aim.z * 0.25 + (random.nextDouble() - 0.5) * 0.12);
			}
		}
	}

	@Override
	public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
		return chargeImage(stack);
	}
}
