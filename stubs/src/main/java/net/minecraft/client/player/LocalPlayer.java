// Stand-in for the local player: alive or not, creative or not, and the spell book worn.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer {
    private final UUID uuid = UUID.randomUUID();
    public boolean alive = true;
    public boolean creative;
    /** What the player wears in the Curios spellbook slot. */
    public ItemStack spellbook = ItemStack.EMPTY;

    public boolean isAlive() {
        return alive;
    }

    public boolean isCreative() {
        return creative;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** Chat, printed as it comes. */
    public void displayClientMessage(Component message, boolean overlay) {
        // The overlay flag is ignored and every message goes to standard output, whereas Minecraft
        // shows an overlay message above the hotbar instead of in chat.
        System.out.println("[chat] " + message.getString());
    }
}
