package com.rentevia.mysql;

import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Repeating Bukkit task that buffers chat messages and commands in memory and writes them to MySQL
 * in batches on each run.
 */
public class MySqlRunner extends BukkitRunnable {

    /** Timestamp of last post request */
    public long last_push;

    /** Log list */
    private Queue<Tag.Four<Integer, String, String, String>> log;

    public MySqlRunner(boolean reload) {

        // A concurrent queue is used because entries are added on the caller's thread while sync()
        // removes them on an asynchronous scheduler thread.
        log = new ConcurrentLinkedQueue<>();

        autoCheckAndStart(reload);
    }

    /**
     * Append a message from user to logger.
     *
     * @param uuid
     * @param username
     * @param message
     */
    public void storeMessage(String uuid, String username, String message) {
        // The integer tag picks the table and column in sync(): 0 means the message log, and any
        // other value means the command log.
        log.add(new Tag.Four<>(0, uuid, username, message));
    }

    /**
     * Appemd a message from user to logger
     *
     * @param p
     * @param message
     */
    public void storeMessage(Player p, String message) {
        storeMessage(p.getUniqueId().toString(), p.getName(), message);
    }

    /**
     * Append a command from user to logger.
     *
     * @param uuid
     * @param username
     * @param cmd
     */
    public void storeCommand(String uuid, String username, String cmd) {
        // Tag 1 sends the entry to the command log table.
        log.add(new Tag.Four<>(1, uuid, username, cmd));
    }

    /**
     * Append a command from user to logger.
     *
     * @param p
     * @param cmd
     */
    public void storeCommand(Player p, String cmd) {
        storeCommand(p.getUniqueId().toString(), p.getName(), cmd);
    }

    /**
     * Automaticly check if the logger should run.
     * If true start now.
     */
    public void autoCheckAndStart(boolean reload) {
        if (((boolean) OptionsList.getOption("mysql.enabled").getValue())) {
            // The first run is after 40 ticks. runTaskTimer counts in ticks, so the configured
            // seconds are multiplied by ServerUtils.mc_second.
            start(40, ((int) OptionsList.getOption("mysql.logger.data-store-interval-seconds").getValue()) * ServerUtils.mc_second);
        }
    }

    /**
     * A BukkitRunnable can be scheduled only once, even after cancel(), so restarting needs a new
     * MySqlRunner instance.
     */
    public void start(long delay, long interval) {
        if (isRunning()) {
            throw new RuntimeException("MySqlRunner is already running.");
        }
        Chat.sendConsole("MySql-Manager is running.");
        runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, delay, interval);
    }

    public void stop() {
        if (!isRunning()) {
            throw new RuntimeException("MySqlRunner is not running.");
        }
        cancel();
        Chat.sendConsole("MySql-Manager has stopped.");
    }

    public boolean isRunning() {
        // getTaskId() throws IllegalStateException before the task has been scheduled, and that
        // case counts as not running.
        try {
            if (Bukkit.getScheduler().isCurrentlyRunning(getTaskId()) || Bukkit.getScheduler().isQueued(getTaskId())) {

                return true;
            }

            return false;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Runs on the main thread. It waits 40 ticks, then calls sync() off the main thread so the
     * database request does not block the server.
     */
    @Override
    public void run() {

        //If there are no players online or the log is empty don't push the results.
        if (Bukkit.getOnlinePlayers().size() == 0 || log.isEmpty()) {
            return;
        }

        //Run task after message is logged, 2 second later.
        new BukkitRunnable() {

            @Override
            public void run() {

                //Send request async.
                new BukkitRunnable() {

                    @Override
                    public void run() {
                        try {
                            if (Thread.currentThread().isInterrupted()) {
                                cancel();
                            } else {
                                sync();
                            }
                        } catch (Exception e) {
                            // On failure it returns to the main thread to broadcast and mark the
                            // data manager not ready. stop() here is the enclosing MySqlRunner's,
                            // so it ends the repeating timer, not this one-shot task.
                            new BukkitRunnable() {

                                @Override
                                public void run() {
                                    ServerUtils.broadcast("&cCould not connect to mysql database.\nLog system has been disabled until reload.");
                                    PlayerStalker.plugin.getPluginLib().datamanager.setReady(false);
                                    stop();
                                }
                            }.runTask(PlayerStalker.plugin.getPluginLib().plugin);
                        }
                    }
                }.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
            }
        }.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 40);
    }

    /**
     * Each call drains at most 200 entries and leaves the rest for the next run. Each entry is
     * removed from the queue as it is read, before the request is posted.
     */
    public void sync() throws Exception {

        //An empty log would be posted as an empty query, which the driver refuses.
        if (log.isEmpty()) {
            return;
        }

        List<MySqlUtils.Insert> payload = new ArrayList<>();

        //Load max 200 items from the log.
        Iterator<Tag.Four<Integer, String, String, String>> it = this.log.iterator();
        int current = 0;
        while (it.hasNext() && current < 200) {
            Tag.Four<Integer, String, String, String> item = it.next();

            // Each Insert targets playerstalker_message_log or playerstalker_command_log, and the
            // Date column is filled by the database.
            payload.add(new MySqlUtils.Insert("playerstalker_" + (item.getK() == 0 ? "message" : "command") + "_log")
                    .addItem("Uuid", item.getV())
                    .addItem("Username", item.getV1())
                    .addItem(item.getK() == 0 ? "Message" : "Command", item.getV2())
                    .addItem("Date", MySqlUtils.Insert.CURRENT_TIMESTAMP)
            );

            it.remove();

            current++;
        }

        //Send request and handle the response 
        Tag<Boolean, Exception> res = PlayerStalker.plugin.getPluginLib().datamanager.getMysql().postRequests(payload);
        // A failed result with no exception attached is not thrown, so last_push is still updated.
        if (!res.getK()) {
            if (res.getV() != null) {
                throw res.getV();
            }
        }

        //Update last_push timestamp
        last_push = System.currentTimeMillis();

        //Clear temporary list with payload
        payload.clear();
    }
}
