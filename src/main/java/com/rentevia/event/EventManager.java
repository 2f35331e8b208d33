/*
 * Listens to Bukkit events and routes them into the plugin's managers. Inventory events go to
 * guiManager. Sneaking ends a spectate entry, and a sneaking right-click on a player opens a GUI
 * about them. Joins and quits update placeholders, skulls and playerList one tick later, and
 * commands and chat are handed to the per-player object from playerList. Most handlers catch
 * exceptions and pass them to exceptionManager.
 */
package com.rentevia.event;

import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.plugin.PlayerStalker;

import net.minecraft.server.v1_12_R1.PacketPlayOutNamedEntitySpawn;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.scheduler.BukkitRunnable;

public class EventManager implements Listener{
	
	/**
	 * Constructing the object is enough to activate every handler below, because it registers
	 * itself with the plugin manager.
	 */
	public EventManager(){
		PlayerStalker.plugin.getPluginLib().pluginManager.registerEvents(this, PlayerStalker.plugin.getPluginLib().plugin);
	}
	
	
	/**
	 * The four inventory handlers pass the raw event to guiManager and send any exception to
	 * exceptionManager, so a GUI failure does not propagate to Bukkit.
	 */
	@EventHandler
	public void onInvClose(InventoryCloseEvent e){
		try {
			PlayerStalker.plugin.getPluginLib().guiManager.triggerEvent(e);
		} catch (Exception ex) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(ex);
		}
	}
	
	@EventHandler
	public void onInvOpen(InventoryOpenEvent e){
		try {
			PlayerStalker.plugin.getPluginLib().guiManager.triggerEvent(e);
		} catch (Exception ex) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(ex);
		}
	}
	
	@EventHandler
	public void onInvClick(InventoryClickEvent e){
		try {
			PlayerStalker.plugin.getPluginLib().guiManager.triggerEvent(e);
		} catch (Exception ex) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(ex);
		}
	}
	
	@EventHandler
	public void onInvDrag(InventoryDragEvent e){
		try {
			PlayerStalker.plugin.getPluginLib().guiManager.triggerEvent(e);
		} catch (Exception ex) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(ex);
		}
	}

	@EventHandler
	public void onSneak(PlayerToggleSneakEvent e){
		try{
			// spectate_list is keyed by Player objects. Sneaking sends the player their own
			// named-entity spawn packet, then removes the entry.
			if(PlayerStalker.plugin.getPluginLib().commandData.spectate_list.containsKey(e.getPlayer())){
				ServerUtils.sendPacket(new PacketPlayOutNamedEntitySpawn(((CraftPlayer) e.getPlayer()).getHandle()), e.getPlayer());
				PlayerStalker.plugin.getPluginLib().commandData.spectate_list.remove(e.getPlayer());
			}
		}catch(Exception ex){
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(ex);
		}
	}
	
	@EventHandler
	public void interactAt(PlayerInteractEntityEvent e) {
		try {
			// PlayerInteractEntityEvent can fire once per hand, and checking HAND handles only the
			// main-hand call. The clicker then needs the interact permission and must be sneaking
			// before the GUI permission is checked, so only such a clicker sees the refusal
			// message.
			if (e.getRightClicked() instanceof Player && e.getHand().equals(EquipmentSlot.HAND)) {
				if (e.getPlayer().hasPermission("playerstalker.event.interactatplayer")) {
					if (e.getPlayer().isSneaking()) {
						if (e.getPlayer().hasPermission("playerstalker.admin.customgui.view")) {
							PlayerStalker.plugin.getPluginLib().guiManager.openGui(e.getPlayer(), (Player) e.getRightClicked());
						}else{
							Chat.sendFormat(e.getPlayer(),"&7You don't have permissions to do that.");
						}
					}
				}	
			}
		} catch (Exception ex) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(ex);
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onJoin(PlayerJoinEvent e) {
		// The work is scheduled for the next main-thread tick instead of running inside the join
		// event itself.
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					PlayerStalker.plugin.getPluginLib().serverPlaceHolder.updatePlayers();
					PlayerStalker.plugin.getPluginLib().skulls.addPlayer(e.getPlayer());
					PlayerStalker.plugin.getPluginLib().playerList.registerPlayer(e.getPlayer());
					if(PlayerStalker.plugin.getPluginLib().customData.update_available){
						if(e.getPlayer().hasPermission("playerstalker.admin.notify")) PlayerStalker.plugin.getPluginLib().updateChecker.notify(e.getPlayer());
					}
				} catch (Exception ex) {
					PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(ex);
				}
			}

		}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
	}
	
	/**
	 * LOWEST priority runs before other listeners of this event. There is no try here, so an
	 * exception from the per-player object goes to Bukkit. The lookup expects the playerList entry
	 * made by onJoin's task.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onCommand(PlayerCommandPreprocessEvent e) {
		PlayerStalker.plugin.getPluginLib().playerList.getPlayer(e.getPlayer()).onCommand(e);
	}
	
	/**
	 * AsyncPlayerChatEvent may fire off the main thread, so the per-player onChat can run
	 * concurrently with main-thread code.
	 */
	@EventHandler(priority=EventPriority.LOWEST)
	public void onChat(AsyncPlayerChatEvent e){
		PlayerStalker.plugin.getPluginLib().playerList.getPlayer(e.getPlayer()).onChat(e);
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onLeave(PlayerQuitEvent e) {
		// Cleanup is deferred by one tick.
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					PlayerStalker.plugin.getPluginLib().serverPlaceHolder.updatePlayers();
					PlayerStalker.plugin.getPluginLib().skulls.removePlayer(e.getPlayer());
					PlayerStalker.plugin.getPluginLib().playerList.unregisterPlayer(e.getPlayer());
					// Drops a quitting spectator's entry, since onSneak can no longer clear it for
					// that player.
					if(PlayerStalker.plugin.getPluginLib().commandData.spectate_list.containsKey(e.getPlayer())){
						PlayerStalker.plugin.getPluginLib().commandData.spectate_list.remove(e.getPlayer());
					}
				} catch (Exception ex) {
					PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(ex);
				}
			}

		}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
	}
	
}
