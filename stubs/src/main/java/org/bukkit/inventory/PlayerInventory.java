// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.inventory;

/** Slots 0-8 hotbar, 9-35 storage, 36-39 boots, leggings, chestplate, helmet, 40 off hand. */
public interface PlayerInventory extends Inventory {
    ItemStack[] getStorageContents();

    ItemStack[] getArmorContents();

    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();
}
