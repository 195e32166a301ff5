// Stand-in for the client's game mode: hands the player's right-clicks and slot clicks on, with no
// server behind them.
package net.minecraft.client.multiplayer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    public void interact(Player player, Entity entity, InteractionHand hand) {
        entity.interact(player, hand);
    }

    public void handleInventoryMouseClick(AbstractContainerMenu menu, int slotId, int button, ContainerInput input, Player player) {
        menu.clicked(slotId, button, input, player);
    }
}
