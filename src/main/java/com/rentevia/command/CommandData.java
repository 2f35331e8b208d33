package com.rentevia.command;

import com.rentevia.playerstalker.server.ServerInfo;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.Callback;
import com.rentevia.playerstalker.util.NPC.NPC;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.LinkedHashMap;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.PacketPlayOutNamedEntitySpawn;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.parser.ParseException;

/**
 * Shared runtime state: the cached plugin info, NPCs keyed by UUID, and spectating players mapped
 * to their targets.
 */
public final class CommandData {

	public CommandData() {
		this.pluginInfo = new PluginInfo();
	}

	public class PluginInfo {

		/**
		 * Refreshed only when it's needed.
		 */
		public void get(final Callback.Connection<ServerInfo> call, boolean force_refresh) {
			// Don't refresh if it's not needed.
			if (System.currentTimeMillis() < PlayerStalker.plugin.getPluginLib().customData.last_refreshed_sec
					+ PlayerStalker.plugin.getPluginLib().customData.max_interval_sec * 1000 && !force_refresh) {
				// The cached value is returned without a new fetch; before the first successful
				// fetch this can be null.
				call.call(true, PlayerStalker.plugin.getPluginLib().customData.info, null, -1);
				return;
			}
			// Lastest information about the plugin.
			new BukkitRunnable() {
				@Override
				public void run() {
					// Any failure or a response other than 200 is passed on as a failure without info,
					// so the cache and its timestamp only change after a successful parse.
					PlayerStalker.plugin.getPluginLib().github.getFile((success, result, exception, responsecode) -> {
						if (!success || exception != null || responsecode != 200) {
							call.call(false, null, exception, responsecode);
							return;
						}
						try {
							// The info is stored before the version lookup, so if that lookup
							// throws ParseException the new info stays cached while the timestamp
							// stays old.
							PlayerStalker.plugin.getPluginLib().customData.info = ServerInfo.fetch(result);
							// Current plugin version.
							PlayerStalker.plugin.getPluginLib().customData.current_version = PlayerStalker.plugin.getPluginLib().customData.info
									.getVersionByName(PlayerStalker.plugin.version);
						} catch (ParseException e) {
							call.call(false, null, e, -1);
							return;
						}
						// Last refreshed response.
						PlayerStalker.plugin.getPluginLib().customData.last_refreshed_sec = System.currentTimeMillis();
						// Callback.
						call.call(success, PlayerStalker.plugin.getPluginLib().customData.info, exception, responsecode);
					}, "playerstalker.txt");
				}
			}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
		}

		/**
		 * Forces a fetch and discards the result; this only fills the cache.
		 */
		public void load() {
			this.get((success, result, exception, responsecode) -> {

			}, true);
		}

		/**
		 * Refreshes last update check and sends update callback.<br>
		 * If not success the result will be null, else update_available will be
		 * "True/False".
		 */
		public void checkUpdates(Callback<Tag<Boolean, ServerInfo>> callback, boolean force) {
			// Always forces a refresh, so the force flag only decides whether last_update_check is
			// recorded.
			this.get((success, result, exception, responsecode) -> {
				// If script failed.
				if (!success || exception != null) {
					callback.call(false, null, exception);
					return;
				}
				// Update last update check if force was enabled.
				if (force)
					PlayerStalker.plugin.getPluginLib().customData.last_update_check = System.currentTimeMillis();
				// Set the global value, not live.
				PlayerStalker.plugin.getPluginLib().customData.update_available = Integer
						.parseInt(result.getLastest_version().replace(".", "")) > Integer
								.parseInt(PlayerStalker.plugin.version.replace(".", ""));
				// Callback.
				callback.call(true, new Tag<Boolean, ServerInfo>(
						PlayerStalker.plugin.getPluginLib().customData.update_available, result), null);
			}, true);
		}
	}

	
	public PluginInfo pluginInfo;

	public LinkedHashMap<UUID, NPC> npc_list = new LinkedHashMap<UUID, NPC>();
	public LinkedHashMap<Player, Player> spectate_list = new LinkedHashMap<Player, Player>();

	/**
	 * After this call the lists and pluginInfo are null, and calling reload again throws
	 * NullPointerException.
	 */
	public void clearList() {
		// We call everything normal reload function.
		reload();
		// Clear additional lists.
		this.spectate_list = null;
		this.npc_list = null;
		this.pluginInfo = null;
	}

	public void reload() {
		// Destroy all the npcs.
		for (UUID uuid : this.npc_list.keySet())
			this.npc_list.get(uuid).destroy();
		// Clear spectate list.
		for (Player p : this.spectate_list.keySet()) {
			((CraftPlayer) p).getHandle().setSpectatorTarget(null);
			// Resends the spawn packet of each former spectator back to that player after the
			// spectator target is cleared.
			ServerUtils.sendPacket(new PacketPlayOutNamedEntitySpawn(((CraftPlayer) p).getHandle()), p);
		}
		// The maps are cleared only after the loops end, because removing entries while iterating
		// over keySet would throw ConcurrentModificationException.
		this.spectate_list.clear();
		// Clear NPC list.
		this.npc_list.clear();
	}
}
