// Stand-in server: the scheduler. Sync tasks run on the main thread at 20 ticks a second, async ones on their own threads.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scheduler.BukkitWorker;

public final class Scheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger();
    private final AtomicInteger threads = new AtomicInteger();
    private final Map<Integer, Task> pending = new LinkedHashMap<Integer, Task>();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Stand-in Async Thread #" + threads.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private volatile long tick;
    private volatile Task current;

    final class Task implements BukkitTask, BukkitWorker {
        final int id = ids.incrementAndGet();
        final Plugin owner;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long next;
        volatile boolean cancelled;
        volatile Thread thread;

        Task(Plugin owner, Runnable runnable, boolean sync, long next, long period) {
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.next = next;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public Thread getThread() {
            return thread;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    public long currentTick() {
        return tick;
    }

    private Task add(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here rather than IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register task while disabled");
        }
        Task task = new Task(plugin, runnable, sync, tick + Math.max(1, delay), period < 0 ? -1 : Math.max(1, period));
        synchronized (pending) {
            pending.put(task.id, task);
        }
        return task;
    }

    /** Runs next tick. */
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, true, delay, period);
    }

    /** Starts the task on another thread at once; it counts as an active worker while it runs. */
    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        final Task task = add(plugin, runnable, false, 0, -1);
        try {
            // Bukkit hands an async task to a worker on the next tick; here it starts at once.
            async.execute(() -> {
                task.thread = Thread.currentThread();
                try {
                    if (!task.cancelled) {
                        task.runnable.run();
                    }
                } catch (Throwable t) {
                    report(task, t);
                } finally {
                    task.thread = null;
                    remove(task);
                }
            });
        } catch (RejectedExecutionException e) {
            remove(task);
        }
        return task;
    }

    @Override
    public void cancelTask(int taskId) {
        synchronized (pending) {
            Task task = pending.remove(taskId);
            if (task != null) {
                task.cancelled = true;
            }
        }
    }

    @Override
    public boolean isQueued(int taskId) {
        synchronized (pending) {
            return pending.containsKey(taskId);
        }
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        Task task;
        synchronized (pending) {
            task = pending.get(taskId);
        }
        Task now = current;
        return now != null && now.id == taskId || task != null && task.thread != null;
    }

    @Override
    public List<BukkitTask> getPendingTasks() {
        synchronized (pending) {
            return new ArrayList<BukkitTask>(pending.values());
        }
    }

    @Override
    public List<BukkitWorker> getActiveWorkers() {
        List<BukkitWorker> workers = new ArrayList<BukkitWorker>();
        synchronized (pending) {
            for (Task task : pending.values()) {
                if (task.thread != null) {
                    workers.add(task);
                }
            }
        }
        return workers;
    }

    /** One tick on the main thread: runs the sync tasks that are due, in the order they fall due. */
    void tick() {
        long now = ++tick;
        List<Task> due = new ArrayList<Task>();
        synchronized (pending) {
            for (Task task : pending.values()) {
                if (task.sync && task.next <= now) {
                    due.add(task);
                }
            }
        }
        Collections.sort(due, Comparator.comparingLong((Task t) -> t.next).thenComparingInt(t -> t.id));
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            current = task;
            try {
                task.runnable.run();
            } catch (Throwable t) {
                report(task, t);
            } finally {
                current = null;
            }
            if (task.period > 0 && !task.cancelled) {
                task.next = now + task.period;
            } else {
                remove(task);
            }
        }
    }

    private void remove(Task task) {
        synchronized (pending) {
            pending.remove(task.id);
        }
    }

    private static void report(Task task, Throwable t) {
        System.err.println("Task #" + task.id + " for " + task.owner.getName() + " generated an exception");
        t.printStackTrace();
    }

    /** Cancels everything and stops the async threads. */
    void shutdown() {
        synchronized (pending) {
            for (Task task : pending.values()) {
                task.cancelled = true;
            }
            pending.clear();
        }
        async.shutdownNow();
    }
}
