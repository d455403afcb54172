// Stand-in for Minecraft: a player's 36 inventory slots (hotbar 0-8), the selected one is the main hand
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public final Player player;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    private int selected;

    public Inventory(Player player) { this.player = player; Arrays.fill(items, ItemStack.EMPTY); }

    public int getSelectedSlot() { return selected; }
    public ItemStack getSelectedItem() { return items[selected]; }

    /** Merges into matching stacks, then the first free slot; what fits leaves the given stack. */
    public boolean add(ItemStack stack) {
        // The game tries the selected slot first and empties the stack anyway in creative mode;
        // this stub scans from slot 0 either way.
        if (stack.isEmpty()) return false;
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack have = items[i];
            if (!have.isEmpty() && ItemStack.isSameItemSameComponents(have, stack) && have.getCount() < have.getMaxStackSize()) {
                int move = Math.min(stack.getCount(), have.getMaxStackSize() - have.getCount());
                have.grow(move);
                stack.shrink(move);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                items[i] = stack.split(move);
            }
        }
        return stack.isEmpty();
    }

    /**
     * This is 36 here; the game also counts the armour and offhand slots.
     */
    public int getContainerSize() { return items.length; }
    public boolean isEmpty() { return Arrays.stream(items).allMatch(ItemStack::isEmpty); }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public boolean stillValid(Player p) { return true; }
    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }
}
