// Stand-in for the game's widget: a box that takes clicks and records itself when drawn.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    public boolean visible = true;
    public boolean active = true;
    public boolean focused;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private Component message;
    private Tooltip tooltip;
    private boolean hovered;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isHoveredOrFocused() {
        return hovered;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean charTyped(char character) {
        return false;
    }

    public abstract void onClick();

    /** What the widget is and what it reads, such as: button "Max". */
    protected abstract String describe();

    public void extract(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        hovered = isMouseOver(mouseX, mouseY);
        if (visible) {
            graphics.record(describe() + " at " + x + "," + y + " " + width + "x" + height + (active ? "" : " inactive"));
            if (hovered && tooltip != null) {
                graphics.setTooltipForNextFrame(null, tooltip.message(), mouseX, mouseY);
            }
        }
    }
}
