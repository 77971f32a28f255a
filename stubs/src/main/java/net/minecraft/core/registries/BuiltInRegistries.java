// Stand-in for the game's registries: the item registry gives an item's id.
package net.minecraft.core.registries;

import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Items ITEM = new Items();

    public static final class Items {
        /**
         * Returns the id as a plain String, where Minecraft's item registry returns a
         * ResourceLocation.
         */
        public String getKey(Item item) {
            return item.id;
        }
    }

    private BuiltInRegistries() {
    }
}
