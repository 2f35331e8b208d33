// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.inventory.InventoryView;

/** A screen on the server side; windowId matches the client's window. */
public abstract class Container {
    public int windowId;

    /** The stand-in has no client to keep in step, so listeners are not needed. */
    public void addSlotListener(EntityPlayer listener) {
    }

    public abstract InventoryView getBukkitView();
}
