package com.rentevia.playerstalker.gui.list;

import com.rentevia.format.ItemstackList;
import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.util.formatting.StringExtra;
import com.rentevia.plugin.PlayerStalker;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Shows the target's 27 ender chest slots in rows 0-2 of a 54-slot view; slots 27-52 are filler
 * panes and slot 53 switches to the inventory view.
 */
public final class ViewEchest extends Gui {

	/**
	 * The target argument is not stored here; view() assigns it afterwards, so init_gui() must not
	 * run before that.
	 */
	private ViewEchest(Player player,Player target) {
		super(player);
	}
	
	private BukkitTask timer;
	
	private Player target;
	
	private boolean sync;
	
	/**
	 * please do not use this method when creating the GUI, use view(Player player, Player target). This is to ensure the GUI is initiated with both the viewer and the target.
	 */
	@Override
	public void open_gui() {
		player.openInventory(inventory);		
	}

	@Override
	public void close_gui() {
		player.closeInventory();
	}

	/** 
	 * please do not use this method when creating the GUI, use view(Player player, Player target). This is to ensure the GUI is initiated with both the viewer and the target.
	 */
	@Override
	public void init_gui() {
		// The target name is cut to 15 characters with ".." so the title stays short.
		inventory = Bukkit.createInventory(this, 54,Chat.toColor("&8"+StringExtra.shortString(target.getName(),15,"..")+" Ender_Chest"));
		ItemStack filler = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		// Slots 27-52 are filler; slot 53 is set below depending on who is viewing.
		for (int i = 27; i <= 52; i++) {
			inventory.setItem(i, filler);
		}
		if (target.getName().equals(player.getName())) { // no inventory button when the admin is viewing their own ender chest
			inventory.setItem(53, filler);
		}else {
			inventory.setItem(53, ItemstackList.chest);
		}
		// The contents are copied before the timer starts so the first frame is already filled.
		setInv();
		setUpdateTimer();
	}
	
	/**
	 * this syncs the ender chest to target player
	 */
	public void syncInv() {
		// While sync is true the update timer skips its refresh, so an edit is not overwritten by
		// the old contents before it is written back.
		sync = true;
		// The write runs on the next tick, after the click has changed the view, so it copies the
		// new contents.
		new BukkitRunnable() {
			
			@Override
			public void run() {
				// Only slots 0-26 are written back; the filler rows never reach the target.
				for(int i=0;i<=26;i++) {
					target.getEnderChest().setItem(i, inventory.getItem(i));
				}
				sync = false;
			}
		}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
	}
	
	/**
	 * sets up the ender chest update timer
	 */
	private void setUpdateTimer() {
		timer = new BukkitRunnable() {
			
			@Override
			public void run() {
				if(!sync) {
				    update();
				}
			}
		}.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, 0, 3);
	}
	
	/**
	 * updating the inventory every 3 ticks
	 */
	private void update() {
	    setInv();
	}

	/**
	 * sets the ender chest
	 */
	private void setInv() {
		int place  = 0;
		// Ender chest contents fill slots 0-26 in order; empty slots are null and clear the view
		// slot.
		for(ItemStack item : target.getEnderChest().getContents()) {
			inventory.setItem(place, item);
			place++;
		}
	}
	
	@Override
	public void update_inv() {
		player.updateInventory(); // update inventory to prevent glitch
	}

	@Override
	public void onInvClose(InventoryCloseEvent e) {
		PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
		// The timer must be cancelled here or it keeps refreshing a closed view.
		timer.cancel();
	}

	@Override
	public void onInvClick(InventoryClickEvent e) {
	    // Slot 53 opens the inventory view only when its item meta matches the chest button, so
	    // the filler pane on self-view does nothing.
	    if (e.getSlot() == 53) {
            if (e.getCurrentItem().getItemMeta().equals(ItemstackList.chest.getItemMeta())) {
                // Closed while still registered, so this view's close handler stops its timer.
                close_gui();
                ViewInventory.view(player, target);
            }
        }
		// Viewing one's own ender chest is always read-only.
		if(target.getName().equals(player.getName())) { // when the admin is viewing their self
			e.setCancelled(true);
			return;
		}
		// Raw slots 27-53 belong to the top view, so filler and button clicks are blocked; raw
		// slots above 53 are the viewer's own inventory.
		if(e.getRawSlot()>26 && e.getRawSlot()<54) {
			e.setCancelled(true); //looks better when the bottom is a row
			return;
		}
		if(player.hasPermission("playerstalker.admin.echest.edit")){
			// The refresh still runs, but the timer stays paused until the write-back task clears
			// sync.
			syncInv();
			update();
		}else {
			e.setCancelled(true);
		}
	}

	@Override
	public String getGuiName() {
		return "View EnderChest";
	}

	@Override
	public void onInvDrag(InventoryDragEvent e) {
		// Drags follow the same rules as clicks, but with no check for the filler rows.
		if(target.getName().equals(player.getName())) { // when the admin is viewing their self
			e.setCancelled(true);
			return;
		}
		if(!player.hasPermission("playerstalker.admin.echest.edit")){
			e.setCancelled(true);
		}else {
			syncInv();
			update();
		}
	}
	
	/**
	 * please use this method to create the GUI. This is to ensure the GUI is initiated with Player viewer, Player target.
	 * @param viewer
	 * @param target
	 */
	public static void view(Player viewer,Player target) {
		ViewEchest inv = new ViewEchest(viewer, target);
		// The target field is set before init_gui(), which reads it for the title and contents.
		inv.target = target;
		inv.init_gui();
		// The GUI is registered before opening so inventory events can find it.
		PlayerStalker.plugin.getPluginLib().guiManager.register(viewer, inv);
		inv.open_gui();
	}
	
}
/**
 * The ViewEchest Class is for viewing a players enderchest. 
 * Read only when the target is the viewing player.
 * 
 * Admins require permission "playerstalker.admin.echest.edit" to edit target.
 */
