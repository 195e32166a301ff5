// Stand-in for the player's inventory: 36 slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    public final ItemStack[] items = new ItemStack[INVENTORY_SIZE];

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Adds the whole stack, onto partial stacks of the same item first, or nothing when it does not fit. */
    public boolean add(ItemStack stack) {
        int room = 0;
        for (ItemStack item : items) {
            room += item.isEmpty() ? stack.getMaxStackSize()
                    : ItemStack.isSameItemSameComponents(item, stack) ? item.getMaxStackSize() - item.getCount() : 0;
        }
        if (room < stack.getCount()) {
            return false;
        }
        // The game's inventory shrinks the passed stack as it places items; this one leaves that
        // stack's count as it was.
        int left = stack.getCount();
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < items.length && left > 0; i++) {
                boolean fits = pass == 0 ? !items[i].isEmpty() && ItemStack.isSameItemSameComponents(items[i], stack) : items[i].isEmpty();
                if (fits) {
                    if (items[i].isEmpty()) {
                        items[i] = stack.copyWithCount(0);
                    }
                    int moved = Math.min(left, stack.getMaxStackSize() - items[i].getCount());
                    items[i].grow(moved);
                    left -= moved;
                }
            }
        }
        return true;
    }
}
