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
 * The ViewInventory Class is for viewing a players inventory. 
 * Admins require permission "playerstalker.admin.inventory.edit"  to edit target.
 */
public final class ViewInventory extends Gui{

	/**
	 * Layout: 0-35 storage, 45-48 armour from helmet down to boots, 51 off hand, 53 ender chest
	 * button; every other slot from 36 to 52 is filler.
	 */
	public ViewInventory(Player player,Player target) {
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
	    // Unlike ViewEchest, closing here unregisters and stops the timer but does not close the
	    // viewer's window.
	    PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
	    timer.cancel();
	}

	/**
	 * please do not use this method when creating the GUI, use view(Player player, Player target). This is to ensure the GUI is initiated with both the viewer and the target.
	 */
	@Override
	public void init_gui() {
		inventory = Bukkit.createInventory(this, 54,Chat.toColor("&8"+StringExtra.shortString(target.getName(),15,"..")+" Inventory"));
		ItemStack filler = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		// Slots 45-48 (armour) and 51 (off hand) are left open; slots 49, 50 and 52 stay filler.
		for (int i = 36; i < 53; i++) {
		    if((i>44 && i<49)||(i==51)) {
		        continue;
            }
		    inventory.setItem(i, filler);
		}
		inventory.setItem(53,ItemstackList.ender_chest);
		setArmor();
		setSubInv();
		setInv();
		setUpdateTimer();
	}
	
	/**
	 * sets up the inventory updating timer
	 */
	public void setUpdateTimer() {
		timer = new BukkitRunnable() {
			
			@Override
			public void run() {
				if(!sync){
					update();
				}
			}
		}.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, 0, 1);
	}
	
	/**
	 * syncs player target inventory if the admin is editing it
	 */
	public void syncInv() {
		// While sync is true the timer skips its refresh, so the pending edit is not overwritten.
		sync = true;
		new BukkitRunnable() {
			
			@Override
			public void run() {
			    for(int i=0;i<=35;i++) { // set inventory
			        target.getInventory().setItem(i, inventory.getItem(i));
			    }
			    // View slots 45-48 map to player slots 39 down to 36 (84-45=39 helmet, 84-48=36
			    // boots), the reverse of setArmor().
			    for(int i=45;i<=48;i++) { // set armor
			        target.getInventory().setItem(84-i, inventory.getItem(i));         
			    }
			    // Player slot 40 is the off hand, shown in view slot 51.
			    target.getInventory().setItem(40, inventory.getItem(51));
			    sync = false;
			}
		}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
	}
	
	/**
	 * run this method to update the inventory and armour from the target player
	 */
	public void update() {
        setArmor();
        setSubInv();
        setInv();
	}
	
	/**
	 * copies the target's storage contents into the admin inv
	 */
	public void setInv() {
		int place  = 0;
		// Storage contents are 36 slots and fill view slots 0-35.
		for(ItemStack item : target.getInventory().getStorageContents()) {
			inventory.setItem(place, item);
			place++;
		}
	}
	
	/**
	 * set item in second hand
	 */
	public void setSubInv() {
	    inventory.setItem(51, target.getInventory().getItemInOffHand()); // set sub hand 
	}
	
	/**
	 * set the armor in admin inv
	 */
	public void setArmor() {
		// getArmorContents() runs from boots to helmet, so it is written from 48 down to 45,
		// putting the helmet at 45.
		int place  = 48;
		for(ItemStack item : target.getInventory().getArmorContents()) {
			inventory.setItem(place, item);
			place--;
		}
	}
	
	@Override
	public void update_inv() {
		player.updateInventory(); // update inventory to prevent glitch
	}

	@Override
	public void onInvClose(InventoryCloseEvent e) {
		PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
        timer.cancel();
	}

	@Override
	public void onInvClick(InventoryClickEvent e) {
	    if (e.getSlot() == 53) {
            if (e.getCurrentItem().getItemMeta().equals(ItemstackList.ender_chest.getItemMeta())) {
                // Unregisters and stops this view before the ender chest view replaces it.
                close_gui();
                ViewEchest.view(player, target);
                e.setCancelled(true);
            }
        }
	    // Filler slots are blocked; 45-48, 51 and 53 fall through to the edit rules.
	    if((e.getRawSlot()>35 && e.getRawSlot()<45)||e.getRawSlot()==49||e.getRawSlot()==50||e.getRawSlot()==52) {
            e.setCancelled(true); //looks better when the bottom is a row
            return;
        }
	    if(player.hasPermission("playerstalker.admin.inventory.edit")) {
			syncInv();
			update();
		}else {
			e.setCancelled(true);
		}
	}

	@Override
	public String getGuiName() {
		return "View Inventory";
	}

	@Override
	public void onInvDrag(InventoryDragEvent e) {
		// Drags are not checked for filler slots, so with the edit permission a drag can place
		// items there; only the mapped slots are written back.
		if(!player.hasPermission("playerstalker.admin.inventory.edit")) {
			e.setCancelled(true);
		}else {
			syncInv();
			update();
		}
	}
	
	/**
	 * please use this method to create the GUI. This is to ensure the GUI is initiated with Player owner, Player target.
	 * @param owner
	 * @param target
	 */
	public static void view(Player owner,Player target) {
		ViewInventory inv = new ViewInventory(owner, target);
		// The target field is set before init_gui(), which reads it.
		inv.target = target;
		inv.init_gui();
		PlayerStalker.plugin.getPluginLib().guiManager.register(owner, inv);
		inv.open_gui();
	}	
}
