package com.rentevia.playerstalker.gui;

import com.rentevia.plugin.PlayerStalker;

import net.minecraft.server.v1_12_R1.ChatMessage;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.PacketPlayOutOpenWindow;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Base for plugin inventories: the Bukkit inventory's holder is the Gui itself, which lets
 * GuiManager route inventory events back to it by identity.
 */
public abstract class Gui implements InventoryHolder {

	protected Player player;
	protected Inventory inventory;
	private int id;

	public Gui(Player player) {
		this.player = player;
		// The id is the manager's map size plus one, taken at construction before this gui is
		// registered, so ids can repeat after removals.
		this.id = PlayerStalker.plugin.getPluginLib().guiManager.nextId();
	}

	public int getId() {
		return id;
	}

	/**
	 * Open the gui
	 */
	public abstract void open_gui();

	/**
	 * Close the gui for the player
	 */
	public abstract void close_gui();

	/**
	 * Creates the Bukkit inventory
	 */
	public abstract void init_gui();

	/**
	 * Refresh the gui (Call this when you update the inventory with no server update)
	 */
	public abstract void update_inv();

	/**
	 * Invoked when the inventory of this gui gets closed
	 */
	public void onInvClose(InventoryCloseEvent e) {
		// Drops whatever gui is registered for this player, keyed by UUID, not necessarily this
		// instance.
		PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
	}

	/**
	 * Sets the name of the inventory without closing it
	 *
	 * @param title to set
	 */
	public void setName(String title) {
		// Re-sends an open-window packet with the current window id so the client retitles the
		// open window; the type is always a chest, so this only suits chest-style inventories.
		EntityPlayer ep = ((CraftPlayer) this.player).getHandle();
		PacketPlayOutOpenWindow packet = new PacketPlayOutOpenWindow(ep.activeContainer.windowId, "minecraft:chest", new ChatMessage(title, new Object[0]), this.player.getOpenInventory().getTopInventory().getSize());
		ep.playerConnection.sendPacket(packet);
		// Resends the container contents, since reopening the window on the client shows it empty
		// until the items are sent again.
		ep.updateInventory(ep.activeContainer);
	}

	public void onInvOpen(InventoryOpenEvent e) {
	}

	public void onInvClick(InventoryClickEvent e) {
	}

	public void onInvDrag(InventoryDragEvent e) {
	}

	/**
	 * Gets the name identifying this gui
	 *
	 * @return guiname
	 */
	public abstract String getGuiName();

	public Inventory getInventory() {
		return inventory;
	}

}
