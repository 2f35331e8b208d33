// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers every @EventHandler method of the listener. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Calls the handlers for the event, LOWEST priority first. */
    void callEvent(Event event);

    Plugin[] getPlugins();
}
