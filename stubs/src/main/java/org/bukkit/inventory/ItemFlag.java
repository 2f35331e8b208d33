// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.inventory;

public enum ItemFlag {
    /**
     * Only two of Bukkit's flags.
     */
    HIDE_ENCHANTS, HIDE_ATTRIBUTES
}
