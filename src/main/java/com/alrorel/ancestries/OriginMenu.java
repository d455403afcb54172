/*
 * Builds the server-side ancestry picker. open shows a chest menu of every origin, but only to
 * players who have none yet. pick records the clicked origin through OriginManager.set, refusing
 * if any origin already exists. icon turns an origin into the item shown in its slot, with name,
 * description lore and a warning line.
 */
package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;
import com.alrorel.ancestries.origin.Origins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

/** Server-side builders for the ancestry pick menu and its item icons. */
public final class OriginMenu {
	private OriginMenu() {}

	// Icon item per origin id; unknown origins fall back to paper.
	private static final Map<String, Item> ICONS = Map.ofEntries(
			Map.entry("dwarf", Items.IRON_PICKAXE),
			Map.entry("enderman", Items.ENDERMAN_SPAWN_EGG),
			Map.entry("dragon", Items.DRAGON_HEAD),
			Map.entry("drowned", Items.DROWNED_SPAWN_EGG),
			Map.entry("cheetah", Items.OCELOT_SPAWN_EGG),
			Map.entry("creeper", Items.CREEPER_HEAD),
			Map.entry("spy", Items.PLAYER_HEAD),
			Map.entry("keeper", Items.WOLF_SPAWN_EGG),
			Map.entry("wither", Items.WITHER_SKELETON_SKULL),
			Map.entry("spider", Items.SPIDER_SPAWN_EGG)
	);

	public static void open(ServerPlayer player) {
		Origin current = OriginManager.get(player);
		// Players who already have an origin get a message instead of the menu, so only an
		// operator path can change it.
		if (current != null) {
			player.sendSystemMessage(Component.literal("You are a ")
					.append(current.displayName())
					.append(Component.literal(". Only an operator can change this."))
					.withStyle(ChatFormatting.GRAY));
			return;
		}
		// The copy gives the menu its own list, so slot indexes map to the same origins for as
		// long as the menu is open.
		List<Origin> origins = new ArrayList<>(Origins.all());
		player.openMenu(new SimpleMenuProvider(
				(id, inv, p) -> new OriginSelectMenu(id, inv, origins),
				Component.literal("Choose your Ancestry")));
	}

	/** Called from the menu's click, already on the server thread. */
	public static void pick(ServerPlayer player, Origin origin) {
		Origin existing = OriginManager.get(player);
		// The check is repeated because a choice can land between opening the menu and clicking,
		// for example from a second open menu.
		if (existing != null) {
			player.sendSystemMessage(Component.literal("You are already a ")
					.append(existing.displayName())
					.append(Component.literal(" - only an operator can reset you."))
					.withStyle(ChatFormatting.RED));
			return;
		}
		OriginManager.set(player, origin);
		player.sendSystemMessage(Component.literal("You are now a ")
				.append(origin.displayName())
				.append(Component.literal(" - locked in."))
				.withStyle(ChatFormatting.GREEN));
	}

	public static ItemStack icon(Origin o) {
		// Ids missing from ICONS, such as any origin added later, show as paper.
		ItemStack stack = new ItemStack(ICONS.getOrDefault(o.id(), Items.PAPER));
		// The copy leaves the origin's own component unstyled, and italic is turned off because
		// item custom names otherwise render italic.
		stack.set(DataComponents.CUSTOM_NAME, o.displayName().copy().withStyle(s -> s.withItalic(false)));

		List<Component> lore = new ArrayList<>();
		for (Component line : o.description()) {
			lore.add(line.copy().withStyle(s -> s.applyFormat(ChatFormatting.GRAY).withItalic(false)));
		}
		// The empty line separates the description from the red lock-in warning.
		lore.add(Component.empty());
		lore.add(Component.literal("Click to lock in this ancestry - permanent!")
				.withStyle(s -> s.applyFormat(ChatFormatting.RED).withItalic(false)));
		stack.set(DataComponents.LORE, new ItemLore(lore));
		return stack;
	}
}
