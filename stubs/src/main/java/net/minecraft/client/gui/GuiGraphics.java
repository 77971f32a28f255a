// Stand-in for the renderer: it keeps the texts drawn, in order, for the host to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** The GUI-scaled size of a 1280x720 window at GUI scale 3. */
    public static final int WIDTH = 427, HEIGHT = 240;
    public final List<String> drawn = new ArrayList<>();

    public int guiWidth() {
        return WIDTH;
    }

    /**
     * Nothing is filled here, whereas Minecraft fills the rectangle with the color.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        if (!text.isEmpty()) drawn.add(text);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawWordWrap(Font font, Component text, int x, int y, int width, int color) {
        // The text stays on one line here, whereas Minecraft wraps it to the width.
        drawString(font, text, x, y, color);
    }
}
