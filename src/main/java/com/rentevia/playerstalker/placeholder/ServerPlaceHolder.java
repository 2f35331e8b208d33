/*
 * Caches server facts in fields and substitutes them into text as %field% placeholders. The
 * constructor fills every cached field through update(), while updatePlayers() refreshes only the
 * player count, so other values stay as they were at the last update(). replaceLine finds
 * placeholders by reflection over the declared fields, and replaceList applies it to each line.
 */
package com.rentevia.playerstalker.placeholder;

import com.rentevia.event.PluginLogger;
import com.rentevia.plugin.PlayerStalker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.List;

import net.minecraft.server.v1_12_R1.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

public class ServerPlaceHolder {
	
	private final CraftServer server;
	private final PlayerStalker plugin;
	private final MinecraftServer console;
	
	/**
	 * Each of these field names is also its placeholder name, e.g. %online_players%, so renaming a
	 * field changes the text users must write.
	 */
	private int worlds, online_players, max_players, server_port, view_distance, plugins;
	private String server_name, version, formatted_bukkit_version, server_ip, server_id, bukkit_version, server_time, server_date;
	private boolean allow_end, allow_nether, is_hardcore, has_whitelist, online_mode;
	
	public ServerPlaceHolder(PlayerStalker plugin) {
		this.server = (CraftServer) plugin.getServer();
		this.plugin = plugin;
		this.console = server.getServer();
		
		update();
	}
	
	public void updatePlayers() {
		this.online_players = Bukkit.getOnlinePlayers().size();
	}
	
	public void update() {
		this.worlds = console.worlds.size();
		this.online_players = server.getOnlinePlayers().size();
		this.max_players = server.getMaxPlayers();
		this.server_port = server.getPort();
		this.view_distance = server.getViewDistance();
		this.server_name = server.getName();
		this.version = server.getVersion();
		// Keeps the text before the first "-", so "x-y-z" gives "x"; with no "-", indexOf returns
		// -1 and substring throws.
		this.formatted_bukkit_version = server.getBukkitVersion().substring(0, server.getBukkitVersion().indexOf("-"));
		this.server_ip = server.getIp();
		this.server_id = server.getServerId();
		this.bukkit_version = server.getBukkitVersion();
		this.allow_end = server.getAllowEnd();
		this.allow_nether = server.getAllowNether();
		this.is_hardcore = server.isHardcore();
		this.has_whitelist = server.hasWhitelist();
		this.online_mode = server.getOnlineMode();
		this.server_time = string(PluginLogger.format_time.format(new Date()));
		this.server_date = string(PluginLogger.format_date.format(new Date()));
		this.plugins = PlayerStalker.plugin.getPluginLib().pluginManager.getPlugins().length;
	}
	
	/**
	 * Rewrites the given list in place with set, so it must be mutable; the same list is returned.
	 */
	public List<String> replaceList(List<String> list) {
		for(int i = 0; i < list.size(); i++) {
			String line = list.get(i);
			line = replaceLine(line);
			
			list.set(i, line);
		}
		
		return list;
	}
	
	public String replaceLine(String line) {
		for(Field field : getClass().getDeclaredFields()) {
			// Skips fields whose modifiers are exactly private final (the server, plugin and
			// console references).
			if(field.getModifiers() != Modifier.FINAL + Modifier.PRIVATE) {
				try {
					// field.get(this) boxes primitives, so max_players 20 becomes "20"; a null
					// field makes string() throw, and the catch passes that on.
					line = line.replace("%"+field.getName()+"%", string(field.get(this)));
				}catch(Exception e) {
					PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
				}
			}
		}
		
		return line;
	}
	
	public  String string(Object obj) {
		return obj.toString();
	}
	
}
