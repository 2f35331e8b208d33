// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.scheduler;

import java.util.List;

import org.bukkit.plugin.Plugin;

/** 20 ticks a second on the main thread; delays and periods are in ticks. */
public interface BukkitScheduler {
    BukkitTask runTask(Plugin plugin, Runnable task);

    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);

    void cancelTask(int taskId);

    boolean isQueued(int taskId);

    boolean isCurrentlyRunning(int taskId);

    List<BukkitTask> getPendingTasks();

    List<BukkitWorker> getActiveWorkers();
}
