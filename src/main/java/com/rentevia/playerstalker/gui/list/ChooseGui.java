/*
 * Shows a paged list of labelled choices as items and reports the picked value through a callback.
 * getInput sets the fields, builds the inventory, registers the gui and then opens it. fillGui
 * lays out the current page. A click either turns the page, rebuilding and retitling the inventory
 * in place, or submits the value stored for the clicked slot.
 */
package com.rentevia.playerstalker.gui.list;

import com.rentevia.format.ItemstackList;
import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.util.Callback;
import com.rentevia.playerstalker.util.ItemUtils;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

public class ChooseGui<T> extends Gui {

	/**
	 * per_page is the number of choice slots on each page. Bukkit chest sizes must be multiples of
	 * nine, and the size is per_page plus 18 or 9, so per_page must be a multiple of nine too.
	 */
	private int page = 1, maxPage, per_page;
	private Material type;
	private List<Tag<T, String>> content;
	/**
	 * Maps the slot numbers of the page being shown to the values behind them, and is rebuilt on
	 * each page change.
	 */
	private LinkedHashMap<Integer, T> used;
	private Callback<T> result;
	private String title;

	private ChooseGui(Player player) {
		super(player);
	}

	public static <T> void getInput(Callback<T> result, Player player, List<Tag<T, String>> content, Material type, int per_page, String title) {
		ChooseGui<T> inv = new ChooseGui<T>(player);
		inv.result = result;
		inv.content = content;
		inv.type = type;
		inv.title = title;
		inv.per_page = per_page;
		inv.init_gui();
		PlayerStalker.plugin.getPluginLib().guiManager.register(player, inv);
		inv.open_gui();
	}

	private void fillGui() {
		// Slots below per_page hold choices, and the next nine hold alternating panes as a
		// divider. The last row holds the page arrows at per_page+9 and per_page+17.
		for (int i = 0; i < (per_page + 18); i++) {

			if (i > (per_page - 1) && i < (9 + per_page)) {
				inventory.setItem(i, ItemUtils.setDurability(ItemstackList.empty_pane, i % 2 == 0 ? 11 : 3));
				continue;
			}

			// Page p starts at content index (p-1)*per_page, so with 27 per page, slot 0 on page 2
			// shows item 27.
			if (i < (per_page) && content.size() > (i + ((page - 1) * per_page))) {
				inventory.setItem(i, ItemUtils.rename(ItemUtils.create(type, 1, 0), Chat.toColor("&r" + content.get(i + ((page - 1) * per_page)).getV())));
				used.put(i, content.get(i + ((page - 1) * per_page)).getK());
			}

		}

		ItemStack page_change = new ItemStack(Material.ARROW);
		if (maxPage > page) {
			inventory.setItem(per_page + 17, ItemUtils.rename(page_change, "Next Page"));
		}
		if (page > 1) {
			inventory.setItem(per_page + 9, ItemUtils.rename(page_change, "Previous Page"));
		}

	}

	@Override
	public void open_gui() {
		player.openInventory(inventory);
	}

	@Override
	public void onInvClick(InventoryClickEvent e) {

		if (content.size() > 0) {
			if (e.getRawSlot() == per_page + 17 && page != maxPage) {
				page++;
				update_gui();
			} else if (e.getRawSlot() == per_page + 9 && page != 1) {
				page--;
				update_gui();
			} else if ((e.getRawSlot() < per_page || (e.getCurrentItem() != null && e.getCurrentItem().getType().equals(type))) && used.containsKey(e.getRawSlot())) {
				onSubmit(used.get(e.getRawSlot()));
			}
		}

		e.setCancelled(true);

	}

	@Override
	public void onInvClose(InventoryCloseEvent e) {
		PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
		result.call(false, null, null);
	}

	public void onSubmit(T t) {
		result.call(true, t, null);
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
		// This is ceiling division: 30 choices at 27 per page give 2 pages. Empty content gives 0,
		// which is raised to 1.
		maxPage = (content.size() % per_page > 0) ? ((content.size() / per_page) + 1) : (content.size() / per_page);
		if (maxPage == 0)
			maxPage = 1;
		used = new LinkedHashMap<Integer, T>();
		// A single page drops the arrow row, which is never filled in that case. With 27 per page
		// this gives 45 slots when paging and 36 without.
		inventory = Bukkit.createInventory(this, per_page + 18 - (maxPage == 1 ? 9 : 0), Chat.toColor(title + " &8" + "(" + page + "/" + maxPage + ")"));
		fillGui();
	}

	public void update_gui() {
		used.clear();
		inventory.clear();
		fillGui();
		// setName resends the open-window packet, so the page counter in the title updates without
		// reopening the inventory.
		setName(Chat.toColor(title + " &8" + "(" + page + "/" + maxPage + ")"));
	}

	@Override
	public void update_inv() {
		player.updateInventory();
	}

	@Override
	public String getGuiName() {
		return "[GUI]Choose[GUI]";
	}
}
