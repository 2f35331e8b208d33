// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    String getTitle();

    /** The stored stack itself (changing it changes the slot), or null for an empty slot. */
    ItemStack getItem(int index);

    /** Stores a copy; null or AIR empties the slot. */
    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void clear();

    InventoryHolder getHolder();
}
