// Stand-in for the game's container menu: its slots, and a state id that changes with each change
// that the server would send.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    protected int stateId;

    protected void addSlots(ItemStack[] items) {
        for (int i = 0; i < items.length; i++) {
            slots.add(new Slot(items, i, slots.size()));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public int getStateId() {
        return stateId;
    }

    public abstract void clicked(int slotId, int button, ContainerInput input, Player player);
}
