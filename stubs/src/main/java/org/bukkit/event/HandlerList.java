// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.event;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import standin.Plugins;

public final class HandlerList {
    /** Drops every listener the plug-in registered. */
    public static void unregisterAll(Plugin plugin) {
        ((Plugins) Bukkit.getServer().getPluginManager()).unregisterAll(plugin);
    }
}
