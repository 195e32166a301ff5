// Stand-in for the game's key event: its code, for a letter or digit the upper-case character.
package net.minecraft.client.input;

public record KeyEvent(int key) {
    public boolean isEscape() {
        return key == 256;
    }
}
