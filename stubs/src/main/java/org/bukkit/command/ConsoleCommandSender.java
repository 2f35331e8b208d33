// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
