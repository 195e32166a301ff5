// Stand-in for the game's container screen: lays itself out, hands clicks and keys to its widgets, ticks,
// sends slot clicks through the game mode, and records its widgets and slots when drawn.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> {
    protected final Font font = new Font();
    protected final T menu;
    protected Minecraft minecraft;
    protected int width;
    protected int height;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    private final List<AbstractWidget> children = new ArrayList<>();

    /**
     * The title and inventory are dropped here, while the game's screen keeps both.
     */
    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        this.menu = menu;
    }

    /** Called by Minecraft.setScreen: sizes the screen and builds its widgets anew. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected <W extends AbstractWidget> W addRenderableWidget(W widget) {
        children.add(widget);
        return widget;
    }

    public T getMenu() {
        return menu;
    }

    public List<AbstractWidget> children() {
        return children;
    }

    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : children) {
            widget.extract(graphics, mouseX, mouseY);
        }
        for (int i = 0; i < menu.slots.size(); i++) {
            if (menu.getSlot(i).hasItem()) {
                graphics.record("slot " + i + " " + menu.getSlot(i).getItem());
            }
        }
    }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        // No stand-in widget takes the wheel.
        return false;
    }

    /**
     * Only widgets take a click here, unlike the game's container screen, where a click on a slot
     * also acts on that slot; slot clicks reach the menu only through slotClicked.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        children.forEach(widget -> widget.focused = false);
        for (AbstractWidget widget : children) {
            if (widget.active && widget.isMouseOver(event.x(), event.y())) {
                widget.focused = true;
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    /** Escape and the inventory key (E) close the screen. */
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() || event.key() == 'E') {
            minecraft.screen = null;
        }
        return minecraft.screen == null;
    }

    public boolean charTyped(char character) {
        return children.stream().anyMatch(widget -> widget.focused && widget.charTyped(character));
    }

    /**
     * Always false here; the game's container screen uses drags to spread carried items over
     * slots.
     */
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return false;
    }

    /** One client tick of the open screen. */
    public final void tick() {
        containerTick();
    }

    protected void containerTick() {
    }

    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        minecraft.gameMode.handleInventoryMouseClick(menu, slotId, button, input, minecraft.player);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relativeX = mouseX - leftPos;
        double relativeY = mouseY - topPos;
        return relativeX >= x && relativeX < x + width && relativeY >= y && relativeY < y + height;
    }
}
