// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.event;

/** Handlers are called in this order. */
public enum EventPriority {
    /**
     * Bukkit also has LOW, HIGHEST and MONITOR.
     */
    LOWEST, NORMAL, HIGH
}
