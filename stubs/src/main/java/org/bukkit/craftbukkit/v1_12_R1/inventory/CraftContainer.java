// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import net.minecraft.server.v1_12_R1.Container;
import net.minecraft.server.v1_12_R1.EntityHuman;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** The screen of a Bukkit inventory over the player's own inventory. */
public class CraftContainer extends Container {
    private final InventoryView view;

    public CraftContainer(Inventory top, EntityHuman human) {
        this.view = new InventoryView(top, human.inventory.getBukkitInventory(), human.getBukkitEntity(), top.getTitle());
    }

    @Override
    public InventoryView getBukkitView() {
        return view;
    }
}
