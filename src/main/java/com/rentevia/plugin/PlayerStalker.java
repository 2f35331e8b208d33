/*
 * Main plugin class: onEnable stores a static instance, warns about unsupported server versions,
 * builds the PluginLib, registers commands and already-online players, then starts the optional
 * MySQL connection. loadMysql schedules the datamanager init on the server thread and reports the
 * outcome through broadcasts scheduled back on the Bukkit scheduler. onDisable and reload both
 * sync MySQL data only when the datamanager is enabled and ready, then cancel this plugin's
 * scheduler work before unloading or reloading each PluginLib component. All methods reach shared
 * state through the static plugin field and its PluginLib.
 */
package com.rentevia.plugin;

import com.rentevia.event.UpdateChecker;
import com.rentevia.mysql.MySqlRunner;
import com.rentevia.playerstalker.data.BufferedProfiles;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.data.PluginLib;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.Callback;

import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scheduler.BukkitWorker;

public class PlayerStalker extends JavaPlugin {

    /**
     * Compared by exact string equality with Bukkit.getBukkitVersion(), so "1.12.2-R0.1-SNAPSHOT"
     * does not match "1.12-R0.1-SNAPSHOT" and triggers the warning.
     */
    public final String[] supported_versions = {"1.12-R0.1-SNAPSHOT"};

    public final String version = "1.0.1";
    /**
     * Assigned first in onEnable so that code run from the PluginLib constructor, and every later
     * method, can reach components through it.
     */
    public static PlayerStalker plugin;
    public PluginLib pluginLib;

    public void onEnable() {
        plugin = this;
        try {
            plugin = this;
            versionCheck();
            // PluginLib registers itself on the plugin instance
            new PluginLib();
            plugin.getPluginLib().commandManager.registerCommand();
            // Players who are online before enabling get their skull and player list entries here.
            for (Player p : Bukkit.getOnlinePlayers()) {
                plugin.getPluginLib().skulls.addPlayer(p);
                plugin.getPluginLib().playerList.registerPlayer(p);
            }
            plugin.getPluginLib().commandData.pluginInfo.load();
            loadMysql();
        } catch (Exception e) {
            // Any startup failure is passed to the exceptionManager instead of escaping onEnable.
            plugin.getPluginLib().exceptionManager.throwException(e);
        }
    }

    public PluginLib getPluginLib() {
        return pluginLib;
    }


    /**
     * Returns on the first exact match; otherwise only broadcasts a warning, and enabling
     * continues.
     */
    public void versionCheck() {
        for (String version : supported_versions) {
            if (version.equals(Bukkit.getBukkitVersion())) {
                return;
            }
        }
        ServerUtils.broadcast("&4[WARNING] playerstalker doesn't support server version " + Bukkit.getBukkitVersion()
                + ". Be aware of that errors can appear.");
    }

    public void loadMysql() {
        // When MySQL is disabled, nothing is scheduled and the datamanager is never marked ready,
        // so onDisable and reload skip the sync.
        if (!plugin.getPluginLib().datamanager.isEnabled()) {return;}
        new BukkitRunnable() {
            public void run() {
                plugin.getPluginLib().datamanager.init((success, result, exception) -> {
                    // Both flags must be true; the runner is created at once, but readiness is set
                    // one mc_second later, so until then isReady stays false and no sync runs.
                    if (success && result) {
                        plugin.getPluginLib().mySqlRunner = new MySqlRunner(true);
                        new BukkitRunnable() {
                            public void run() {
                                ServerUtils.broadcast("&aSuccessfully connected to MySql.");
                                plugin.getPluginLib().datamanager.setReady(true);
                            }
                        }.runTaskLater(plugin.getPluginLib().plugin, ServerUtils.mc_second);
                    } else if (exception != null && exception instanceof SQLException) {
                        new BukkitRunnable() {
                            public void run() {
                                ServerUtils.broadcast("&cCould not connect to the database." +
                                        "\n&7Reason: " + (exception.getCause() != null ? exception.getCause() : exception).getMessage());
                            }
                        }.runTask(plugin.getPluginLib().plugin);
                    } else {
                        // Covers every other outcome, such as success being false with no
                        // exception, or an exception that is not an SQLException.
                        new BukkitRunnable() {
                            public void run() {
                                ServerUtils.broadcast("&cCould not connect to MySql database." +
                                        "\nReload the plugin to re-connect the mysql.");
                            }
                        }.runTask(plugin.getPluginLib().plugin);
                    }
                });
            }
        }.runTask(plugin.getPluginLib().plugin);
    }

    /**
     * Stops the datamanager, then interrupts and cancels running workers owned by this plugin,
     * then cancels its pending tasks; work owned by other plugins is left alone.
     */
    public void cancelAllTasks() {
        plugin.getPluginLib().datamanager.stop();
        for (BukkitWorker task : Bukkit.getScheduler().getActiveWorkers()) {
            if (task.getOwner().equals(this)) {
                task.getThread().interrupt();
                Bukkit.getScheduler().cancelTask(task.getTaskId());
            }
        }
        for (BukkitTask task : Bukkit.getScheduler().getPendingTasks()) {
            if (task.getOwner().equals(this)) {
                Bukkit.getScheduler().cancelTask(task.getTaskId());
            }
        }
    }

    @Override
    public void onDisable() {
        try {
            // The sync has to run before cancelAllTasks, because that call stops the datamanager.
            if (plugin.getPluginLib().datamanager.isEnabled() && plugin.getPluginLib().datamanager.isReady()) {
                plugin.getPluginLib().mySqlRunner.sync();
            }
            cancelAllTasks();
            plugin.getPluginLib().fileManager.reload();
            HandlerList.unregisterAll(this);
            plugin.getPluginLib().customGuiManager.reload();
            plugin.getPluginLib().guiManager.unload();
            plugin.getPluginLib().playerList.unload();
            plugin.getPluginLib().skulls.unLoad();
            plugin.getPluginLib().commandData.clearList();
            plugin.getPluginLib().datamanager.stop();
            plugin.getPluginLib().delete();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    /**
     * All reload work runs in a task on the next server tick, and result receives (true, true,
     * null) only after every step. The surrounding catch handles errors thrown while scheduling
     * and reports them as (false, false, e).
     */
    public void reload(Callback<Boolean> result) {
        try {
            new BukkitRunnable() {
                public void run() {
                    try {
                        if (plugin.getPluginLib().datamanager.isEnabled() && plugin.getPluginLib().datamanager.isReady()) {
                            plugin.getPluginLib().mySqlRunner.sync();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!plugin.getPluginLib().updateChecker.finnished_update_check) {
                        ServerUtils.broadcast("&7update checker has been interupted.");
                    }
                    cancelAllTasks();
                    // Only players with an open plugin GUI are told, since the GUI manager is
                    // reloaded below.
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (plugin.getPluginLib().guiManager.getGui(p) != null) {
                            ServerUtils.sendGuiMessage("&4&lPlugin has been reloaded", p);
                        }
                    }
                    plugin.getPluginLib().exceptionManager.reload();
                    plugin.getPluginLib().fileManager.reload(); // reloads files
                    OptionsList.reload();
                    plugin.getPluginLib().customGuiManager.reload();
                    BufferedProfiles.reload();
                    plugin.getPluginLib().skulls.reload();
                    plugin.getPluginLib().commandData.reload();
                    plugin.getPluginLib().commandData.pluginInfo.load();
                    plugin.getPluginLib().playerList.reload();
                    // A new UpdateChecker replaces the one whose check may have been cut off by
                    // cancelAllTasks.
                    plugin.getPluginLib().updateChecker = new UpdateChecker(true);
                    plugin.getPluginLib().guiManager.reload();
                    // The datamanager is reloaded and then stopped, and loadMysql reconnects it
                    // only if it is still enabled.
                    plugin.getPluginLib().datamanager.reload();
                    plugin.getPluginLib().datamanager.stop();
                    plugin.getPluginLib().customData.message_log_resultList.clear();
                    loadMysql();
                    result.call(true, true, null);
                }
            }.runTask(this);
        } catch (Exception e) {
            result.call(false, false, e);
            plugin.getPluginLib().exceptionManager.throwException(e);
        }
    }

    /**
     * Executor that only tells the sender the plugin is disabled; returning false makes Bukkit
     * also show the command's usage text.
     */
    public static class CrashCommand implements CommandExecutor {
        @Override
        public boolean onCommand(CommandSender commandSender, Command command, String s, String[] strings) {
            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&b&lPlayer&3&lStalker&a&f: &7plugin has been disabled to prevent fatal errors. you must reload the server to enable it."));
            return false;
        }
    }
}
