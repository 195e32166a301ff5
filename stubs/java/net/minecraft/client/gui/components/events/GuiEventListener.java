// Stand-in for the game's input listener type: what a screen's children are.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
