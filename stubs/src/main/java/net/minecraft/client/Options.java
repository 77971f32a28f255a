// Stand-in for the game's options: the key mappings and whether the HUD is hidden.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, "key.categories.gameplay");
    public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
    /** The mappings registered by mods, which keyboard keys are matched against. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public boolean hideGui;
}
