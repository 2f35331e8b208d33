// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/** An async task while it runs. */
public interface BukkitWorker {
    int getTaskId();

    Plugin getOwner();

    Thread getThread();
}
