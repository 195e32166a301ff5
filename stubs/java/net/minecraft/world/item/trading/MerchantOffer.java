// Stand-in for one of a merchant's offers: its costs, result, uses and price adjustment.
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    /** The XP that each trade of a parsed offer gives its villager. */
    private static final int PARSED_OFFER_XP = 2;
    private final ItemStack baseCostA;
    private final ItemStack costB;
    private final ItemStack result;
    private final int maxUses;
    private final int xp;
    private final int specialPriceDiff;
    private int uses;

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, int specialPriceDiff) {
        this.baseCostA = baseCostA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.specialPriceDiff = specialPriceDiff;
    }

    /** Reads "COSTA [COSTB] RESULT MAXUSES [USES [PRICEDIFF]]", with items written COUNTxITEM. */
    public static MerchantOffer parse(String text) {
        List<ItemStack> items = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (String word : text.split("\\s+")) {
            if (word.matches("\\d+x\\w+")) {
                items.add(ItemStack.parse(word));
            } else {
                numbers.add(Integer.parseInt(word));
            }
        }
        ItemStack costB = items.size() == 3 ? items.get(1) : ItemStack.EMPTY;
        return new MerchantOffer(items.get(0), costB, items.get(items.size() - 1), numbers.size() > 1 ? numbers.get(1) : 0,
                numbers.get(0), PARSED_OFFER_XP, numbers.size() > 2 ? numbers.get(2) : 0);
    }

    public ItemStack getBaseCostA() {
        return baseCostA;
    }

    /** The base cost with the price difference added, at least one and at most a stack. */
    public ItemStack getCostA() {
        return baseCostA.copyWithCount(Mth.clamp(baseCostA.getCount() + specialPriceDiff, 1, baseCostA.getMaxStackSize()));
    }

    public ItemStack getCostB() {
        return costB;
    }

    public ItemStack getResult() {
        return result;
    }

    public int getUses() {
        return uses;
    }

    public int getMaxUses() {
        return maxUses;
    }

    public int getXp() {
        return xp;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    public void increaseUses() {
        uses++;
    }
}
