/*
 * Tracks one open gui per player, keyed by UUID, and routes Bukkit inventory events to it. Guis
 * register themselves when opened and are removed when their inventory closes. triggerEvent first
 * checks that the event's inventory belongs to a registered gui, then passes the event to
 * whichever gui is registered for the acting player. unload and reload clear the whole map.
 */
package com.rentevia.playerstalker.gui;

import com.rentevia.playerstalker.customgui.CustomGui;
import com.rentevia.playerstalker.customgui.GuiGenerator;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.plugin.PlayerStalker;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class GuiManager {

	/**
	 * Holds at most one gui per player, because registering again for the same UUID replaces the
	 * previous entry.
	 */
	private LinkedHashMap<UUID, Gui> gui_data = new LinkedHashMap<UUID, Gui>();

	public void register(Player player, Gui data) {
			gui_data.put(player.getUniqueId(), data);	
	}

	public void remove(Player player) {
		gui_data.remove(player.getUniqueId());
	}

	public Gui getGui(UUID uuid) {
		return gui_data.getOrDefault(uuid, null);
	}

	public Gui getGui(Player player) {
		return getGui(player.getUniqueId());
	}

	/**
	 * Derived from the current map size, so with two guis registered the next id is 3.
	 */
	public int nextId() {
		return gui_data.size() + 1;
	}

	public void triggerEvent(InventoryEvent e) {
		InventoryHolder holder = e.getInventory().getHolder();

		boolean succes = false;
		// Compares every registered gui by identity with the holder of the event's inventory.
		for (Gui gui : gui_data.values()) {
			if (gui == holder) {
				succes = true;
			}

			// InputGui's anvil is never created with a Gui as its holder, so any registered Input
			// or Choose gui lets the event through whatever the holder is.
			if (gui.getGuiName().equals("[GUI]Input[GUI]") || gui.getGuiName().equals("[GUI]Choose[GUI]")) {
				succes = true;
			}
		}

		if (!succes)
			return;

		// The event goes to the gui registered for the acting player. A player with none yields
		// null, and the resulting NullPointerException is caught, so the event is ignored.
		try {
			if (e instanceof InventoryOpenEvent) {
				getGui(((InventoryOpenEvent) e).getPlayer().getUniqueId()).onInvOpen((InventoryOpenEvent) e);
			} else if (e instanceof InventoryCloseEvent) {
				getGui(((InventoryCloseEvent) e).getPlayer().getUniqueId()).onInvClose((InventoryCloseEvent) e);
			} else if (e instanceof InventoryClickEvent) {
				getGui(((InventoryClickEvent) e).getWhoClicked().getUniqueId()).onInvClick((InventoryClickEvent) e);
			} else if (e instanceof InventoryDragEvent) {
				getGui(((InventoryDragEvent) e).getWhoClicked().getUniqueId()).onInvDrag((InventoryDragEvent) e);
			}
		} catch (NullPointerException e1) {
		}
	}

	public void openGui(Player player, Player target) {
		CustomGui gui = CustomGui.getInstance(new File(PlayerStalker.plugin.getPluginLib().fileManager.player_default_gui));

		if (gui == null) {
			Chat.sendFormat(player, "&7The file with that name doesn't exists.");
			Chat.sendFormat(player, "&6Tip&f: Reload the plugin to update the files.");
			return;
		}

		GuiGenerator.view(gui, player, target);
	}

	public void reload() {
		this.gui_data.clear();

	}

	public LinkedHashMap getGuiList() {
		return gui_data;
	}

	@Override
	public String toString() {
		return gui_data.toString();
	}

	/**
	 * Use this when you unload the plugin (replaces every open gui and clears everything)
	 */
	public void unload() {
		// Each player still viewing a registered gui gets an empty, titled inventory in its place
		// before the map is cleared.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (getGui(p) != null) {
				Inventory inv = Bukkit.createInventory(null, 0,
						Chat.toColor("&4&lPlugin has been reloaded"));
				p.openInventory(inv);
			}
		}

		gui_data.clear();
	}

}
