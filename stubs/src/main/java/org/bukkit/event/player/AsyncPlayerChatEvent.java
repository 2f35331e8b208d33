// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired off the main thread. */
public class AsyncPlayerChatEvent extends PlayerEvent {
    private final String message;

    public AsyncPlayerChatEvent(Player who, String message) {
        super(who);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
