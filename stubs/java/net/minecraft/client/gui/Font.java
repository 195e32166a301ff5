// Stand-in for the game's font: the stand-in renderer records text instead of drawing glyphs.
package net.minecraft.client.gui;

public class Font {
}
