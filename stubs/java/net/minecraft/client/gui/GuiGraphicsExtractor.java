// Stand-in for the game's GUI renderer: it draws nothing and records each call as one text line,
// so that a run or a test can read what the screen shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.cursor.CursorTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public final List<String> lines = new ArrayList<>();

    public void record(String line) {
        lines.add(line);
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record("item " + stack.getItem().id() + " at " + x + "," + y);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        itemDecorations(font, stack, x, y, null);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y, String countText) {
        // A count is drawn when it is given, or when the stack holds more than one item.
        if (countText != null || stack.getCount() > 1) {
            record("count " + (countText != null ? countText : stack.getCount()) + " at " + x + "," + y);
        }
    }

    public void blitSprite(RenderPipelines pipeline, Identifier sprite, int x, int y, int width, int height) {
        record("sprite " + sprite.path() + " at " + x + "," + y + " " + width + "x" + height);
    }

    public void blitSprite(RenderPipelines pipeline, Identifier sprite, int textureWidth, int textureHeight, int u, int v,
            int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        record("text \"" + text.getString() + "\" at " + x + "," + y);
    }

    public void setTooltipForNextFrame(Font font, Component text, int mouseX, int mouseY) {
        record("tooltip " + text.getString());
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
        setTooltipForNextFrame(font, stack.getHoverName(), mouseX, mouseY);
    }

    public void requestCursor(CursorTypes cursor) {
        record("cursor " + cursor);
    }
}
