// Stand-in for Minecraft: a chest-style menu: rows*9 container slots, then the player's 36
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(type, containerId);
        if (container.getContainerSize() < rows * 9) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + rows * 9);
        }
        this.container = container;
        this.containerRows = rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        }
        // Main inventory (indices 9..35) first, then the hotbar (0..8), as the chest screen lays them out.
        int top = 31 + rows * 18;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, top + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(playerInventory, col, 8 + col * 18, top + 58));
    }

    /** Moves the whole stack to the first empty slot of the other part (container or player inventory). */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot from = getSlot(index);
        if (!from.hasItem()) return ItemStack.EMPTY;
        int split = containerRows * 9;
        int start = index < split ? split : 0, end = index < split ? slots.size() : split;
        for (int i = start; i < end; i++) {
            Slot to = getSlot(i);
            if (!to.hasItem()) {
                to.set(from.getItem());
                from.set(ItemStack.EMPTY);
                return ItemStack.EMPTY;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) { return true; }
}
