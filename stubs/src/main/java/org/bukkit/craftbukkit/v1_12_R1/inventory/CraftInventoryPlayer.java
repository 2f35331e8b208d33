// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 41 slots: 0-8 hotbar (0 held), 9-35 storage, 36-39 boots to helmet, 40 off hand. */
public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    public CraftInventoryPlayer() {
        super(null, 41, "Inventory");
    }

    @Override
    public ItemStack[] getStorageContents() {
        return Arrays.copyOfRange(items, 0, 36);
    }

    @Override
    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(items, 36, 40);
    }

    @Override
    public ItemStack getItemInMainHand() {
        // Always slot 0, where CraftBukkit uses the player's selected hotbar slot.
        return items[0] == null ? new ItemStack(Material.AIR) : items[0];
    }

    @Override
    public ItemStack getItemInOffHand() {
        return items[40] == null ? new ItemStack(Material.AIR) : items[40];
    }
}
