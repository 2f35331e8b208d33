/*
 * Sends colour-coded messages to command senders, players and the console. Text uses '&' colour
 * codes, which toColor converts before anything is sent; send adds the plugin prefix and sendEmpty
 * adds none. The *_sync variants wrap these in a task scheduled through the plugin, so the send
 * runs on a later server tick on the main thread. Format holds message texts that callers pass to
 * these methods.
 */
package com.rentevia.playerstalker.server;

import com.rentevia.command.CommandArgument;
import com.rentevia.format.HelpFormat;
import com.rentevia.playerstalker.util.formatting.StringExtra;
import com.rentevia.plugin.PlayerStalker;

import net.minecraft.server.v1_12_R1.IChatBaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Chat {

	public static final String prefix = "&b&lPlayer&3&lStalker&a&f: &7";
	public static final String prefix_alert = "&b&lPlayer&3&lStalker&a&f&lAlert&r: &7";
	public static final String prefix_empty = "&b&lPlayer&3&lStalker";
	public static final String prefix_alert_empty = "&b&lPlayer&3&lStalker&a&f&lAlert";
	public static final String prefix_gui = "&f&lPlayer&7&lStalker";

	public static String toColor(String s) {
		// Null and empty strings are returned unchanged.
		if(s == null || s.equals("")) return s;
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	public static void send_json(Player sender, String msg) {
		CraftPlayer cp = (CraftPlayer)sender;
		// The message is parsed as a JSON chat component after colour codes are translated, so it
		// must be valid component JSON.
		IChatBaseComponent chat = IChatBaseComponent.ChatSerializer.a(toColor(msg));
		cp.getHandle().a(chat, false);
	}
	
	public static void send_empty_sync(CommandSender sender, String msg) {
		new BukkitRunnable() {
			public void run() {
				Chat.sendEmpty(sender, msg);
			}
		}.runTask(PlayerStalker.plugin);
	}
	
	public static void send_sync(CommandSender sender, String msg) {
		new BukkitRunnable() {
			public void run() {
				Chat.send(sender, msg);
			}
		}.runTask(PlayerStalker.plugin);
	}
	
	public static void sendFormat_sync(CommandSender sender, Object obj) {
		new BukkitRunnable() {
			public void run() {
				Chat.sendFormat(sender, obj);
			}
		}.runTask(PlayerStalker.plugin);
	}
	
	/**
	 * Concatenation turns a null message into the text "null", whereas send calls toString on it.
	 */
	public static void sendEmpty(CommandSender sender, Object msg) {
		sender.sendMessage(toColor(msg+""));
	}
	
	public static void send(CommandSender sender, Object msg) {
		sender.sendMessage(toColor(prefix+msg.toString()));
	}
	
	public static void sendConsole(String msg) {
		// Drops newlines and every run of '&' plus one word character, so "&a&lHi\n" prints
		// "[PlayerStalker] Hi".
		System.out.println("[PlayerStalker] "+msg.replace("\n", "").replaceAll("(&\\w)+", ""));
	}

	public static void sendFormat(CommandSender sender, Object obj) {
		String line = null;
		// A CommandArgument becomes the wrong-usage message built from its class's usage text with
		// {cmd} set to playerstalker; a String is sent as it is; any other object leaves line
		// null.
		if(obj instanceof CommandArgument) {
			line = StringExtra.replace(Format.wrong_usage, "➢", HelpFormat.getUsage(obj.getClass()).replace("{cmd}", "playerstalker"));
		}else if(obj instanceof String) {
			line = obj.toString();
		}
		
		send(sender, line);
	}
	
	/**
	 * Message bodies in '&' colour codes, meant to follow the prefix that send adds.
	 */
	public static class Format {
		public static final String file_not_found_name_exists = "&7The gui name exists but the file doesn't.";
		public static final String file_not_exists = "&7The file with that name doesn't exists.";
		public static final String tip_reload_file_update = "&6Tip&f: Reload the plugin to update the files.";
		public static final String wrong_usage = "&7Wrong command usage, the command usage: \n &a{0} {1}";
		public static final String must_be_player = "&7You must be in game to perform that command.";
		public static final String player_not_found = "&7Player not found.";
		public static final String playername_not_valid = "&7Playername not valid.";
		public static final String page_must_be_number = "&7Page must be a number.";
		public static final String no_permissions = "&7You don't have permissions to do that.";
		public static final String suggest_reload = "&7Type &a/playerstalker reload &7to finnish.";
	}
	
}
