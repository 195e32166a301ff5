// Stand-in for a menu slot: one place in an array of stacks.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    public final int index;
    private final ItemStack[] items;
    private final int slot;

    public Slot(ItemStack[] items, int slot, int index) {
        this.items = items;
        this.slot = slot;
        this.index = index;
    }

    public ItemStack getItem() {
        return items[slot];
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }
}
