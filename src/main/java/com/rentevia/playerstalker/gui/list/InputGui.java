/*
 * Asks a player for text through an anvil rename screen. open_gui builds an NMS anvil container
 * and opens it by hand, with a paper named after the current value in the first slot. Taking the
 * renamed result from the output slot closes the screen. onInvClose then passes that name through
 * ServerUtils.getObject to the callback, or reports failure when there is no result.
 */
package com.rentevia.playerstalker.gui.list;

import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.Callback;
import com.rentevia.plugin.PlayerStalker;

import net.minecraft.server.v1_12_R1.BlockPosition;
import net.minecraft.server.v1_12_R1.ChatMessage;
import net.minecraft.server.v1_12_R1.ContainerAnvil;
import net.minecraft.server.v1_12_R1.EntityHuman;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.PacketPlayOutOpenWindow;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InputGui extends Gui {

	private String val;
	private boolean closed;
	private Callback<Object> result;

	public static class AnvilGui extends ContainerAnvil {

		public AnvilGui(EntityHuman entityHuman) {
			// The anvil is bound to block position 0,0,0 rather than to a placed block.
			super(entityHuman.inventory, entityHuman.world, new BlockPosition(0, 0, 0), entityHuman);
		}

		// Always usable, regardless of distance to a real anvil block
		public boolean a(EntityHuman entityHuman) {
			return true;
		}

	}

	private InputGui(Player player) {
		super(player);
	}

	/**
	 * No init_gui call is needed here, because open_gui creates the container itself.
	 */
	public static void getInput(Callback<Object> result, Player player, String currentValue) {

		InputGui inv = new InputGui(player);
		inv.result = result;
		inv.val = currentValue;
		PlayerStalker.plugin.getPluginLib().guiManager.register(player, inv);
		inv.open_gui();
	}

	@Override
	public void open_gui() {

		EntityPlayer ep = ((CraftPlayer) player).getHandle();

		AnvilGui gui = new AnvilGui(ep);

		// The window is opened on the client first, and then the container becomes the player's
		// active one under the same id. The slot listener makes the server send the container's
		// slot contents to the client.
		int id = ep.nextContainerCounter();
		ep.playerConnection.sendPacket(new PacketPlayOutOpenWindow(id, "minecraft:anvil", new ChatMessage("Repairing", new Object[0]), 0));
		ep.activeContainer = gui;
		ep.activeContainer.windowId = id;
		ep.activeContainer.addSlotListener(ep);
		ep.activeContainer = gui;
		ep.activeContainer.windowId = id;

		Inventory inv = gui.getBukkitView().getTopInventory();

		ItemStack item = new ItemStack(Material.PAPER);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(val);
		item.setItemMeta(meta);

		inv.setItem(0, item);

	}

	@Override
	public void onInvClick(InventoryClickEvent e) {
		// Slot 2 is the anvil output. Clicking it while it holds an item ends input by closing the
		// screen, which leads to onInvClose.
		if (e.getRawSlot() == 2 && e.getInventory().getItem(2) != null) {
			close_gui();
		}

		e.setCancelled(true);
	}

	@Override
	public void onInvClose(InventoryCloseEvent e) {
		submit(e.getInventory());
		// Both slots are emptied after reading, so the paper does not stay in the container once
		// it closes.
		e.getInventory().setItem(0, null);
		e.getInventory().setItem(2, null);
		PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
		closed = true;
	}

	private void submit(Inventory inv) {
		if (inv.getItem(2) != null && inv.getItem(2).hasItemMeta()) {
			result.call(true, ServerUtils.getObject(inv.getItem(2).getItemMeta().getDisplayName()), null);
		} else {
			result.call(false, null, new NullPointerException());
		}
	}

	@Override
	public void onInvDrag(InventoryDragEvent e) {
		e.setCancelled(true);
	}

	@Override
	public void close_gui() {
		player.closeInventory();
	}

	@Override
	public void init_gui() {

	}

	@Override
	public void update_inv() {

	}

	@Override
	public String getGuiName() {
		return "[GUI]Input[GUI]";
	}

}
