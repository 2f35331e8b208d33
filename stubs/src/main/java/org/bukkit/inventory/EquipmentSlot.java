// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.inventory;

public enum EquipmentSlot {
    /**
     * Only HAND here; Bukkit's enum also has OFF_HAND and the armour slots.
     */
    HAND
}
