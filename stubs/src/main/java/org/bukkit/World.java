// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit;

public interface World {
    String getName();
}
