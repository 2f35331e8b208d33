// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;

public class PlayerInventory {
    private final CraftInventoryPlayer bukkit = new CraftInventoryPlayer();

    public CraftInventoryPlayer getBukkitInventory() {
        return bukkit;
    }
}
