// Stand-in for Iron's Spells' helpers.
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

public final class Utils {
    /** What the player wears in the spellbook slot. */
    public static ItemStack getPlayerSpellbookStack(LocalPlayer player) {
        return player.spellbook;
    }

    private Utils() {
    }
}
