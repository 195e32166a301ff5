// Stand-in for the game's mouse button event: where the click is, in GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y) {
}
