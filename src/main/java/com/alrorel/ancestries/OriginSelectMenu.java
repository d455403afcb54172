package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * A read-only chest menu that shows every origin and handles the click.
 * {@code quickMoveStack} is overridden to drop shift-clicks (which would otherwise
 * vacuum an origin icon into the player's inventory), and {@code clicked} never
 * moves items, so the icons stay in place.
 */
public final class OriginSelectMenu extends ChestMenu {
	private final List<Origin> origins;

	public OriginSelectMenu(int containerId, Inventory playerInv, List<Origin> origins) {
		// Menu type and container size both come from rows(), so the client's layout matches the
		// server's slot count.
		super(menuType(origins.size()), containerId, playerInv, contents(origins), rows(origins.size()));
		this.origins = origins;
	}

	private static int rows(int count) {
		// Rounds count/9 up and clamps to 1..6. For example, 10 origins give 2 rows, 0 origins
		// give 1 row, and anything past 54 is cut off.
		return Math.max(1, Math.min(6, (count + 8) / 9));
	}

	private static MenuType<ChestMenu> menuType(int count) {
		return switch (rows(count)) {
			case 1 -> MenuType.GENERIC_9x1;
			case 2 -> MenuType.GENERIC_9x2;
			case 3 -> MenuType.GENERIC_9x3;
			case 4 -> MenuType.GENERIC_9x4;
			case 5 -> MenuType.GENERIC_9x5;
			default -> MenuType.GENERIC_9x6;
		};
	}

	private static Container contents(List<Origin> origins) {
		SimpleContainer c = new SimpleContainer(rows(origins.size()) * 9);
		// Origins beyond the container size get no slot and can't be picked.
		for (int i = 0; i < origins.size() && i < c.getContainerSize(); i++) {
			c.setItem(i, OriginMenu.icon(origins.get(i)));
		}
		return c;
	}

	@Override
	public void clicked(int slot, int button, ContainerInput input, Player player) {
		// Empty cells, outside clicks (negative slots) and player-inventory slots, which start at
		// rows*9, all fall outside the origin list and are ignored.
		if (player instanceof ServerPlayer sp && slot >= 0 && slot < origins.size()) {
			Origin chosen = origins.get(slot);
			// Defer close + pick to the server thread, so they run after this click is handled.
			MinecraftServer server = sp.level().getServer();
			if (server != null) server.execute(() -> {
				sp.closeContainer();
				OriginMenu.pick(sp, chosen);
			});
		}
		// Re-sync so the read-only items can't visually drift.
		this.sendAllDataToRemote();
	}

	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		// Returning EMPTY means a shift-click moves nothing.
		return ItemStack.EMPTY;
	}

	@Override
	public boolean stillValid(Player player) {
		// The menu stays open no matter how far the player moves from the vendor.
		return true;
	}
}
