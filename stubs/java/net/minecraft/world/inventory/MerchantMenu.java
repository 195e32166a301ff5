// Stand-in for the game's trade menu: two payment slots, the result slot, then the player's
// inventory; it moves payment, fills the result and takes trades as the game's menu does.
package net.minecraft.world.inventory;

import java.util.Arrays;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private static final int RESULT = 2;
    private final ItemStack[] trade = new ItemStack[3];
    private final Inventory inventory;
    private final Villager trader;
    private int selectionHint = -1;

    public MerchantMenu(Inventory inventory, Villager trader) {
        this.inventory = inventory;
        this.trader = trader;
        Arrays.fill(trade, ItemStack.EMPTY);
        addSlots(trade);
        addSlots(inventory.items);
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    public void setSelectionHint(int index) {
        selectionHint = index;
    }

    public int getSelectionHint() {
        return selectionHint;
    }

    /** Puts the payment back into the inventory, then moves offer index's costs into the payment slots. */
    public void tryMoveItems(int index) {
        for (int slot = 0; slot < RESULT; slot++) {
            if (!trade[slot].isEmpty() && inventory.add(trade[slot])) {
                trade[slot] = ItemStack.EMPTY;
            }
        }
        if (index >= 0 && index < getOffers().size()) {
            fillPayment(0, getOffers().get(index).getCostA());
            fillPayment(1, getOffers().get(index).getCostB());
        }
        refreshResult();
    }

    private void fillPayment(int slot, ItemStack cost) {
        for (int i = 0; i < inventory.getContainerSize() && !cost.isEmpty(); i++) {
            ItemStack stack = inventory.getItem(i);
            boolean slotTakesIt = trade[slot].isEmpty() || ItemStack.isSameItemSameComponents(trade[slot], cost);
            if (ItemStack.isSameItemSameComponents(stack, cost) && slotTakesIt) {
                if (trade[slot].isEmpty()) {
                    trade[slot] = stack.copyWithCount(0);
                }
                int moved = Math.min(stack.getCount(), cost.getMaxStackSize() - trade[slot].getCount());
                trade[slot].grow(moved);
                stack.shrink(moved);
            }
        }
    }

    private MerchantOffer selected() {
        return selectionHint >= 0 && selectionHint < getOffers().size() ? getOffers().get(selectionHint) : null;
    }

    /** The result is there while the payment covers the selected offer's costs and it is in stock. */
    private void refreshResult() {
        MerchantOffer offer = selected();
        boolean paid = offer != null && !offer.isOutOfStock() && covers(trade[0], offer.getCostA()) && covers(trade[1], offer.getCostB());
        trade[RESULT] = paid ? offer.getResult().copyWithCount(offer.getResult().getCount()) : ItemStack.EMPTY;
        stateId++;
    }

    private static boolean covers(ItemStack payment, ItemStack cost) {
        return cost.isEmpty() || ItemStack.isSameItemSameComponents(payment, cost) && payment.getCount() >= cost.getCount();
    }

    /** Only a quick move of the result is handled: it takes one trade when the inventory has room. */
    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player player) {
        MerchantOffer offer = selected();
        if (slotId != RESULT || input != ContainerInput.QUICK_MOVE || trade[RESULT].isEmpty() || !inventory.add(trade[RESULT])) {
            return;
        }
        trade[0].shrink(offer.getCostA().getCount());
        trade[1].shrink(offer.getCostB().getCount());
        offer.increaseUses();
        trader.addXp(offer.getXp());
        refreshResult();
    }

    public boolean showProgressBar() {
        return true;
    }

    public boolean canRestock() {
        return true;
    }

    public int getTraderLevel() {
        return trader.getLevel();
    }

    public int getTraderXp() {
        return trader.getXp();
    }

    public int getFutureTraderXp() {
        return trade[RESULT].isEmpty() ? 0 : selected().getXp();
    }
}
