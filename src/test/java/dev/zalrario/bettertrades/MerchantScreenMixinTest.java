package dev.zalrario.bettertrades;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

import org.junit.jupiter.api.Test;

/** The jobs of the mod, through the stand-in client; all share one client, as TradeFavorites keeps its set. */
class MerchantScreenMixinTest {
    private static final File FAVORITES = new File("target/test-game/config/better-villager-trading-favorites.txt");
    private static final Minecraft MINECRAFT;
    private static final Inventory INVENTORY;
    private static final String MAX_BUTTON = "button \"Max\" at 175,15 44x18";
    private static final String[] SHOP = {"1xemerald 6xbread 16", "20xwheat 1xemerald 16", "3xemerald 1xbook 1xenchanted_book 12",
        "5xgolden_carrot 1xemerald 12", "1xemerald 2xbread 1xcake 12"};

    static {
        FAVORITES.delete();
        MINECRAFT = new Minecraft(new File("target/test-game"));
        INVENTORY = MINECRAFT.player.getInventory();
    }

    /** Offers are "COSTA [COSTB] RESULT MAXUSES [USES [PRICEDIFF]]"; the player right-clicks with an empty inventory. */
    private static MerchantScreen open(Villager villager, String... offers) {
        for (String offer : offers) {
            villager.getOffers().add(MerchantOffer.parse(offer));
        }
        Arrays.fill(INVENTORY.items, ItemStack.EMPTY);
        MINECRAFT.gameMode.interact(MINECRAFT.player, villager, InteractionHand.MAIN_HAND);
        return (MerchantScreen) MINECRAFT.screen;
    }

    private static List<String> show(MerchantScreen screen, int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractContents(graphics, mouseX, mouseY, 0);
        return graphics.lines;
    }

    private static String firstResult(MerchantScreen screen) {
        return show(screen, -1, -1).stream().filter(line -> line.endsWith(" at 148,56")).findFirst().orElse("none");
    }

    private static void click(MerchantScreen screen, double x, double y) {
        screen.mouseClicked(new MouseButtonEvent(x, y), false);
    }

    private static void search(MerchantScreen screen, String text) {
        screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).findFirst().orElseThrow().setValue(text);
    }

    private static List<String> saved(String prefix) throws IOException {
        return Files.readAllLines(FAVORITES.toPath()).stream().filter(line -> line.startsWith(prefix)).toList();
    }

    /** Selects the first row with the given payment, clicks Max, and ticks. */
    private static MerchantOffer max(MerchantScreen screen, String give, int ticks) {
        INVENTORY.add(ItemStack.parse(give));
        click(screen, 81, 56);
        click(screen, 176, 16);
        return tick(screen, ticks);
    }

    private static MerchantOffer tick(MerchantScreen screen, int ticks) {
        for (int i = 0; i < ticks; i++) {
            screen.tick();
        }
        return screen.getMenu().getOffers().get(0);
    }

    @Test
    void loaderAppliesTheMixinToTheOpenedScreen() {
        List<String> lines = show(open(new Villager("load", 1, 0), SHOP), -1, -1);
        assertTrue(lines.containsAll(List.of("editbox hint \"Search trades\" at 80,15 88x18", MAX_BUTTON)), lines::toString);
    }

    @Test
    void searchKeepsOffersNamedInResultOrEitherCost() {
        MerchantScreen screen = open(new Villager("search", 1, 0), SHOP);
        search(screen, " BREAD ");
        assertEquals(List.of("item minecraft:emerald at 85,56", "item minecraft:bread at 148,56", "item minecraft:emerald at 85,76",
                "item minecraft:bread at 115,76", "item minecraft:cake at 148,76"),
                show(screen, -1, -1).stream().filter(line -> line.startsWith("item ")).toList());

        search(screen, "diamond");
        assertTrue(show(screen, -1, -1).contains("text \"No matches\" at 95,113"));
        for (AbstractWidget widget : screen.children()) {
            boolean row = widget.getHeight() == 20 || widget.getWidth() == 18;
            assertFalse(row && (widget.visible || widget.active), () -> widget.getX() + "," + widget.getY());
        }

        // The focused box keeps the inventory key E, and the screen stays open.
        click(screen, 120, 16);
        assertTrue(screen.keyPressed(new KeyEvent('E')) && screen.charTyped('e'));
        assertEquals(screen, MINECRAFT.screen);
    }

    @Test
    void scrollingStaysWithinTheFilteredList() {
        String[] offers = new String[10];
        for (int i = 0; i < 10; i++) {
            offers[i] = "1xemerald 1x" + (i < 8 ? "item_" + i : "stick") + " 4";
        }
        MerchantScreen screen = open(new Villager("scroll", 1, 0), offers);
        screen.mouseScrolled(120, 100, 0, -100);
        assertEquals("item minecraft:item_3 at 148,56", firstResult(screen));

        // The wheel and the scroller stop at the end of the eight matches, and a search goes back to the top.
        search(screen, "item");
        assertEquals("item minecraft:item_0 at 148,56", firstResult(screen));
        screen.mouseScrolled(120, 100, 0, -100);
        assertEquals("item minecraft:item_1 at 148,56", firstResult(screen));
        search(screen, "item");
        click(screen, 172, 60);
        screen.mouseDragged(new MouseButtonEvent(172, 195), 0, 100);
        assertEquals("item minecraft:item_1 at 148,56", firstResult(screen));

        // A click on the scroller while the matches fit in seven rows starts no drag.
        search(screen, "item 2");
        click(screen, 172, 60);
        search(screen, "");
        screen.mouseDragged(new MouseButtonEvent(172, 195), 0, 100);
        assertEquals("item minecraft:item_0 at 148,56", firstResult(screen));
    }

    @Test
    void tradeListShowsDiscountsStockTooltipsAndTheTradersXp() {
        MerchantScreen screen = open(new Villager("draw", 2, 40), "10xemerald 1xbook 1xenchanted_book 12 0 -2", "1xemerald 6xbread 3 3");
        List<String> lines = show(screen, 81, 60);
        assertTrue(lines.containsAll(List.of("count 10 at 85,56", "count 8 at 99,56", "sprite container/villager/discount_strikethrough at 92,68 9x2",
                "sprite container/villager/trade_arrow at 135,59 10x9", "sprite container/villager/trade_arrow_out_of_stock at 135,79 10x9",
                "tooltip Emerald")), lines::toString);
        assertTrue(show(screen, 115, 60).contains("tooltip Book") && show(screen, 150, 80).contains("tooltip Bread"));
        assertFalse(show(screen, 108, 60).stream().anyMatch(line -> line.startsWith("tooltip")));

        INVENTORY.add(ItemStack.parse("64xemerald"));
        INVENTORY.add(ItemStack.parse("1xbook"));
        click(screen, 81, 56);
        assertTrue(show(screen, -1, -1).containsAll(List.of("sprite container/villager/experience_bar_current at 211,53 51x5",
                "sprite container/villager/experience_bar_result at 262,53 3x5")));
        click(screen, 81, 76);
        assertTrue(show(screen, 262, 73).contains("tooltip merchant.deprecated"));
    }

    @Test
    void favoriteIsListedFirstAndSavedSortedUntilRemoved() throws IOException {
        MerchantScreen screen = open(new Villager("fav", 1, 0), "1xemerald 1xapple 4", "1xemerald 1xsugar 4", "1xemerald 1xbeef 4");
        click(screen, 55, 76);
        List<String> lines = show(screen, -1, -1);
        assertTrue(lines.containsAll(List.of("item minecraft:sugar at 148,56", "button \"x\" at 53,54 18x18", "button \"+\" at 53,74 18x18")), lines::toString);

        click(screen, 55, 76);
        String key = "v2|entity:minecraft:villager:" + UUID.nameUUIDFromBytes("fav".getBytes()) + "|minecraft:emerald@1#0|empty->";
        assertEquals(List.of(key + "minecraft:apple@1#0", key + "minecraft:sugar@1#0"), saved(key));
        click(screen, 55, 56);
        assertEquals(List.of(key + "minecraft:sugar@1#0"), saved(key));
    }

    @Test
    void favoritesStayWithTheMerchantTheyWereMadeAt() {
        MerchantScreen first = open(new Villager("first", 1, 0), "1xemerald 1xpaper 4", "1xemerald 1xmelon 4");
        click(first, 55, 76);
        assertEquals("item minecraft:melon at 148,56", firstResult(first));
        MerchantScreen second = open(new Villager("second", 1, 0), "1xemerald 1xpaper 4", "1xemerald 1xmelon 4");
        assertEquals("item minecraft:paper at 148,56", firstResult(second));
    }

    @Test
    void rowOfFilteredListSelectsTheRealOffer() throws ReflectiveOperationException {
        MerchantScreen screen = open(new Villager("select", 1, 0), SHOP);
        INVENTORY.add(ItemStack.parse("20xgolden_carrot"));
        search(screen, "carrot");
        click(screen, 81, 56);

        var shopItem = MerchantScreen.class.getDeclaredField("shopItem");
        shopItem.setAccessible(true);
        assertEquals(3, shopItem.getInt(screen));
        assertEquals(3, screen.getMenu().getSelectionHint());
        assertTrue(show(screen, -1, -1).containsAll(List.of("slot 0 minecraft:golden_carrot 20", "slot 2 minecraft:emerald 1")));
        List<Object> sent = MINECRAFT.getConnection().sent;
        assertEquals("select trade 3", sent.get(sent.size() - 1).toString());
    }

    @Test
    void maxTradesUntilOutOfStockAndStopEndsTheRun() {
        MerchantScreen screen = open(new Villager("max", 1, 0), "2xemerald 1xbread 5 2");
        max(screen, "10xemerald", 1);
        assertTrue(show(screen, -1, -1).contains("button \"Stop\" at 175,15 44x18"));
        assertEquals(5, tick(screen, 30).getUses());
        assertTrue(show(screen, -1, -1).containsAll(List.of("slot 0 minecraft:emerald 4", "slot 3 minecraft:bread 3", MAX_BUTTON)));

        MerchantScreen stopped = open(new Villager("stop", 1, 0), "2xemerald 1xbread 5 2");
        max(stopped, "10xemerald", 5);
        click(stopped, 176, 16);
        assertEquals(3, tick(stopped, 30).getUses());

        MerchantScreen switched = open(new Villager("switch", 1, 0), "2xemerald 1xbread 5 2", "1xemerald 1xcake 5");
        max(switched, "10xemerald", 5);
        click(switched, 81, 76);
        tick(switched, 30);
        assertEquals(0, switched.getMenu().getOffers().get(1).getUses());
    }

    @Test
    void maxStopsWhenPaymentOrRoomRunsOutAndNeverStartsOnUsedUpOffer() {
        MerchantScreen poor = open(new Villager("poor", 1, 0), "2xemerald 1xbread 3");
        assertEquals(1, max(poor, "3xemerald", 60).getUses());
        assertTrue(show(poor, -1, -1).contains(MAX_BUTTON));

        MerchantScreen full = open(new Villager("full", 1, 0), "2xemerald 1xbread 3");
        INVENTORY.add(ItemStack.parse("2xemerald"));
        click(full, 81, 56);
        for (int i = 0; i < INVENTORY.getContainerSize(); i++) {
            INVENTORY.add(ItemStack.parse("64xdirt"));
        }
        assertEquals(0, max(full, "0xemerald", 30).getUses());
        assertTrue(show(full, -1, -1).contains(MAX_BUTTON));

        MerchantScreen usedUp = open(new Villager("used", 1, 0), "2xemerald 1xbread 3 3");
        max(usedUp, "9xemerald", 1);
        assertTrue(show(usedUp, -1, -1).contains(MAX_BUTTON));
    }
}
