// Stand-in for the game's villager trade screen: seven trade rows that select an offer, the
// wheel and the scroller over all offers. It draws only what its parent draws.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSelectTradePacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    private int shopItem;
    private int scrollOff;
    private boolean isDragging;

    public MerchantScreen(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = 276;
    }

    @Override
    protected void init() {
        super.init();
        for (int row = 0; row < 7; row++) {
            int index = row;
            addRenderableWidget(Button.builder(Component.literal(""), button -> {
                shopItem = index + scrollOff;
                postButtonClick();
            }).bounds(leftPos + 5, topPos + 18 + row * 20, 88, 20).build());
        }
    }

    private void postButtonClick() {
        menu.setSelectionHint(shopItem);
        menu.tryMoveItems(shopItem);
        minecraft.getConnection().send(new ServerboundSelectTradePacket(shopItem));
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractContents(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        scrollOff = Mth.clamp((int) (scrollOff - scrollY), 0, Math.max(0, menu.getOffers().size() - 7));
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // The drag that mouseClicked starts on the scroller moves nothing here, unlike the game's
        // trade screen, where dragging it scrolls the offers.
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A click on the scroller starts a drag when all offers do not fit in seven rows.
        isDragging = menu.getOffers().size() > 7 && event.x() > leftPos + 94 && event.x() < leftPos + 100
                && event.y() > topPos + 18 && event.y() <= topPos + 158;
        return super.mouseClicked(event, doubleClick) || isDragging;
    }
}
