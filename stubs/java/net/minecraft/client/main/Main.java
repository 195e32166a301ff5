// Stand-in for the game's client start: boots the stand-in client (and with it the loader), then
// reads commands from standard input, one a line, in place of the player's mouse and keyboard.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;

public final class Main {
    private static final String USAGE = "usage: villager NAME [LEVEL XP] | offer COSTA [COSTB] RESULT MAXUSES [USES [PRICEDIFF]]"
            + " | give COUNTxITEM | use | type TEXT | click X Y | scroll X Y AMOUNT | drag X Y | tick [N] | show [X Y]";

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // Unlike the game's Main, which parses many options and runs the client, this stub reads
        // only --gameDir as the first two arguments and then drives the client from lines on
        // standard input.
        File gameDir = new File(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
        Minecraft minecraft = new Minecraft(gameDir);
        Villager villager = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].equals("villager")) {
                    boolean levelled = words.length > 3;
                    villager = new Villager(words[1], levelled ? Integer.parseInt(words[2]) : 1, levelled ? Integer.parseInt(words[3]) : 0);
                } else if (words[0].equals("offer")) {
                    villager.getOffers().add(MerchantOffer.parse(line.trim().substring("offer".length()).trim()));
                } else if (words[0].equals("give")) {
                    minecraft.player.getInventory().add(ItemStack.parse(words[1]));
                } else if (words[0].equals("use")) {
                    minecraft.gameMode.interact(minecraft.player, villager, InteractionHand.MAIN_HAND);
                } else if (words[0].equals("type")) {
                    // Each character is a key press, then a typed character, as the keyboard sends them.
                    for (char character : line.trim().substring("type".length()).trim().toCharArray()) {
                        minecraft.screen.keyPressed(new KeyEvent(Character.toUpperCase(character)));
                        if (minecraft.screen != null) {
                            minecraft.screen.charTyped(character);
                        }
                    }
                } else if (words[0].equals("click")) {
                    minecraft.screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2])), false);
                } else if (words[0].equals("scroll")) {
                    minecraft.screen.mouseScrolled(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0, Double.parseDouble(words[3]));
                } else if (words[0].equals("drag")) {
                    minecraft.screen.mouseDragged(new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2])), 0, 0);
                } else if (words[0].equals("tick")) {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        minecraft.screen.tick();
                    }
                } else if (words[0].equals("show")) {
                    show(minecraft.screen, words.length > 2 ? Integer.parseInt(words[1]) : -1, words.length > 2 ? Integer.parseInt(words[2]) : -1);
                } else {
                    System.out.println(USAGE);
                }
            } catch (RuntimeException e) {
                // A wrong line (a bad number, no villager or no open screen yet) leaves the client running.
                System.out.println(USAGE);
            }
        }
    }

    private static void show(AbstractContainerScreen<?> screen, int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractContents(graphics, mouseX, mouseY, 0);
        graphics.lines.forEach(System.out::println);
        System.out.println("--");
    }
}
