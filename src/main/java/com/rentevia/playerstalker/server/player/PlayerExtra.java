/*
 * Keeps, for each registered player, a rolling record of recent chat lines and commands and can
 * hand each one to the MySQL logger. Chat events come off the main thread, so onChat copies the
 * text and defers both the record and the store to a main-thread task; onCommand does both at once
 * on the thread that raised the event. Either store happens only when its mysql.logger option is
 * true and the data manager is both enabled and ready.
 */
package com.rentevia.playerstalker.server.player;

import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.placeholder.PlayerPlaceHolder;
import com.rentevia.playerstalker.util.formatting.StringExtra;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * A registered player: the placeholders of PlayerPlaceHolder plus the last ten chat lines and
 * commands, newest first, as Tag(time, text); "none" fills the places not yet used.
 */
public class PlayerExtra extends PlayerPlaceHolder {

    private final List<Tag<String, String>> last_commands = new ArrayList<>();
    private final List<Tag<String, String>> last_messages = new ArrayList<>();

    public PlayerExtra(Player player) {
        super(player);
        // Seeding ten entries lets add remove one entry for each one it inserts, so both lists
        // stay at size ten from here on.
        for (int i = 0; i < 10; i++) {
            last_commands.add(new Tag<>("none", "none"));
            last_messages.add(new Tag<>("none", "none"));
        }
    }

    public EntityPlayer getEntityPlayer() {
        return getHandle();
    }

    public List<Tag<String, String>> getLast_commands() {
        return last_commands;
    }

    public List<Tag<String, String>> getLast_messages() {
        return last_messages;
    }

    /**
     * Called off the main thread, so the line is handled on the next tick of the main thread.
     */
    public void onChat(AsyncPlayerChatEvent e) {
        // Read now, while the event is current, because the task runs on a later tick.
        final String message = e.getMessage();
        new BukkitRunnable() {
            public void run() {
                add(last_messages, message);
                if ((boolean) OptionsList.getOption("mysql.logger.message").getValue() && isLogReady()) {
                    PlayerStalker.plugin.getPluginLib().mySqlRunner.storeMessage(getPlayer(), message);
                }
            }
        }.runTask(PlayerStalker.plugin.getPluginLib().plugin);
    }

    public void onCommand(PlayerCommandPreprocessEvent e) {
        add(last_commands, e.getMessage());
        if ((boolean) OptionsList.getOption("mysql.logger.command").getValue() && isLogReady()) {
            PlayerStalker.plugin.getPluginLib().mySqlRunner.storeCommand(getPlayer(), e.getMessage());
        }
    }

    private boolean isLogReady() {
        return PlayerStalker.plugin.getPluginLib().datamanager.isEnabled() && PlayerStalker.plugin.getPluginLib().datamanager.isReady();
    }

    /**
     * Example: a list of ten gets the new line at index 0, making eleven, and the last and oldest
     * entry is dropped, leaving ten again.
     */
    private void add(List<Tag<String, String>> list, String line) {
        list.add(0, new Tag<>(StringExtra.time(), line));
        list.remove(list.size() - 1);
    }
}
