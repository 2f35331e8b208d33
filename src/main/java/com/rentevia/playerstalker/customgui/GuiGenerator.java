/*
 * Shows a custom gui to one viewer about one target player and keeps it up to date. view runs the
 * inherited convert, creates the inventory, and registers and opens it only if creation succeeded.
 * A repeating timer redraws every item with fresh placeholders and announces when the target joins
 * or leaves. Clicks are always cancelled; with the admin perform permission, the clicked item's
 * actions run in order, with delays waited off the main thread and each action run back on it.
 * Closing the inventory cancels the timer and unregisters the viewer.
 */
package com.rentevia.playerstalker.customgui;

import com.rentevia.exceptions.ExceptionManager;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.placeholder.PlaceHolder;
import com.rentevia.playerstalker.placeholder.PlaceholderManager;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Creates custom gui
 */
public class GuiGenerator extends CustomGuiConverter
{

   private BukkitRunnable timer;
   /**
    * Set when inventory creation throws, so that view neither registers nor opens the gui.
    */
   private boolean stop = false;
   private boolean targetOnline = true;

   /**
    * Items may still be arriving from the conversion task when the gui opens. The timer's
    * fillItems picks them up as they are added.
    */
   public static void view(CustomGui gui, Player player, Player target)
   {
      GuiGenerator inv = new GuiGenerator(player, target, gui);
      inv.convert();
      inv.init_gui();
      if (inv.stop)
         return;
      // Closed while still registered, so a gui this one replaces stops its update timer.
      player.closeInventory();
      PlayerStalker.plugin.getPluginLib().guiManager.register(player, inv);
      inv.open_gui();
   }

   private void setUpdateTimer()
   {
      // Returns early when the scheduler reports the existing timer as currently running, so a
      // second timer is not started.
      if (timer != null && Bukkit.getScheduler().isCurrentlyRunning(timer.getTaskId()))
         return;

      timer = new BukkitRunnable()
      {

         @Override
         public void run()
         {
            // targetOnline holds the last known online state of the target, so each join or leave message
            // is sent only once per change.
            if (GuiGenerator.this.target.isOnline() == false && targetOnline == true)
            {
               msg("&8" + GuiGenerator.this.target.getName() + " left the game", 40);
               targetOnline = false;
            } else if (GuiGenerator.this.target.isOnline() == true && targetOnline == false)
            {
               msg("&8" + GuiGenerator.this.target.getName() + " joined the game", 40);
               targetOnline = true;
            }
            fillItems();
            player.updateInventory();
         }
      };
      timer.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, 0, (int) OptionsList.getOption("gui-inteval-in-ticks").getValue());

   }

   /**
    * Null and empty lines are returned unchanged. Besides the target's placeholders, %me% becomes
    * the viewer's name.
    */
   public String replacePlaceHolder(String line)
   {
      if (line == null || line.equals(""))
         return line;
      return PlaceholderManager.replaceAll(line, target, target_extra, PlaceHolder.get("%me%", player.getName()));
   }

   /**
    * Returns a new list and never changes the stored lore.
    */
   private List<String> replacePlaceHolder(List<String> list)
   {

      if (list == null || list.isEmpty())
         return list;
      List<String> new_list = new ArrayList<String>();

      for (String line : list)
         new_list.add(replacePlaceHolder(line));

      return new_list;
   }

   /**
    * @param player The custom inv player
    * @param target The target of the placeholder
    * @param gui The gui from yml (the gui name)
    */
   private GuiGenerator(Player player, Player target, CustomGui gui)
   {
      super(gui, player, target);
   }

   @Override
   public void open_gui()
   {
      player.openInventory(inventory);
   }

   @Override
   public void close_gui()
   {
      player.closeInventory();
   }

   @Override
   public void init_gui()
   {
      try
      {
         // The title's placeholders are resolved once, here. If createInventory rejects the size
         // or title with IllegalArgumentException, stop is set instead.
         inventory = Bukkit.createInventory(this, size, replacePlaceHolder(title));
         fillItems();
         setUpdateTimer();
      } catch (IllegalArgumentException e)
      {
         stop = true;
      }
   }

   public void fillItems()
   {
      // Works from the stored template items and clones each one, so placeholders are evaluated
      // fresh on every call. Rendering stops while ExceptionManager.blocked is set.
      for (GuiItem item : items.values())
      {
         if (ExceptionManager.blocked)
            return;
         ItemStack itemStack = item.getItem().clone();
         ItemMeta meta = itemStack.getItemMeta();
         meta.setLore(replacePlaceHolder(meta.getLore()));
         meta.setDisplayName(replacePlaceHolder(meta.getDisplayName()));
         itemStack.setItemMeta(meta);
         inventory.setItem(item.getSlot(), itemStack);
      }
   }

   @Override
   public void update_inv()
   {
      player.updateInventory();
   }

   @Override
   public void onInvClose(InventoryCloseEvent e)
   {
      // Stops the refresh timer. msg restarts it, together with the registration, when it reopens
      // the gui.
      timer.cancel();
      PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
   }

   private void msg(String msg, int ticks)
   {
      Gui gui = this;
      ServerUtils.sendGuiMessage(msg, player, ticks, new Runnable()
      {
         @Override
         public void run()
         {
            // Re-registers the gui, restarts the timer and reopens the inventory after the
            // message, because a close runs onInvClose, which cancels the timer and unregisters
            // the viewer.
            PlayerStalker.plugin.getPluginLib().guiManager.register(player, gui);
            setUpdateTimer();
            player.openInventory(inventory);
         }
      });
   }

   @Override
   public void onInvClick(InventoryClickEvent e)
   {
      // Cancelled first, so items can never be taken out, even when the click goes on to run
      // nothing.
      e.setCancelled(true);

      if (e.getCurrentItem() == null || e.getCurrentItem().getType().equals(Material.AIR))
      {
         return;
      } else if (!player.hasPermission("playerstalker.admin.customgui.perform"))
      {
         msg("&4&lYou dont have permissions.", 20);
         return;
      }

      // Matches the raw slot of the click. Only the first item with that slot runs, because of the
      // break.
      for (final GuiItem item : items.values())
      {
         if (e.getRawSlot() == item.getSlot())
         {
            // Runs asynchronously so that Thread.sleep does not hold up the server. Each action is
            // handed back to the main thread with runTask.
            new BukkitRunnable()
            {
               public void run()
               {
                  for (final Action action : item.getActions())
                  {
                     if (action.isDelay())
                     {
                        try
                        {
                           // Waits are capped at ten seconds. A delay of 3 sleeps 3000 ms; a delay
                           // of 15 sleeps 10000 ms. Delays are not filtered by click type, so they
                           // apply to every click.
                           if (action.getDelay() > 10)
                              Thread.sleep(10000);
                           else
                              Thread.sleep((action.getDelay() * 1000));
                           continue;
                        } catch (Exception e1)
                        {
                           new BukkitRunnable()
                           {
                              public void run()
                              {
                                 PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e1);
                              }
                           }.runTask(PlayerStalker.plugin.getPluginLib().plugin);
                        }
                     }
                     new BukkitRunnable()
                     {
                        public void run()
                        {
                           // Each action runs only if its click type id matches the kind of click:
                           // 0 plain right, 1 plain left, 2 shift right, 3 shift left.
                           if (e.isRightClick() && !e.isShiftClick())
                           {
                              if (action.getClick_type().getId() == 0)
                                 ActionManager.exectute(action, target_extra);
                           } else if (e.isLeftClick() && !e.isShiftClick())
                           {
                              if (action.getClick_type().getId() == 1)
                                 ActionManager.exectute(action, target_extra);
                           } else if (e.isShiftClick() && e.isRightClick())
                           {
                              if (action.getClick_type().getId() == 2)
                                 ActionManager.exectute(action, target_extra);
                           } else if (e.isShiftClick() && e.isLeftClick())
                           {
                              if (action.getClick_type().getId() == 3)
                                 ActionManager.exectute(action, target_extra);
                           }

                        }
                     }.runTask(PlayerStalker.plugin.getPluginLib().plugin);
                  }
               }
            }.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
            break;
         }
      }
   }

   @Override
   public void onInvDrag(InventoryDragEvent e)
   {
      e.setCancelled(true);
   }

   @Override
   public String getGuiName()
   {
      // The root key set by convert. It is null if convert stopped before reading it.
      return name;
   }

}
