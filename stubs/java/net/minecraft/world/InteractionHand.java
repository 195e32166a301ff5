// Stand-in for the hand that the player uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
