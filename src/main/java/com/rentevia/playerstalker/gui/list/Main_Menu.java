/*
 * Shows the plugin's 27-slot main menu, animating its items in from the left on open and back out
 * before switching to another menu. Both timers set inAnimation, which blocks clicks until each
 * finishes. A click on a recognised item in its slot checks a permission, then plays the exit
 * animation and opens the player list or options gui. Without permission, a message replaces the
 * menu and the menu is reopened afterwards.
 */
package com.rentevia.playerstalker.gui.list;

import com.rentevia.format.GuiMenuFormat;
import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class Main_Menu extends Gui {

	private boolean inAnimation = false;

	private Main_Menu(Player player) {
		super(player);
	}

	public static void view(Player player) {
		Gui gui = new Main_Menu(player);
		gui.init_gui();
		PlayerStalker.plugin.getPluginLib().guiManager.register(player, gui);
		gui.open_gui();
	}

	@Override
	public void open_gui() {
		player.openInventory(inventory);
		animation();
	}

	private void animation() {

		inAnimation = true;
		inventory.clear();
		final List<Tag<Integer, ItemStack>> items = GuiMenuFormat.getItems();

		// Runs every tick with i counting down from 8 to 0, nine steps in all.
		new BukkitRunnable() {
			int i = 8;

			@Override
			public void run() {
				ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
				if (i % 2 == 0)
					item.setDurability((short) 4);
				// Each step fills one pane in the top row and one in the bottom row, alternating
				// the pane durability between 5 and 4 by column.
				inventory.setItem(i, item);
				inventory.setItem(i + 18, item);
				update_inv();
				for (Tag<Integer, ItemStack> moveItem : items) {
					// An item with key K appears at slot 9 once i falls to K, then moves right one
					// slot per tick and clears the slot behind it. For K = 4 it ends at slot 13
					// when i reaches 0.
					if ((moveItem.getK() + 9 - i) > 8) {
						inventory.setItem(moveItem.getK() + 9 - i, moveItem.getV());

						if (moveItem.getK() + 9 - i > 9)
							inventory.setItem(moveItem.getK() + 9 - i - 1, null);
					}
				}

				if (i == 0) {
					inAnimation = false;
					this.cancel();
					return;
				}
				i--;
			}

		}.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, 0, 0);

	}

	private void backanimation(final BukkitRunnable run) {
		inAnimation = true;

		final List<Tag<Integer, ItemStack>> items = GuiMenuFormat.getItems();

		new BukkitRunnable() {
			// Reverses the entry animation: i counts up from 0 to 8, clearing the panes from the
			// left.
			int i = 0;

			@Override
			public void run() {
				inventory.setItem(i, null);
				inventory.setItem(i + 18, null);
				update_inv();
				for (Tag<Integer, ItemStack> moveItem : items) {
					if ((moveItem.getK() + 9 - i) >= 9) {
						// An item at slot 9 is removed, and any other item shifts one slot left.
						// Each item therefore slides back to slot 9 and then disappears.
						if (moveItem.getK() + 9 - i - 1 == 8) {
							inventory.setItem(moveItem.getK() + 9 - i, null);
						} else {
							inventory.setItem(moveItem.getK() + 9 - i, null);
							inventory.setItem(moveItem.getK() + 9 - i - 1, moveItem.getV());
						}
					}
				}

				if (i == 8) {
					inAnimation = false;
					this.cancel();
					// The follow-up task runs ten ticks after the animation ends.
					run.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 10L);
					return;
				}
				i++;
			}

		}.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, 0, 0);

	}

	@Override
	public void close_gui() {
		player.closeInventory();
	}

	@Override
	public void init_gui() {
		inventory = Bukkit.createInventory(this, 27, Chat.toColor("&2&lPlayerStalker &9&lMenu"));
	}

	@Override
	public void update_inv() {
		player.updateInventory();
	}

	@Override
	public void onInvClose(InventoryCloseEvent e) {
		PlayerStalker.plugin.getPluginLib().guiManager.remove(player);

		try {
			this.finalize();
		} catch (Throwable throwable) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(throwable);
		}

	}

	private void noPerm() {

		final Gui gui = this;

		// The gui is registered again before the menu reopens, since onInvClose removes the entry
		// whenever this inventory closes.
		ServerUtils.sendGuiMessage("&4&lYou dont have permissions.", player, 20, new Runnable() {
			@Override
			public void run() {
				PlayerStalker.plugin.getPluginLib().guiManager.register(player, gui);
				player.openInventory(inventory);
			}
		});

	}

	@Override
	public void onInvClick(InventoryClickEvent e) {
		e.setCancelled(true);

		if (inAnimation)
			return;

		// Each slot check is paired with an item-meta check against the menu's template items, so
		// a click only counts once the animated item sits in that slot.
		if (e.getSlot() == 13 && e.getCurrentItem().getItemMeta().equals(GuiMenuFormat.compass.getV().getItemMeta())) {// playerlistgui

			if (!player.hasPermission("playerstalker.admin.playerlistgui.view")) {
				noPerm();
				return;
			}

			backanimation(new BukkitRunnable() {

				@Override
				public void run() {
					close_gui();
					PlayerListGui.view(player);
				}
			});

		} else if (e.getSlot() == 16 && e.getCurrentItem().getItemMeta().equals(GuiMenuFormat.pearl.getV().getItemMeta())) {// Options

			if (!player.hasPermission("playerstalker.admin.options.view")) {
				noPerm();
				return;
			}

			backanimation(new BukkitRunnable() {

				@Override
				public void run() {
					close_gui();
					OptionsGui.view(player, 1);
				}
			});
		} else if (e.getSlot() == 10 && e.getCurrentItem().getItemMeta().equals(GuiMenuFormat.watch.getV().getItemMeta())) {// Time

		} else {
			e.setCancelled(true);
		}

	}

	@Override
	public String getGuiName() {
		return "Main Menu";
	}

	@Override
	public void onInvDrag(InventoryDragEvent e) {
		e.setCancelled(true);
	}

}
