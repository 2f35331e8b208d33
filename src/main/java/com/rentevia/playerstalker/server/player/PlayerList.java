package com.rentevia.playerstalker.server.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The PlayerExtra of every online player, by UUID. getPlayer is also called off the main thread
 * (chat), so the map is a concurrent one.
 */
public class PlayerList {

    private final Map<UUID, PlayerExtra> players = new ConcurrentHashMap<>();

    public void registerPlayer(Player player) {
        // Registering the same UUID again replaces the old PlayerExtra, and its chat and command
        // history is lost.
        players.put(player.getUniqueId(), new PlayerExtra(player));
    }

    public void unregisterPlayer(Player player) {
        players.remove(player.getUniqueId());
    }

    /**
     * Null when the player is not registered.
     */
    public PlayerExtra getPlayer(Player player) {
        return players.get(player.getUniqueId());
    }

    /**
     * Registers the online players anew.
     */
    public void reload() {
        // Clearing first drops players who have left. Every online player then starts again with
        // ten "none" entries.
        unload();
        for (Player p : Bukkit.getOnlinePlayers()) {
            registerPlayer(p);
        }
    }

    public void unload() {
        players.clear();
    }
}
