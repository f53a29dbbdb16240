/*
 * Implements one item whose behaviour is chosen per stack by a kind string, an integer index and,
 * for genomes, an owner UUID, all held in data components. make and genome build such stacks, and
 * getName, tint and extraBlocks read them back for display, with log indices wrapped into LOGS
 * entries. On the server, use dispatches by kind to readLog, file or inoculate. These share the
 * player's Research record and each return whether the core is spent: logs never are, samples only
 * when new, and genomes only when the program runs. Creative players keep the core either way.
 */
package ru.zaldeto.azeotrope.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

import ru.zaldeto.azeotrope.network.RecordPayload;
import ru.zaldeto.azeotrope.registry.AzDataComponents;
import ru.zaldeto.azeotrope.registry.AzEffects;
import ru.zaldeto.azeotrope.registry.AzItems;
import ru.zaldeto.azeotrope.story.Research;

/** Data cores: readable logs, spectrum and strain samples that file into the player's research,
 * and genome programs that grant immunity. */
public class DataCoreItem extends Item implements TooltipBlocks {
	/**
	 * Number of distinct log entries. A log index is taken modulo this value; for example, index
	 * 47 reads entry 17, and the tooltip shows it as 18 of 30.
	 */
	public static final int LOGS = 30;

	public enum Kind {
		LOG,
		SPECTRUM,
		STRAIN,
		GENOME;

		/**
		 * Lower-cased enum name, for example SPECTRUM gives "spectrum". It is both the stored
		 * component value and the part of the translation keys built from it.
		 */
		public String id() {
			return name().toLowerCase(Locale.ROOT);
		}

		/**
		 * A missing or unrecognised component value falls back to LOG, so a stack without
		 * components reads as log 0.
		 */
		public static Kind of(ItemStack stack) {
			String id = stack.get(AzDataComponents.CORE_KIND.get());
			if (id == null) {
				return LOG;
			}
			for (Kind k : values()) {
				if (k.id().equals(id)) {
					return k;
				}
			}
			return LOG;
		}
	}

	public DataCoreItem(Properties props) {
		super(props);
	}

	public static ItemStack make(Kind kind, int index) {
		ItemStack stack = new ItemStack(AzItems.DATA_CORE.get());
		stack.set(AzDataComponents.CORE_KIND.get(), kind.id());
		stack.set(AzDataComponents.CORE_INDEX.get(), index);
		return stack;
	}

	/** Variant genome program cut for a specific operator (shown by the operator's signature). */
	public static ItemStack genome(Player owner, int variant) {
		// The variant number goes in the index slot, and the owner's UUID text binds the program;
		// inoculate later compares this string with the user's UUID.
		ItemStack stack = make(Kind.GENOME, variant);
		stack.set(AzDataComponents.CORE_OWNER.get(), owner.getUUID().toString());
		return stack;
	}

	/** Operator UUID a genome is cut for ("" for unbound or another kind). */
	public static String owner(ItemStack stack) {
		String v = stack.get(AzDataComponents.CORE_OWNER.get());
		return v == null ? "" : v;
	}

	/** Four-hex-digit short hash of a UUID; "----" when there is none. */
	public static String signature(String uuid) {
		if (uuid.isEmpty()) {
			return "----";
		}
		// String.hashCode is deterministic, so the same UUID always shows the same signature.
		// Masking keeps the low 16 bits, so a hash of 0x1234ABCD gives "ABCD", and %04X pads small
		// values such as 0xA3 to "00A3".
		int hash = uuid.hashCode();
		return String.format("%04X", hash & 0xFFFF);
	}

	public static int index(ItemStack stack) {
		Integer v = stack.get(AzDataComponents.CORE_INDEX.get());
		// An absent index reads as 0, the first entry of each kind.
		return v == null ? 0 : v;
	}

	@Override
	public Component getName(ItemStack stack) {
		Kind kind = Kind.of(stack);
		int index = index(stack);
		// Spectra, strains and genomes display index + 1, so index 0 appears as number 1.
		MutableComponent name = switch (kind) {
			case LOG -> Component.translatable("azeotrope.core.log." + (index % LOGS) + ".title");
			case SPECTRUM -> Component.translatable("item.azeotrope.data_core.spectrum_named", index + 1);
			case STRAIN -> Component.translatable("item.azeotrope.data_core.strain_named", index + 1);
			case GENOME -> Component.translatable("item.azeotrope.data_core.genome_named",
					index + 1, signature(owner(stack)));
		};
		// The ARGB tint is masked to its RGB part for the text colour; for example, 0xFF5FC8E0
		// becomes 0x5FC8E0.
		return name.withStyle(style -> style.withColor(tint(stack) & 0xFFFFFF));
	}

	/** Band color (ARGB) for the core's kind. */
	public static int tint(ItemStack stack) {
		return switch (Kind.of(stack)) {
			case LOG -> 0xFFC8B87A; // log
			case SPECTRUM -> 0xFF5FC8E0; // recovered spectrum
			case STRAIN -> 0xFF8ADF6A; // recovered strain
			case GENOME -> 0xFFD46AC8; // sealed genome program
		};
	}

	@Override
	public List<TooltipComponent> extraBlocks(ItemStack stack) {
		Kind kind = Kind.of(stack);
		int index = index(stack);
		List<Component> summary = new ArrayList<>();
		// Logs show their position within LOGS, while the other kinds show their kind name.
		// Genomes add a line with the variant and the owner signature.
		summary.add(kind == Kind.LOG
				? Component.translatable("azeotrope.core.log.kind", index % LOGS + 1, LOGS)
				: Component.translatable("item.azeotrope.data_core." + kind.id()));
		summary.add(Component.translatable("azeotrope.core." + kind.id() + ".about"));
		if (kind == Kind.GENOME) {
			summary.add(Component.translatable("azeotrope.core.genome.variant", index + 1, signature(owner(stack))));
		}
		List<Component> details = new ArrayList<>();
		details.add(Component.translatable("azeotrope.core." + kind.id() + ".use"));
		if (kind == Kind.LOG) {
			details.add(Component.translatable("azeotrope.core.log.archive"));
		}
		return List.of(InfoTooltip.folded(tint(stack) & 0xFFFFFF,
				summary, details, "azeotrope.core.more"));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// The client side only reports success; research and item changes run on the server.
		if (level.isClientSide) {
			return InteractionResultHolder.sidedSuccess(stack, true);
		}
		Kind kind = Kind.of(stack);
		int slot = index(stack);
		Research research = Research.of(player);
		// Each branch returns whether to spend the core. For samples, Java evaluates the add call
		// before the count argument, so the count passed to file already includes the record just
		// added.
		boolean spend = switch (kind) {
			case LOG -> readLog(player, slot);
			case SPECTRUM -> file(player, research.addSpectrum(slot), "spectrum",
					research.spectraCount(), 6);
			case STRAIN -> file(player, research.addStrain(slot), "strain",
					research.strainCount(), 6);
			case GENOME -> inoculate(player, research, stack, slot, level.getGameTime());
		};
		// Creative players keep the core even when the branch spends it.
		if (spend && !player.getAbilities().instabuild) {
			stack.shrink(1);
		}
		return InteractionResultHolder.sidedSuccess(stack, false);
	}

	/** Logs are reference documents: reading replays the recording, nothing spends. */
	private static boolean readLog(Player player, int slot) {
		if (player instanceof ServerPlayer sp) {
			// The slot is wrapped with LOGS before sending, the same wrap used for the name and
			// tooltip.
			PacketDistributor.sendToPlayer(sp, new RecordPayload(slot % LOGS));
		}
		player.level().playSound(null, player.blockPosition(),
				SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.7f, 1.1f);
		return false;
	}

	/** Files a recovery sample once per slot; only a new record spends the core. */
	private static boolean file(Player player, boolean fresh, String what, int have, int total) {
		// A slot already in the research shows a duplicate notice and keeps the core.
		if (!fresh) {
			player.displayClientMessage(Component.translatable("azeotrope.core.duplicate")
					.withStyle(ChatFormatting.DARK_GRAY), true);
			return false;
		}
		player.displayClientMessage(Component.translatable("azeotrope.core." + what + ".filed",
						have, total)
						.withStyle(ChatFormatting.AQUA), true);
		player.level().playSound(null, player.blockPosition(),
				SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.6f, 1.7f);
		return true;
	}

	/** Runs a genome program for its owner once enough records are filed. */
	private static boolean inoculate(Player player, Research research, ItemStack stack, int variant, long now) {
		// An empty owner means an unbound program that any player may run. A bound one refuses
		// other players and shows both signatures side by side.
		String owner = owner(stack);
		if (!owner.isEmpty() && !owner.equals(player.getUUID().toString())) {
			player.displayClientMessage(Component.translatable("azeotrope.core.genome.foreign",
							signature(owner), signature(player.getUUID().toString()))
					.withStyle(ChatFormatting.RED), false);
			return false;
		}
		// The counts 3 and 2 in the message are fixed text arguments; whether the program may run
		// is decided by Research.canInoculate.
		if (!research.canInoculate()) {
			player.displayClientMessage(Component.translatable("azeotrope.core.genome.not_enough",
							research.spectraCount(), 3,
							research.strainCount(), 2)
					.withStyle(ChatFormatting.RED), false);
			return false;
		}
		// duration is read before markUsed records this use, so the length comes from the state
		// left by earlier uses.
		int ticks = research.duration(variant, now);
		research.markUsed(variant, now);
		// Amplifier 0, not ambient, with particles and icon visible.
		player.addEffect(new MobEffectInstance(AzEffects.IMMUNITY, ticks, 0, false, true, true));
		// Ticks become whole minutes by integer division; for example, 36000 ticks shows 30, and
		// 1199 ticks shows 0.
		player.displayClientMessage(Component.translatable("azeotrope.core.genome.done", ticks / 20 / 60)
				.withStyle(ChatFormatting.GREEN), false);
		player.level().playSound(null, player.blockPosition(),
				SoundEvents.HONEY_DRINK, SoundSource.PLAYERS, 0.8f, 1.3f);
		return true;
	}
}
