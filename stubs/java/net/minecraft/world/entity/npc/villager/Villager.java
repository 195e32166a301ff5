// Stand-in for the game's villager: its offers, level and XP; a right-click opens its trade screen.
package net.minecraft.world.entity.npc.villager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;

public class Villager extends Entity {
    private final MerchantOffers offers = new MerchantOffers();
    private final int level;
    private int xp;

    /** The UUID comes from the name, so that the same name is the same villager in every run. */
    public Villager(String name, int level, int xp) {
        super(EntityType.VILLAGER, UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)));
        this.level = level;
        this.xp = xp;
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public int getLevel() {
        return level;
    }

    public int getXp() {
        return xp;
    }

    public void addXp(int amount) {
        xp += amount;
    }

    @Override
    public void interact(Player player, InteractionHand hand) {
        MerchantMenu menu = new MerchantMenu(player.getInventory(), this);
        Minecraft.getInstance().setScreen(new MerchantScreen(menu, player.getInventory(), Component.literal("Villager")));
    }
}
