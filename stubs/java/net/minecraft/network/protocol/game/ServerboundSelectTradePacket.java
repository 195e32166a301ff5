// Stand-in for the packet that tells the server which offer the player selected.
package net.minecraft.network.protocol.game;

public record ServerboundSelectTradePacket(int item) {
    @Override
    public String toString() {
        return "select trade " + item;
    }
}
