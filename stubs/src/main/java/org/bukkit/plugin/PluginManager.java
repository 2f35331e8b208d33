// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers every @EventHandler method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);

    Plugin[] getPlugins();
}
