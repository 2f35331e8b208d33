/*
 * Static helpers shared across the plugin: time constants, player lookup, alerts and packets sent
 * to online players, list reversal, typing of text values, UUID lookup and a message shown as an
 * inventory title. Alerts reach only players holding playerstalker.admin.notify, and broadcast and
 * broadcastEmpty also print to the console.
 */
package com.rentevia.playerstalker.server;

import com.rentevia.playerstalker.data.BufferedProfiles;
import com.rentevia.playerstalker.util.Callback;
import com.rentevia.plugin.PlayerStalker;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.Packet;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class ServerUtils {

	/**
	 * Tick counts at 20 ticks a second: 20*60 = 1200 a minute, 1200*60 = 72000 an hour, 72000*24 =
	 * 1728000 a day.
	 */
	public static final long mc_second = 20; //mc = minecraft
	public static final long mc_minute = 1200;
	public static final long mc_hour = 72000;
	public static final long mc_day = 1728000;
	
	public static final long second = 1;
	public static final long minute = 60;
	public static final long hour = 3600;
	public static final long day = 86400;
	
	public static Player getPlayer(String name) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			// Names compare case-insensitively, the first online match wins, and null means nobody
			// online matches.
			if(p.getName().toLowerCase().equals(name.toLowerCase())) return p;
		}
		
		return null;
	}
	
	public static void broadcast(String text) {
		Chat.sendConsole(text);
		
		for(Player p : Bukkit.getOnlinePlayers()) {
			// Adds the alert prefix, unlike broadcastEmpty, which sends the text bare.
			if(p.hasPermission("playerstalker.admin.notify")) Chat.sendEmpty(p, Chat.prefix_alert+text);
		}
	}
	
	//reverse
	public static <T> List<T> swapList(List<T> list) {
		// Builds a new list and leaves the input untouched: [a, b, c] gives [c, b, a].
		List<T> new_list = new ArrayList<>();
		for(int i = list.size()-1; i >= 0; i--) {
			new_list.add(list.get(i));
		}
		
		return new_list;
	}
	
	public static void broadcastJson(String text) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.hasPermission("playerstalker.admin.notify")) Chat.send_json(p, text);
		}
	}
	
	public static void broadcastEmpty(String text) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.hasPermission("playerstalker.admin.notify")) Chat.sendEmpty(p, text);
		}
		
		Chat.sendConsole(text);
	}
	
	public static void sendPacket(Packet<?> packet) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
	}
	
	public static void sendPacket(Packet<?> packet, Player player) {
		for(Player p : Bukkit.getOnlinePlayers()) {
			// Skips by exact, case-sensitive name, so every other online player receives the
			// packet.
			if(p.getName().equals(player.getName())) continue;
			
			((CraftPlayer)p).getHandle().playerConnection.sendPacket(packet);
		}
	}
	
	/**
	 * Examples: "-12" gives Integer -12, "2147483648" has bitLength 32 and stays a String, "1."
	 * and ".5" give 1.0 and 0.5, and "TRUE" gives true.
	 */
	public static Object getObject(Object obj) {
		// Tries integer, then decimal, then boolean, and falls back to the string. Digits too
		// large for an int and "." alone fall back to the string.
		if(obj.toString().matches("-?\\d+") && new BigInteger(obj.toString()).bitLength() < 32) {
			return Integer.parseInt(obj.toString());
		}else if(obj.toString().matches("([0-9]*)\\.([0-9]*)") && !obj.toString().equals(".")) {
			return Double.parseDouble(obj.toString());
		}else if(obj.toString().toLowerCase().equals("true") || obj.toString().toLowerCase().equals("false")) {
			return Boolean.parseBoolean(obj.toString());
		}else {
			return obj.toString();
		}
	}
	
	public static void getUUID(Callback<UUID> r, String name) {
		BufferedProfiles.getProfile((isReal, response, exception, code) -> {
			
        	// The UUID is passed on only when the profile is real and comes with no exception;
        	// otherwise the exception goes to the callback.
        	if(isReal && exception == null) {
        		r.call(true, response.getUuid(), null);
        	}else {
        		r.call(false, null, exception);
        	}
        	
        }, name);
	}
	
	/**
	 * Class equality is identity, so both checks agree; the result is true only for two non-null,
	 * identical classes.
	 */
	public static boolean validate(Class<?> c, Class<?> b) {
		if(b == null || c == null) return false;
		
		if(c.equals(b) || b == c)
			return true;
		else
			return false;
	}
	
	/**
	 * The task starts at once with a one-tick period and reopens the message on each of the first
	 * ticks runs, so ticks = 40 shows it for about two seconds; the next run cancels the task and
	 * runs end, or closes the inventory when end is null. Zero or fewer ticks shows nothing.
	 */
	public static void sendGuiMessage(String message, Player p, int ticks, Runnable end) {
		new BukkitRunnable() {
			int i = ticks;
			
			public void run() {
				if(i <= 0) {
					cancel();
					
					if(end != null) {
						end.run();
					}else {
						p.closeInventory();
					}
					
					return;
				}
				
				sendGuiMessage(message, p);
				i--;
			}
		}.runTaskTimer(PlayerStalker.plugin, 0, 1);
	}
	
	public static void sendGuiMessage(String message, Player p) {
		p.openInventory(Bukkit.createInventory(null, 0, Chat.toColor(message)));
	}
	
}
