// Stand-in for the game's client: one player with an empty inventory, the game mode, the server
// connection and the open screen. Creating it hands over to the stand-in loader.
package net.minecraft.client;

import java.io.File;

import net.fabricmc.loader.standin.LoaderClassLoader;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Player player = new Player();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public AbstractContainerScreen<?> screen;
    private final ClientPacketListener connection = new ClientPacketListener();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
        LoaderClassLoader.startClient();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Opens a screen on the 427 x 240 GUI. */
    public void setScreen(AbstractContainerScreen<?> screen) {
        this.screen = screen;
        screen.init(this, 427, 240);
    }
}
