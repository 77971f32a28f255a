// Stand-in for Iron's Spells' cast wheel: the active spells of the worn spell book, in book order.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.compat.Curios;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

public class SpellSelectionManager {
    private final List<SelectionOption> options = new ArrayList<>();

    public SpellSelectionManager(LocalPlayer player) {
        ItemStack book = Utils.getPlayerSpellbookStack(player);
        if (!ISpellContainer.isSpellContainer(book)) return;
        List<SpellSlot> active = ISpellContainer.get(book).getActiveSpells();
        for (int i = 0; i < active.size(); i++)
            options.add(new SelectionOption(active.get(i).spellData(), Curios.SPELLBOOK_SLOT, i));
    }

    public List<SelectionOption> getAllSpells() {
        return options;
    }

    /** A wheel entry: the spell, the equipment slot it comes from and its place among that slot's spells. */
    public static class SelectionOption {
        public final SpellData spellData;
        public final String slot;
        public final int slotIndex;

        public SelectionOption(SpellData spellData, String slot, int slotIndex) {
            this.spellData = spellData;
            this.slot = slot;
            this.slotIndex = slotIndex;
        }
    }
}
