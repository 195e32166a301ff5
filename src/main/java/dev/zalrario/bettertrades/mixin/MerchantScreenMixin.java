/*
 * Replaces the villager trading screen's offer list with a filtered view that puts favorites
 * first, and adds a loop that repeats the selected trade. Each frame, extractContents builds the
 * displayed list, clamps the scroll offset, updates the vanilla row buttons, the favorite toggles
 * and the Max button, and then draws the rows itself. The displayed list holds the offers whose
 * item names contain the search text, with favorites of the current merchant scope ahead of the
 * rest. Scrolling, dragging and row clicks all work on positions in that list, and postButtonClick
 * maps a position back to a real offer index, which shopItem holds from then on. The Max button
 * starts a per-tick loop, run from containerTick, that shift-clicks the result slot until the
 * offer's uses reach its maximum. The loop waits for server state updates and stops on repeated
 * empty results, a full inventory, or any change to the filter, the favorites or the selection.
 */
package dev.zalrario.bettertrades.mixin;

import com.mojang.blaze3d.platform.cursor.CursorTypes;

import dev.zalrario.bettertrades.client.TradeFavorites;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ServerboundSelectTradePacket;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Extends AbstractContainerScreen so that super calls and inherited members such as leftPos, menu,
 * font and minecraft resolve; the constructor only satisfies the superclass signature.
 */
@Mixin(MerchantScreen.class)
public abstract class MerchantScreenMixin extends AbstractContainerScreen<MerchantMenu> {
    /**
     * Vanilla villager-screen sprite ids, declared here because the row, scroller and progress-bar
     * drawing is reimplemented and the original drawing method is cancelled.
     */
    @Unique
    private static final Identifier EXPERIENCE_BAR_BACKGROUND_SPRITE =
            Identifier.withDefaultNamespace("container/villager/experience_bar_background");
    @Unique
    private static final Identifier EXPERIENCE_BAR_CURRENT_SPRITE =
            Identifier.withDefaultNamespace("container/villager/experience_bar_current");
    @Unique
    private static final Identifier EXPERIENCE_BAR_RESULT_SPRITE =
            Identifier.withDefaultNamespace("container/villager/experience_bar_result");
    @Unique
    private static final Identifier SCROLLER_SPRITE =
            Identifier.withDefaultNamespace("container/villager/scroller");
    @Unique
    private static final Identifier SCROLLER_DISABLED_SPRITE =
            Identifier.withDefaultNamespace("container/villager/scroller_disabled");
    @Unique
    private static final Identifier TRADE_ARROW_OUT_OF_STOCK_SPRITE =
            Identifier.withDefaultNamespace("container/villager/trade_arrow_out_of_stock");
    @Unique
    private static final Identifier TRADE_ARROW_SPRITE =
            Identifier.withDefaultNamespace("container/villager/trade_arrow");
    @Unique
    private static final Identifier DISCOUNT_STRIKETHROUGH_SPRITE =
            Identifier.withDefaultNamespace("container/villager/discount_strikethrough");

    /**
     * Index of the merchant menu's output slot, which the max-trade loop shift-clicks; slots 0 and
     * 1 hold the two payments.
     */
    @Unique
    private static final int RESULT_SLOT = 2;
    /**
     * A wait that begins with a selection proceeds as soon as the menu state id changes. If the id
     * does not change, the counter reaches 4 after four waiting ticks and the loop goes on during
     * the fifth tick.
     */
    @Unique
    private static final int MAX_TRADE_SYNC_WAIT_TICKS = 4;
    /**
     * The result slot must be empty on more than this many consecutive ticks, so on the sixth,
     * before the trade is selected again to refill the payments.
     */
    @Unique
    private static final int MAX_TRADE_EMPTY_RETRY_TICKS = 5;
    /**
     * After three such refills in a row without a result, the next expiry of the empty-tick limit
     * stops the loop instead of refilling again.
     */
    @Unique
    private static final int MAX_TRADE_FAILED_REFILLS = 3;

    /**
     * Shown when the selected offer is out of stock, the merchant can restock and the pointer is
     * over the arrow area of the selected-trade panel.
     */
    @Unique
    private static final Component DEPRECATED_TOOLTIP = Component.translatable("merchant.deprecated");
    @Unique
    private static final Component SEARCH_LABEL = Component.literal("Search trades");
    @Unique
    private static final Component MAX_LABEL = Component.literal("Max");
    @Unique
    private static final Component STOP_LABEL = Component.literal("Stop");
    @Unique
    private static final Component FAVORITE_LABEL = Component.literal("Favorite trade");
    @Unique
    private static final Component UNFAVORITE_LABEL = Component.literal("Unfavorite trade");
    @Unique
    private static final Component NO_MATCHES = Component.literal("No matches");

    /**
     * Every method except postButtonClick reads this as an index into menu.getOffers(), and each
     * one checks it against the offer count before use.
     */
    @Shadow(remap = false)
    private int shopItem;

    /**
     * Position in the displayed list of the top visible row. clampScroll keeps it between 0 and
     * the size minus 7, so with 10 matches it ranges from 0 to 3.
     */
    @Shadow(remap = false)
    private int scrollOff;

    /**
     * mouseDragged moves scrollOff only while this is set. clampScroll and mouseClicked clear it
     * whenever seven rows can show the whole filtered list.
     */
    @Shadow(remap = false)
    private boolean isDragging;

    /**
     * Null until init runs; displayedOffers treats a missing box as an empty query.
     */
    @Unique
    private EditBox bettertrades$searchBox;

    /**
     * Copy of the search text that outlives a rebuild of the widgets, because init writes it back
     * into the new box. Filtering reads the box, not this field.
     */
    @Unique
    private String bettertrades$query = "";

    /**
     * Key given to TradeFavorites for every lookup and toggle; it stays "global" until init asks
     * TradeFavorites for the current merchant's scope.
     */
    @Unique
    private String bettertrades$favoriteScope = "global";

    @Unique
    private Button bettertrades$maxButton;

    /**
     * One toggle for each of the seven visible rows, indexed by row and not by offer.
     */
    @Unique
    private final Button[] bettertrades$favoriteButtons = new Button[7];

    /**
     * The vanilla trade-row buttons, ordered top to bottom so that the list index equals the row;
     * empty until init fills it.
     */
    @Unique
    private List<Button> bettertrades$tradeButtons = List.of();

    /**
     * Trades still to make. Zero means the loop is idle, and any positive value turns the Max
     * button into Stop. runMaxTradeStep recomputes it on each tick from the target uses.
     */
    @Unique
    private int bettertrades$pendingMaxTrades;

    /**
     * The offer's maxUses captured at start. With maxUses 12 and uses 9, three trades are pending,
     * and the loop ends once the offer reports 12 uses.
     */
    @Unique
    private int bettertrades$maxTradeTargetUses;

    /**
     * Consecutive ticks on which the result slot was empty; any successful shift-click resets it.
     */
    @Unique
    private int bettertrades$maxTradeEmptyTicks;

    @Unique
    private int bettertrades$maxTradeCooldownTicks;

    /**
     * The menu state id recorded when a wait begins. A different id on a later tick means the
     * server has sent an update.
     */
    @Unique
    private int bettertrades$maxTradeSyncStateId;

    /**
     * Ticks spent waiting so far, compared with MAX_TRADE_SYNC_WAIT_TICKS.
     */
    @Unique
    private int bettertrades$maxTradeSyncTicks;

    /**
     * Number of refills in a row that gave no result; reset by a successful shift-click.
     */
    @Unique
    private int bettertrades$maxTradeFailedRefills;

    /**
     * While true, runMaxTradeStep does nothing but count ticks until the state id changes or the
     * wait limit is reached.
     */
    @Unique
    private boolean bettertrades$maxTradeWaitingForServer;

    private MerchantScreenMixin(MerchantMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    /**
     * Injected at the end of init so that the vanilla row buttons already exist among children().
     * The search box and Max button sit 22 pixels above the panel, and the favorite column sits 22
     * pixels to its left, one 20-pixel step per trade row.
     */
    @Inject(method = "init", at = @At("TAIL"), remap = false)
    private void bettertrades$init(CallbackInfo ci) {
        bettertrades$favoriteScope = TradeFavorites.currentMerchantScope();
        bettertrades$tradeButtons = bettertrades$findTradeButtons();

        bettertrades$searchBox = addRenderableWidget(new EditBox(this.font, this.leftPos + 5, this.topPos - 22, 88, 18, SEARCH_LABEL));
        bettertrades$searchBox.setHint(SEARCH_LABEL);
        bettertrades$searchBox.setMaxLength(64);
        // Any edit moves the list back to the top and ends a max trade, because display positions
        // shift under a new filter.
        bettertrades$searchBox.setResponder(value -> {
            bettertrades$query = value;
            scrollOff = 0;
            bettertrades$stopMaxTrading();
        });
        // Puts back the previous query after a rebuild. setValue also fires the responder above,
        // so this also resets scrolling and stops any max trade.
        bettertrades$searchBox.setValue(bettertrades$query);

        bettertrades$maxButton = addRenderableWidget(Button.builder(MAX_LABEL, button -> bettertrades$startOrStopMaxTrading())
                .bounds(this.leftPos + 100, this.topPos - 22, 44, 18)
                .tooltip(Tooltip.create(MAX_LABEL))
                .build());

        for (int i = 0; i < bettertrades$favoriteButtons.length; i++) {
            // The loop variable is copied so the lambda captures a fixed row; the offer is looked
            // up from that row and the current scrollOff when the button is clicked.
            int row = i;
            bettertrades$favoriteButtons[i] = addRenderableWidget(Button.builder(Component.literal("+"), button -> bettertrades$toggleFavorite(row))
                    .bounds(this.leftPos - 22, this.topPos + 17 + i * 20, 18, 18)
                    .tooltip(Tooltip.create(FAVORITE_LABEL))
                    .build());
        }
    }

    @Inject(method = "postButtonClick", at = @At("HEAD"), cancellable = true, remap = false)
    private void bettertrades$postButtonClick(CallbackInfo ci) {
        // On entry shopItem holds a position in the filtered list; it is turned into the original
        // offer index here, and selectTrade then stores that index back into shopItem, which every
        // other method reads as an original index. A clicked row ends a running max trade, whose
        // target uses belong to the offer it started on.
        bettertrades$stopMaxTrading();
        // The result is -1 when the position lies outside the filtered list. The vanilla method is
        // cancelled on both paths, so it never treats the display position as an offer index.
        int originalIndex = bettertrades$displayIndexToOriginal(this.shopItem);
        if (originalIndex < 0) {
            ci.cancel();
            return;
        }

        bettertrades$selectTrade(originalIndex);
        ci.cancel();
    }

    /**
     * The clamp runs first so that updateButtonState sees a valid offset. Buttons are hidden or
     * shown before super draws the widgets, and the rows are then drawn over them. The vanilla
     * body is cancelled.
     */
    @Inject(method = "extractContents", at = @At("HEAD"), cancellable = true, remap = false)
    private void bettertrades$extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta, CallbackInfo ci) {
        List<Integer> displayedOffers = bettertrades$displayedOffers();
        bettertrades$clampScroll(displayedOffers.size());
        bettertrades$updateButtonState(displayedOffers);
        super.extractContents(graphics, mouseX, mouseY, tickDelta);
        bettertrades$extractTradeList(graphics, mouseX, mouseY, displayedOffers);
        ci.cancel();
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true, remap = false)
    private void bettertrades$mouseScrolled(double x, double y, double scrollX, double scrollY, CallbackInfoReturnable<Boolean> cir) {
        // Widgets get the wheel first. Otherwise one notch with scrollY 1 moves up one row; with
        // 12 matches the offset stays between 0 and 5. The event counts as handled even when the
        // list cannot scroll.
        if (super.mouseScrolled(x, y, scrollX, scrollY)) {
            cir.setReturnValue(true);
            return;
        }

        int numberOfOffers = bettertrades$displayedOffers().size();
        if (bettertrades$canScroll(numberOfOffers)) {
            int maxScrollOff = numberOfOffers - 7;
            scrollOff = Mth.clamp((int)(this.scrollOff - scrollY), 0, maxScrollOff);
        }
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true, remap = false)
    private void bettertrades$mouseDragged(MouseButtonEvent event, double dx, double dy, CallbackInfoReturnable<Boolean> cir) {
        int numberOfOffers = bettertrades$displayedOffers().size();
        // Returning without setting a value lets vanilla handle drags that did not start on the
        // scroller.
        if (!this.isDragging) {
            return;
        }

        int fullScrollTopPos = this.topPos + 18;
        int fullScrollBottomPos = fullScrollTopPos + 139;
        int maxScrollOff = Math.max(0, numberOfOffers - 7);
        // The 27-pixel thumb's centre travels 112 pixels (139 minus 27). The fraction along that
        // span times the highest offset, plus 0.5 for rounding, gives the row. With 12 matches
        // (highest offset 5), the midpoint gives 0.5 × 5 + 0.5 = 3.
        float scrolling = ((float)event.y() - fullScrollTopPos - 13.5F) / (fullScrollBottomPos - fullScrollTopPos - 27.0F);
        scrolling = scrolling * maxScrollOff + 0.5F;
        this.scrollOff = Mth.clamp((int)scrolling, 0, maxScrollOff);
        cir.setReturnValue(true);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void bettertrades$mouseClicked(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        int xo = (this.width - this.imageWidth) / 2;
        int yo = (this.height - this.imageHeight) / 2;
        // The scroller strip lies strictly between x offsets 94 and 100, and below y offset 18
        // down to 158 inclusive.
        boolean clickedScroller = event.x() > xo + 94 && event.x() < xo + 100 && event.y() > yo + 18 && event.y() <= yo + 158;
        // Only when the filtered list does not scroll is the click taken over: dragging is cleared
        // and only AbstractContainerScreen's handling runs, so MerchantScreen's own handling
        // cannot begin a drag. In every other case vanilla runs unchanged.
        if (clickedScroller && !bettertrades$canScroll(bettertrades$displayedOffers().size())) {
            this.isDragging = false;
            cir.setReturnValue(super.mouseClicked(event, doubleClick));
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // While the search box has focus it keeps every key but Escape, so letters such as the
        // inventory key and digits are typed instead of closing the screen or swapping slots.
        if (!event.isEscape() && (bettertrades$searchBox.keyPressed(event) || bettertrades$searchBox.canConsumeInput())) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    protected void containerTick() {
        // Vanilla's tick runs first, and then at most one step of the max-trade loop.
        super.containerTick();
        bettertrades$runMaxTradeStep();
    }

    @Unique
    private void bettertrades$extractTradeList(GuiGraphicsExtractor graphics, int mouseX, int mouseY, List<Integer> displayedOffers) {
        MerchantOffers offers = this.menu.getOffers();
        int xo = (this.width - this.imageWidth) / 2;
        int yo = (this.height - this.imageHeight) / 2;
        bettertrades$extractScroller(graphics, xo, yo, mouseX, mouseY, displayedOffers.size());

        // With no matches, only the scroller and the placeholder text are drawn, and the progress
        // bar and tooltips are skipped.
        if (displayedOffers.isEmpty()) {
            graphics.text(this.font, NO_MATCHES, xo + 20, yo + 76, -8355712, false);
            return;
        }

        int offerY = yo + 17;
        int sellItem1X = xo + 10;
        // With 10 matches and scrollOff 3, end is 10, so display positions 3 to 9 are drawn.
        int end = Math.min(displayedOffers.size(), scrollOff + 7);
        for (int displayIndex = scrollOff; displayIndex < end; ++displayIndex) {
            MerchantOffer offer = offers.get(displayedOffers.get(displayIndex));
            int decorHeight = offerY + 2;
            bettertrades$extractAndDecorateCostA(graphics, offer.getCostA(), offer.getBaseCostA(), sellItem1X, decorHeight);

            ItemStack costB = offer.getCostB();
            if (!costB.isEmpty()) {
                graphics.fakeItem(costB, xo + 40, decorHeight);
                graphics.itemDecorations(this.font, costB, xo + 40, decorHeight);
            }

            bettertrades$extractButtonArrows(graphics, offer, xo, decorHeight);
            graphics.fakeItem(offer.getResult(), xo + 73, decorHeight);
            graphics.itemDecorations(this.font, offer.getResult(), xo + 73, decorHeight);
            offerY += 20;
        }

        // The selected offer is found by its original index, so its progress bar still shows when
        // the search hides it.
        if (this.shopItem >= 0 && this.shopItem < offers.size()) {
            MerchantOffer selectedOffer = offers.get(this.shopItem);
            if (this.menu.showProgressBar()) {
                bettertrades$extractProgressBar(graphics, xo, yo, selectedOffer);
            }

            if (selectedOffer.isOutOfStock() && this.isHovering(186, 35, 22, 21, mouseX, mouseY) && this.menu.canRestock()) {
                graphics.setTooltipForNextFrame(this.font, DEPRECATED_TOOLTIP, mouseX, mouseY);
            }
        }

        bettertrades$extractTradeTooltips(graphics, mouseX, mouseY, displayedOffers);
    }

    /**
     * Picks a tooltip from the pointer's horizontal offset within the hovered row: under 20 gives
     * the first cost, between 30 and 50 the second cost if present, and beyond 65 the result. The
     * gaps show nothing.
     */
    @Unique
    private void bettertrades$extractTradeTooltips(GuiGraphicsExtractor graphics, int mouseX, int mouseY, List<Integer> displayedOffers) {
        MerchantOffers offers = this.menu.getOffers();
        for (int row = 0; row < bettertrades$tradeButtons.size(); row++) {
            Button button = bettertrades$tradeButtons.get(row);
            int displayIndex = row + this.scrollOff;
            // Buttons below the last match are hidden, and this bound check also keeps such rows
            // from indexing past the list.
            if (button.isHoveredOrFocused() && displayIndex < displayedOffers.size()) {
                MerchantOffer offer = offers.get(displayedOffers.get(displayIndex));
                if (mouseX < button.getX() + 20) {
                    graphics.setTooltipForNextFrame(this.font, offer.getCostA(), mouseX, mouseY);
                } else if (mouseX < button.getX() + 50 && mouseX > button.getX() + 30) {
                    ItemStack item = offer.getCostB();
                    if (!item.isEmpty()) {
                        graphics.setTooltipForNextFrame(this.font, item, mouseX, mouseY);
                    }
                } else if (mouseX > button.getX() + 65) {
                    graphics.setTooltipForNextFrame(this.font, offer.getResult(), mouseX, mouseY);
                }
            }
        }
    }

    @Unique
    private void bettertrades$extractScroller(GuiGraphicsExtractor graphics, int xo, int yo, int mouseX, int mouseY, int numberOfOffers) {
        // steps is the number of offsets plus one, for example 6 for 12 matches. It exceeds 1
        // exactly when canScroll is true.
        int steps = numberOfOffers + 1 - 7;
        if (steps > 1) {
            // For 12 matches: leftOver = 139 − (27 + 695/6) = −3 and stepHeight = 1 + 0 + 23 = 24.
            // Offsets 0 to 4 place the thumb at 0, 24, 48, 72 and 96, and the last offset, 5, pins
            // it to 113, which is the 139-pixel track less the 27-pixel thumb.
            int leftOver = 139 - (27 + (steps - 1) * 139 / steps);
            int stepHeight = 1 + leftOver / steps + 139 / steps;
            int scrollerYOff = Math.min(113, this.scrollOff * stepHeight);
            if (this.scrollOff == steps - 1) {
                scrollerYOff = 113;
            }

            int scrollerX = xo + 94;
            int scrollerY = yo + 18 + scrollerYOff;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_SPRITE, scrollerX, scrollerY, 6, 27);
            // Asks for a vertical-resize cursor while dragging and a pointing hand while hovering
            // the thumb.
            if (mouseX >= scrollerX && mouseX < xo + 100 && mouseY >= scrollerY && mouseY <= scrollerY + 27) {
                graphics.requestCursor(this.isDragging ? CursorTypes.RESIZE_NS : CursorTypes.POINTING_HAND);
            }
        } else {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SCROLLER_DISABLED_SPRITE, xo + 94, yo + 18, 6, 27);
        }
    }

    @Unique
    private void bettertrades$extractProgressBar(GuiGraphicsExtractor graphics, int xo, int yo, MerchantOffer offer) {
        int traderLevel = this.menu.getTraderLevel();
        int traderXp = this.menu.getTraderXp();
        // At level 5 or above, no bar is drawn at all.
        if (traderLevel >= 5) {
            return;
        }

        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, EXPERIENCE_BAR_BACKGROUND_SPRITE, xo + 136, yo + 16, 102, 5);
        int minXp = VillagerData.getMinXpPerLevel(traderLevel);
        // Below the level's minimum xp, or at a level that cannot rise, only the empty background
        // is drawn.
        if (traderXp < minXp || !VillagerData.canLevelUp(traderLevel)) {
            return;
        }

        // The bar is 102 pixels wide. If a level spanned 10 to 70 xp, the multiplier would be 1.7,
        // and 40 xp would give floor(51) = 51 pixels. A future gain of 20 xp would give 34 pixels,
        // capped at the remaining 51.
        float multiplier = 102.0F / (VillagerData.getMaxXpPerLevel(traderLevel) - minXp);
        int width = Math.min(Mth.floor(multiplier * (traderXp - minXp)), 102);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, EXPERIENCE_BAR_CURRENT_SPRITE, 102, 5, 0, 0, xo + 136, yo + 16, width, 5);

        int futureXp = this.menu.getFutureTraderXp();
        if (futureXp > 0) {
            int futureXpWidth = Math.min(Mth.floor(futureXp * multiplier), 102 - width);
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, EXPERIENCE_BAR_RESULT_SPRITE, 102, 5, width, 0, xo + 136 + width, yo + 16, futureXpWidth, 5);
        }
    }

    @Unique
    private void bettertrades$extractButtonArrows(GuiGraphicsExtractor graphics, MerchantOffer offer, int xo, int decorHeight) {
        if (offer.isOutOfStock()) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, TRADE_ARROW_OUT_OF_STOCK_SPRITE, xo + 60, decorHeight + 3, 10, 9);
        } else {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, TRADE_ARROW_SPRITE, xo + 60, decorHeight + 3, 10, 9);
        }
    }

    @Unique
    private void bettertrades$extractAndDecorateCostA(GuiGraphicsExtractor graphics, ItemStack costA, ItemStack baseCostA, int sellItem1X, int decorHeight) {
        graphics.fakeItem(costA, sellItem1X, decorHeight);
        // When a discount has changed the count, the base count is drawn at the usual place, the
        // current count 14 pixels to the right, and a strikethrough between them. Passing "1"
        // makes a count of one visible, which the default decoration leaves out.
        if (baseCostA.getCount() == costA.getCount()) {
            graphics.itemDecorations(this.font, costA, sellItem1X, decorHeight);
            return;
        }

        graphics.itemDecorations(this.font, baseCostA, sellItem1X, decorHeight, baseCostA.getCount() == 1 ? "1" : null);
        graphics.itemDecorations(this.font, costA, sellItem1X + 14, decorHeight, costA.getCount() == 1 ? "1" : null);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, DISCOUNT_STRIKETHROUGH_SPRITE, sellItem1X + 7, decorHeight + 12, 9, 2);
    }

    @Unique
    private void bettertrades$updateButtonState(List<Integer> displayedOffers) {
        // Rows with an offer behind them: with 9 matches and scrollOff 2, this gives min(7, 7) =
        // 7, and with 4 matches and scrollOff 0 it gives 4.
        int visibleRows = Math.min(7, Math.max(0, displayedOffers.size() - this.scrollOff));
        for (int row = 0; row < bettertrades$tradeButtons.size(); row++) {
            Button button = bettertrades$tradeButtons.get(row);
            button.visible = row < visibleRows;
            button.active = row < visibleRows;
        }

        MerchantOffers offers = this.menu.getOffers();
        for (int row = 0; row < bettertrades$favoriteButtons.length; row++) {
            Button button = bettertrades$favoriteButtons[row];
            int displayIndex = row + this.scrollOff;
            boolean visible = displayIndex < displayedOffers.size();
            button.visible = visible;
            button.active = visible;
            if (visible) {
                MerchantOffer offer = offers.get(displayedOffers.get(displayIndex));
                boolean favorite = TradeFavorites.isFavorite(bettertrades$favoriteScope, offer);
                // A favorited offer shows "x" for removal, and any other offer shows "+".
                button.setMessage(Component.literal(favorite ? "x" : "+"));
                button.setTooltip(Tooltip.create(favorite ? UNFAVORITE_LABEL : FAVORITE_LABEL));
            }
        }

        if (bettertrades$maxButton != null) {
            // Max is enabled whenever an offer is selected, even one that is out of stock;
            // startOrStop then refuses to start.
            boolean selected = this.shopItem >= 0 && this.shopItem < offers.size();
            bettertrades$maxButton.active = selected;
            bettertrades$maxButton.setMessage(bettertrades$pendingMaxTrades > 0 ? STOP_LABEL : MAX_LABEL);
            bettertrades$maxButton.setTooltip(Tooltip.create(bettertrades$pendingMaxTrades > 0 ? STOP_LABEL : MAX_LABEL));
        }
    }

    @Unique
    private List<Button> bettertrades$findTradeButtons() {
        List<Button> buttons = new ArrayList<>();
        for (GuiEventListener child : children()) {
            if (child instanceof Button button
                    && button.getX() == this.leftPos + 5
                    && button.getWidth() == 88
                    && button.getHeight() == 20) {
                buttons.add(button);
            }
        }

        buttons.sort(Comparator.comparingInt(AbstractWidget::getY));
        return buttons;
    }

    @Unique
    private List<Integer> bettertrades$displayedOffers() {
        MerchantOffers offers = this.menu.getOffers();
        // Trimmed and lowercased with Locale.ROOT, so " Emerald " matches an item named "emerald".
        String query = bettertrades$searchBox == null ? "" : bettertrades$searchBox.getValue().trim().toLowerCase(Locale.ROOT);

        List<Integer> favorites = new ArrayList<>();
        List<Integer> normal = new ArrayList<>();
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer offer = offers.get(i);
            if (bettertrades$matchesQuery(offer, query)) {
                if (TradeFavorites.isFavorite(bettertrades$favoriteScope, offer)) {
                    favorites.add(i);
                } else {
                    normal.add(i);
                }
            }
        }

        favorites.addAll(normal);
        return favorites;
    }

    @Unique
    private boolean bettertrades$matchesQuery(MerchantOffer offer, String query) {
        // An empty query keeps every offer; otherwise a match on the result or either cost is
        // enough.
        if (query.isEmpty()) {
            return true;
        }

        return bettertrades$itemNameMatches(offer.getResult(), query)
                || bettertrades$itemNameMatches(offer.getCostA(), query)
                || bettertrades$itemNameMatches(offer.getCostB(), query);
    }

    @Unique
    private boolean bettertrades$itemNameMatches(ItemStack stack, String query) {
        // Empty stacks never match. The hover name includes any custom name, so renamed items
        // match on their new name.
        return !stack.isEmpty() && stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query);
    }

    @Unique
    private void bettertrades$toggleFavorite(int row) {
        int originalIndex = bettertrades$displayIndexToOriginal(row + this.scrollOff);
        MerchantOffers offers = this.menu.getOffers();
        if (originalIndex >= 0 && originalIndex < offers.size()) {
            TradeFavorites.toggle(bettertrades$favoriteScope, offers.get(originalIndex));
            bettertrades$stopMaxTrading();
            bettertrades$clampScroll(bettertrades$displayedOffers().size());
        }
    }

    @Unique
    private int bettertrades$displayIndexToOriginal(int displayIndex) {
        List<Integer> displayedOffers = bettertrades$displayedOffers();
        if (displayIndex < 0 || displayIndex >= displayedOffers.size()) {
            return -1;
        }

        return displayedOffers.get(displayIndex);
    }

    @Unique
    private void bettertrades$selectTrade(int originalIndex) {
        this.shopItem = originalIndex;
        this.menu.setSelectionHint(originalIndex);
        this.menu.tryMoveItems(originalIndex);
        if (this.minecraft.getConnection() != null) {
            this.minecraft.getConnection().send(new ServerboundSelectTradePacket(originalIndex));
        }
    }

    @Unique
    private void bettertrades$startOrStopMaxTrading() {
        if (bettertrades$pendingMaxTrades > 0) {
            bettertrades$stopMaxTrading();
            return;
        }

        MerchantOffers offers = this.menu.getOffers();
        if (this.shopItem < 0 || this.shopItem >= offers.size()) {
            return;
        }

        MerchantOffer offer = offers.get(this.shopItem);
        if (offer.isOutOfStock()) {
            return;
        }

        // Selecting again refills the payment slots before the first shift-click, and the loop
        // then waits for the server to confirm.
        bettertrades$selectTrade(this.shopItem);
        bettertrades$pendingMaxTrades = Math.max(1, offer.getMaxUses() - offer.getUses());
        bettertrades$maxTradeTargetUses = offer.getMaxUses();
        bettertrades$maxTradeEmptyTicks = 0;
        bettertrades$maxTradeCooldownTicks = 0;
        bettertrades$maxTradeFailedRefills = 0;
        bettertrades$waitForServerTradeSync();
    }

    @Unique
    private void bettertrades$runMaxTradeStep() {
        if (bettertrades$pendingMaxTrades <= 0 || this.minecraft == null || this.minecraft.gameMode == null || this.minecraft.player == null) {
            return;
        }

        MerchantOffers offers = this.menu.getOffers();
        if (this.shopItem < 0 || this.shopItem >= offers.size()) {
            bettertrades$stopMaxTrading();
            return;
        }

        MerchantOffer offer = offers.get(this.shopItem);
        // With target 12 and uses 10, two trades remain; once the offer reports 12 uses, the loop
        // stops.
        int remainingByStock = bettertrades$maxTradeTargetUses - offer.getUses();
        if (offer.isOutOfStock() || remainingByStock <= 0) {
            bettertrades$stopMaxTrading();
            return;
        }
        bettertrades$pendingMaxTrades = remainingByStock;

        // A change in state id, or four ticks without one, ends the wait. Waiting ticks return
        // early and never click.
        if (bettertrades$maxTradeWaitingForServer) {
            if (this.menu.getStateId() != bettertrades$maxTradeSyncStateId || bettertrades$maxTradeSyncTicks >= MAX_TRADE_SYNC_WAIT_TICKS) {
                bettertrades$maxTradeWaitingForServer = false;
                bettertrades$maxTradeSyncTicks = 0;
            } else {
                bettertrades$maxTradeSyncTicks++;
                return;
            }
        }

        Slot resultSlot = this.menu.getSlot(RESULT_SLOT);
        // An empty result usually means the payments ran out or have not arrived yet. After the
        // empty-tick limit, the trade is selected again to pull more payment from the inventory,
        // at most three times in a row.
        if (!resultSlot.hasItem()) {
            bettertrades$maxTradeEmptyTicks++;
            if (bettertrades$maxTradeEmptyTicks > MAX_TRADE_EMPTY_RETRY_TICKS) {
                if (bettertrades$maxTradeFailedRefills >= MAX_TRADE_FAILED_REFILLS) {
                    bettertrades$stopMaxTrading();
                    return;
                }

                bettertrades$maxTradeEmptyTicks = 0;
                bettertrades$maxTradeFailedRefills++;
                bettertrades$selectTrade(this.shopItem);
                bettertrades$waitForServerTradeSync();
            }
            return;
        }

        // With no empty slot and no partial stack of the same item, a shift-click has nowhere to
        // put the result, so the loop ends.
        if (this.minecraft.player.getInventory().getFreeSlot() < 0 && !bettertrades$canMergeResultIntoInventory(resultSlot.getItem())) {
            bettertrades$stopMaxTrading();
            return;
        }

        bettertrades$maxTradeEmptyTicks = 0;
        bettertrades$maxTradeFailedRefills = 0;
        // A quick move on the result slot is a shift-click, which takes one result into the
        // inventory.
        this.slotClicked(resultSlot, resultSlot.index, 0, ContainerInput.QUICK_MOVE);
    }

    @Unique
    private boolean bettertrades$canMergeResultIntoInventory(ItemStack result) {
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            // Only a partial stack of the same item with the same components counts as room, and
            // only in the main slots, which the shift-click fills.
            ItemStack stack = this.minecraft.player.getInventory().getItem(i);
            if (!stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, result) && stack.getCount() < stack.getMaxStackSize()) {
                return true;
            }
        }
        return false;
    }

    @Unique
    private void bettertrades$waitForServerTradeSync() {
        // Records the current state id, so the wait ends on the next change the server makes.
        bettertrades$waitForServerTradeSync(this.menu.getStateId());
    }

    @Unique
    private void bettertrades$waitForServerTradeSync(int stateId) {
        bettertrades$maxTradeWaitingForServer = true;
        bettertrades$maxTradeSyncStateId = stateId;
        bettertrades$maxTradeSyncTicks = 0;
    }

    @Unique
    private void bettertrades$stopMaxTrading() {
        bettertrades$pendingMaxTrades = 0;
        bettertrades$maxTradeTargetUses = 0;
        bettertrades$maxTradeEmptyTicks = 0;
        bettertrades$maxTradeCooldownTicks = 0;
        bettertrades$maxTradeSyncStateId = 0;
        bettertrades$maxTradeSyncTicks = 0;
        bettertrades$maxTradeFailedRefills = 0;
        bettertrades$maxTradeWaitingForServer = false;
    }

    @Unique
    private void bettertrades$clampScroll(int numberOfOffers) {
        // With 4 matches the offset becomes 0; with 12 matches an offset of 9 drops to 5. A list
        // that fits in seven rows also ends any drag.
        int maxScrollOff = Math.max(0, numberOfOffers - 7);
        this.scrollOff = Mth.clamp(this.scrollOff, 0, maxScrollOff);
        if (!bettertrades$canScroll(numberOfOffers)) {
            this.isDragging = false;
        }
    }

    @Unique
    private boolean bettertrades$canScroll(int numberOfOffers) {
        // Seven rows are visible, so scrolling needs an eighth match.
        return numberOfOffers > 7;
    }
}
