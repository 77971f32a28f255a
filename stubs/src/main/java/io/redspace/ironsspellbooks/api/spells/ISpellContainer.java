// Stand-in for a spell book's spell container, held by its item stack.
package io.redspace.ironsspellbooks.api.spells;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    int getMaxSpellCount();

    SpellData getSpellAtIndex(int index);

    /** The filled slots, with their index in the book. */
    List<SpellSlot> getActiveSpells();

    static boolean isSpellContainer(ItemStack stack) {
        return stack.spells != null;
    }

    static ISpellContainer get(ItemStack stack) {
        return stack.spells;
    }

    /** A row of slots, SpellData.EMPTY where a slot is empty. */
    record Slots(List<SpellData> slots) implements ISpellContainer {
        public int getMaxSpellCount() {
            return slots.size();
        }

        public SpellData getSpellAtIndex(int index) {
            return slots.get(index);
        }

        public List<SpellSlot> getActiveSpells() {
            return IntStream.range(0, slots.size()).filter(i -> slots.get(i) != SpellData.EMPTY)
                    .mapToObj(i -> new SpellSlot(slots.get(i), i)).toList();
        }
    }
}
