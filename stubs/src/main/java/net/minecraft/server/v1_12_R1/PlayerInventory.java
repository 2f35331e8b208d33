// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;

public class PlayerInventory {
    public final EntityHuman player;
    private final CraftInventoryPlayer bukkit;

    public PlayerInventory(EntityHuman player) {
        this.player = player;
        this.bukkit = new CraftInventoryPlayer(this);
    }

    public CraftInventoryPlayer getBukkitInventory() {
        return bukkit;
    }
}
