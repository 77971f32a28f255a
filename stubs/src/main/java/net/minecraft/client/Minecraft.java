// Stand-in for the game client: the local player, level, open screen, options and font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Opens the screen and lays out its widgets for the window's size; null closes it. */
    public void setScreen(Screen screen) {
        // The old screen gets no removed() call here, unlike in Minecraft's setScreen.
        this.screen = screen;
        if (screen != null) screen.init(this, GuiGraphics.WIDTH, GuiGraphics.HEIGHT);
    }
}
