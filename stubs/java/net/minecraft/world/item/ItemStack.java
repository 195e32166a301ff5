// Stand-in for the game's item stack: an item, a count, and a component patch kept as a map of
// component names to values.
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());

    private final Item item;
    private final Map<String, String> components;
    private int count;

    public ItemStack(Item item, int count, Map<String, String> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    /** Reads COUNTxITEM, such as 6xbread. */
    public static ItemStack parse(String text) {
        String[] parts = text.split("x", 2);
        return new ItemStack(new Item(Identifier.withDefaultNamespace(parts[1])), Integer.parseInt(parts[0]), Map.of());
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /**
     * Always 64 here, while in the game it depends on the item, such as 1 for swords.
     */
    public int getMaxStackSize() {
        return 64;
    }

    public Map<String, String> getComponentsPatch() {
        return components;
    }

    public ItemStack copyWithCount(int count) {
        return new ItemStack(item, count, components);
    }

    /** The item's path in words, such as Golden Carrot. */
    public Component getHoverName() {
        // Built from the id path here; the game uses the item's translated or custom name.
        return Component.literal(Arrays.stream(item.id().path().split("_"))
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" ")));
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return Objects.equals(a.item, b.item) && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        return item.id() + " " + count;
    }
}
