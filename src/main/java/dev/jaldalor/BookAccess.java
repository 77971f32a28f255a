/*
 * Reads the local player's equipped spellbook from Iron's Spellbooks on the client and turns
 * 1-based book slots into the spell-wheel index that quick casting needs. book() and container()
 * give ItemStack.EMPTY or null when there is no player or no spell container, so every caller can
 * rely on that instead of catching errors. spell() sits on top of container(), and signature() and
 * resolve() both build on spell(). signature() fingerprints the item and slot contents so a change
 * can be detected between calls, and resolve() maps a slot to its position among the selection
 * options.
 */
package dev.jaldalor;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.compat.Curios;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public final class BookAccess {
    public static ItemStack book() {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return ItemStack.EMPTY;
        // Utils.getPlayerSpellbookStack can yield null; it is turned into EMPTY so callers never
        // see null.
        ItemStack s = Utils.getPlayerSpellbookStack(p);
        return s == null ? ItemStack.EMPTY : s;
    }

    public static ISpellContainer container() {
        ItemStack s = book();
        return ISpellContainer.isSpellContainer(s) ? ISpellContainer.get(s) : null;
    }

    public static SpellData spell(int oneBasedSlot) {
        ISpellContainer c = container();
        // Valid slots run from 1 to getMaxSpellCount(); with 8 slots, 0 and 9 both give
        // SpellData.EMPTY.
        if (c == null || oneBasedSlot < 1 || oneBasedSlot > c.getMaxSpellCount()) return SpellData.EMPTY;
        SpellData d = c.getSpellAtIndex(oneBasedSlot - 1);
        return d == null ? SpellData.EMPTY : d;
    }

    public static String signature() {
        ISpellContainer c = container();
        if (c == null) return "";
        // Format is the item registry id followed by one "|spellId:level:locked" segment per slot,
        // empty slots included. Any swap, relock or level change therefore alters the string.
        StringBuilder s = new StringBuilder(BuiltInRegistries.ITEM.getKey(book().getItem()).toString());
        for (int i = 1; i <= c.getMaxSpellCount(); i++) {
            SpellData d = spell(i);
            s.append('|').append(d.getSpell().getSpellId())
                    .append(':').append(d.getLevel())
                    .append(':').append(d.isLocked());
        }
        return s.toString();
    }

    /** Wheel index of the spell in the given book slot; -1 means unavailable. */
    public static int resolve(int slot, String spellId) {
        LocalPlayer player = Minecraft.getInstance().player;
        ISpellContainer c = container();
        if (player == null || c == null) return -1;
        SpellData raw = spell(slot);
        // Rejects an empty or locked slot, or one whose spell id no longer matches the expected
        // one.
        if (raw == SpellData.EMPTY || raw.isLocked() || !raw.getSpell().getSpellId().equals(spellId)) return -1;

        // Finds the slot's position among the container's active spells. For example, with active
        // spells at book indexes 0, 2 and 4, book slot 5 (index 4) gives local = 2.
        List<SpellSlot> active = c.getActiveSpells();
        int local = -1;
        for (int i = 0; i < active.size(); i++) {
            if (active.get(i).index() == slot - 1) {
                local = i;
                break;
            }
        }
        if (local < 0) return -1;

        // Only spellbook-slot options with the same local position, spell id and level match. The
        // returned i is the position in the full options list, which may also hold options from
        // other sources, so it can differ from local.
        List<SpellSelectionManager.SelectionOption> options = new SpellSelectionManager(player).getAllSpells();
        for (int i = 0; i < options.size(); i++) {
            SpellSelectionManager.SelectionOption option = options.get(i);
            if (option.slot.equals(Curios.SPELLBOOK_SLOT)
                    && option.slotIndex == local
                    && option.spellData.getSpell().getSpellId().equals(spellId)
                    && option.spellData.getLevel() == raw.getLevel()) return i;
        }
        return -1;
    }

    /**
     * Static helpers only; never instantiated.
     */
    private BookAccess() {
    }
}
