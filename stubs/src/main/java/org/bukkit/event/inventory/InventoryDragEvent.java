// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

/** The stand-in has no drags to fire, so nothing reads whether one was cancelled. */
public class InventoryDragEvent extends InventoryEvent {
    public InventoryDragEvent(InventoryView view) {
        super(view);
    }

    public HumanEntity getWhoClicked() {
        return transaction.getPlayer();
    }

    public void setCancelled(boolean cancel) {
    }
}
