// Stand-in for an item stack: its item and, for a spell book, the spell container it holds.
package net.minecraft.world.item;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item("minecraft:air"), null);
    private final Item item;
    public final ISpellContainer spells;

    /**
     * Has no count, and the spells are a plain field.
     */
    public ItemStack(Item item, ISpellContainer spells) {
        this.item = item;
        this.spells = spells;
    }

    public Item getItem() {
        return item;
    }
}
