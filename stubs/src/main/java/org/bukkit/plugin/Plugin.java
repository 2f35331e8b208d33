// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
