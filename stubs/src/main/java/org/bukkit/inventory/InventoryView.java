// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * An open screen: the top inventory, then the player's storage rows (slots 9-35) and hotbar (0-8) as
 * raw slots top.size + 0..35.
 */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;
    private volatile String title;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    /** The title the player sees. */
    public String getTitle() {
        return title;
    }

    /** Stand-in: a re-sent open-window packet retitles the screen. */
    public void setTitle(String title) {
        this.title = title;
    }

    public int countSlots() {
        return top.getSize() + 36;
    }

    public Inventory getInventory(int rawSlot) {
        return rawSlot < top.getSize() ? top : bottom;
    }

    public int convertSlot(int rawSlot) {
        int i = rawSlot - top.getSize();
        if (i < 0) {
            return rawSlot;
        }
        return i < 27 ? i + 9 : i - 27;
    }

    public ItemStack getItem(int rawSlot) {
        return getInventory(rawSlot).getItem(convertSlot(rawSlot));
    }
}
