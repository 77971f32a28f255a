// Stand-in for an item type, known by its registry id.
package net.minecraft.world.item;

public class Item {
    public final String id;

    /**
     * Takes its id directly, whereas Minecraft builds an Item from Item.Properties.
     */
    public Item(String id) {
        this.id = id;
    }
}
