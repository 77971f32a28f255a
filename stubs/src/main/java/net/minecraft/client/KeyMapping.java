// Stand-in for a key mapping: a key code, whether it is held, and the clicks not yet consumed.
package net.minecraft.client;

public class KeyMapping {
    public final String name;
    public final int key;
    public final String category;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    /** Pressing the key counts one click; releasing it only lets it go. */
    public void setDown(boolean down) {
        // Clicks are counted here. In Minecraft, setDown only sets the held flag, and
        // KeyMapping.click counts presses.
        if (down && !this.down) clicks++;
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    /** Hands out the pending clicks one at a time. */
    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
