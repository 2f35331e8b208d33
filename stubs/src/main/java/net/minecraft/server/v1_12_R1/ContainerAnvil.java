// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.inventory.InventoryView;

/** Anvil screen: slot 0 input, 1 second input, 2 result (the input named with the typed text). */
public class ContainerAnvil extends Container {
    private final InventoryView view;

    public ContainerAnvil(PlayerInventory playerinventory, World world, BlockPosition position, EntityHuman entityhuman) {
        this.view = new InventoryView(new CraftInventory(null, 3, "Repairing"), playerinventory.getBukkitInventory(),
                entityhuman.getBukkitEntity(), "Repairing");
    }

    @Override
    public InventoryView getBukkitView() {
        return view;
    }
}
