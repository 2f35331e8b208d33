/*
 * Reads a YAML gui definition with a single root key and turns the entries under its content
 * section into GuiItems, keyed by each entry's position in that section. convert checks the root
 * key, size and title in that order and stops with a crash report at the first problem, then
 * passes the content path to setItems. setItems builds one item per scheduler tick, so items keeps
 * filling after convert has returned. Head items are finished later still, by a skull lookup
 * callback that refreshes the open inventory through GuiGenerator. getActions parses each item's
 * click actions and stops at the first bad line.
 */
package com.rentevia.playerstalker.customgui;

import com.rentevia.event.PluginLogger;
import com.rentevia.exceptions.PluginException;
import com.rentevia.format.GuiMenuFormat;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.placeholder.PlaceholderManager;
import com.rentevia.playerstalker.server.player.PlayerExtra;
import com.rentevia.playerstalker.util.Callback;
import com.rentevia.playerstalker.util.ItemSkull;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Converts a custom gui yaml configuration into gui items
 */
public abstract class CustomGuiConverter extends Gui
{

   protected final CustomGui gui;
   protected final Player target;
   protected final FileConfiguration config;
   protected final PlayerExtra target_extra;
   protected String name;
   /**
    * Keyed by the entry's index in content, not by slot. A head item is first put as a placeholder
    * and later put again under the same key, so it keeps its place in iteration order.
    */
   public LinkedHashMap<Integer, GuiItem> items;
   protected String title;
   protected int size;
   protected PluginLogger logger = PlayerStalker.plugin.getPluginLib().pluginLogger;
   /**
    * Keys directly under the content section. setItems reads them by index, one per tick.
    */
   protected ArrayList<String> content;
   /**
    * Lets the skull callback inside setItems reach this object. The callback casts it to
    * GuiGenerator, so head items depend on that subclass.
    */
   protected CustomGuiConverter instance = this;

   public CustomGuiConverter(CustomGui gui, Player player, Player target)
   {
      super(player);
      this.gui = gui;
      this.target = target;
      // Looked up once, when the object is built. Every placeholder replacement for the target
      // uses it.
      this.target_extra = PlayerStalker.plugin.getPluginLib().playerList.getPlayer(target);
      this.items = new LinkedHashMap<Integer, GuiItem>();
      config = gui.getConfig();
   }

   /**
    * Converts the yaml file to gui
    */
   public void convert()
   {

      // Only top-level keys are read. Exactly one is required, and it becomes name, the prefix for
      // every later path.
      Set<String> names = config.getConfigurationSection("").getKeys(false);

      if (names.size() == 0)
      {
         logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ", File cannot be empty. Must have a gui name", "Adding basics to the gui.", player);
         return;
      } else if (names.size() > 1)
      {
         // Builds the list of extra root keys for the report by dropping the first key in the
         // set's iteration order. With keys a, b and c it reports [b, c].
         ArrayList<String> list = new ArrayList<String>()
         {
            {
               addAll(names);
               remove(0);
            }
         };
         logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ". File can have only one start title", "remove these titles: " + list, player);
         return;
      } else
         name = (String) names.toArray()[0];

      if (config.get((name + ".size")) == "" || config.get((name + ".size")) == null)
      {
         logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ". missing " + name + ".size", "add size to " + name, player);
         return;
      }
      // getInt yields 0 for a value that is not a number, so the string check below must reject
      // such values before size is trusted.
      size = config.getInt(name + ".size");

      // The pattern \d+ also rejects negative or decimal sizes such as -9 or 4.5.
      if (!config.getString(name + ".size").matches("\\d+"))
      {
         logger.crashReport(new PluginException(), "Invalid GUI format, The size of the gui must be a number", "change size to a valid number", player);
         return;
      } else if (size % 9 != 0)
      {
         logger.crashReport(new PluginException(), "Invalid GUI format, The size of the gui must be divided by 9", "change size to (rows*9)" , player);
         return;
      }

      title = config.getString(name + ".title");

      if (title == "" || title == null)
      {
         logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ". missing " + name + ".title",
               "add .title to the format", player);
         return;
      }

      // A gui with no content returns here without a report, so items stays empty and the gui can
      // still open with just its title.
      if (config.get(name + ".content") == "" || config.get(name + ".content") == null)
      {
         return;
      }

      if (size == 0)
         return;

      // A snapshot of the item keys. setItems indexes into it with its own counter.
      content = new ArrayList<String>(config.getConfigurationSection(name + ".content").getKeys(false));

      // Only schedules the work. Items are added on later ticks.
      setItems(name + ".content");

   }

   /**
    * Add items one by one in a loop
    * 
    * @param loc The path of the content
    */
   private void setItems(final String loc)
   {
      // A repeating task that starts without delay and builds one item per run, with its period
      // taken from the gui-inteval-in-ticks option. It cancels itself after the last key or at the
      // first invalid item; items built before that stay in the map.
      new BukkitRunnable()
      {

         // Serves both as the index into content and as the key in items. It only advances after
         // an item is stored.
         int i = 0;
         GuiItem item;
         int type, durability, amount, slot = 0;
         boolean isHead = false;
         boolean isEnchanted = false;
         String skullowner;
         ItemStack item_stack;
         ItemMeta meta;
         List<String> lore;
         String display_name;
         String path;

         @Override
         public void run()
         {
            // Default values
            item = null;
            // The task's fields persist between runs, so every run starts from these defaults.
            type = 0;
            durability = 0;
            amount = 1;
            slot = 0;
            isHead = false;
            isEnchanted = false;
            skullowner = null;
            item_stack = null;
            meta = null;
            lore = null;
            display_name = "";

            // The normal end: every content key has been processed.
            if (content.size() <= i)
            {
               this.cancel();
               return;
            }

            // Path of the item
            String name = content.get(i);
            path = loc + "." + name;

            // Initiate item
            item = new GuiItem();

            // Initiate the type
            Object raw_type = config.get(path + ".type");

            // An integer is taken as an item id. The string head selects the fixed head id. Any
            // other string leaves type at 0, and the type check below rejects it. Any other kind
            // of value, or a missing value, is reported here.
            if (raw_type instanceof Integer)
            {
               type = ((int) raw_type);
            } else if (raw_type instanceof String)
            {
               if (raw_type.toString().equalsIgnoreCase("head"))
               {
                  type = 397;
                  isHead = true;
               }
            } else
            {
               logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ". error " + path + ".type, You must enter a valid type", "change type to a valid type or change it to 'head'", player);
               this.cancel();
               return;
            }

            // Initiate the durability (if type of item is head, durability is 3)
            durability = (isHead ? 3 : config.getInt(path + ".durability"));

            // Initiate the amount
            amount = config.getInt(path + ".amount");

            // Initiate slot

            slot = config.getInt(path + ".slot");

            // Needed because getInt returns 0 for a missing slot, and 0 would otherwise pass as a
            // valid slot.
            if (config.get((path + ".slot")) == "" || config.get((path + ".slot")) == null)
            {
               logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ". missing " + path + ".slot", "add .slot to the format", player);
               this.cancel();
               return;
            }

            // if is head initiate skull owner
            if (isHead)
            {
               // A head cannot be fetched without an owner name, so a missing or empty skull-owner
               // stops the task.
               skullowner = config.getString(path + ".skull-owner");
               if ("".equals(skullowner) || skullowner == null)
               {
                  logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ". missing " + path + ".skull-owner, When using head as type", "add .skull-owner to the item", player);
                  this.cancel();
                  return;
               }

            }
            // Initiate enchanted (if is true item will glow)
            isEnchanted = config.getBoolean(path + ".glow");

            // The slot must lie within the inventory. For size 27, slots 0 to 26 pass and 27
            // fails.
            if (!(slot >= 0 && slot <= size - 1))
            {
               logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ". slot " + path + ".slot place is not valid", "change slot between 0 and " + size, player);
               this.cancel();
               return;
            }

            // Check if ID of the item is correct or a valid integer
            if (Material.getMaterial(type) == null || type == 0)
            {
               // type is 0 here for an unrecognised string as well as for an explicit 0.
               logger.crashReport(new PluginException(), "Invalid GUI format " + gui.getName() + ". type " + path + ".type is not valid",
                     "change type to a valid item type, also visit https://item-ids.example/", player);
               this.cancel();
               return;
            }

            // Initiate display name
            display_name = config.getString(path + ".display-name");
            if (display_name == null)
            {
               // An absent display-name becomes empty, so the name set later is just the &r
               // prefix.
               display_name = "";
            }

            // Initiate lore
            lore = config.getStringList(path + ".lore");

            // When an action line is bad, the parse reports it and closes the viewer's inventory.
            // The item is still built with whatever actions were collected before that line.
            List<Action> actions = getActions(path + ".onclick");

            // A missing amount reads as 0 and becomes 1. Other values are kept as they are.
            if (amount == 0)
               amount = 1;

            if (isHead)
            {
               // A placeholder skull fills the slot at once. The callback replaces it once the
               // real head arrives.
               item.setItem(GuiMenuFormat.empty_skull.getV());
               item.setSlot(slot);
               items.put(i, item);

               // Placeholders in the owner name are resolved against the target before the lookup.
               skullowner = PlaceholderManager.replaceAll(skullowner, target, target_extra);

               // The callback copies the current index, slot, item, amount, name, lore and glow into
               // its own fields, because the runnable's fields are reset on the next tick.
               ItemSkull.getSkull(skullowner, new Callback<Tag<String, ItemStack>>()
               {
                  int new_i = i;
                  int new_slot = slot;
                  GuiItem new_item = item;
                  int new_amount = amount;
                  String new_display_name = display_name;
                  List<String> new_lore = lore;
                  boolean new_isEnchanted = isEnchanted;

                  public void call(boolean success, Tag<String, ItemStack> result, Exception exception)
                  {
                     // If the lookup fails, the exception goes to the exception manager and the
                     // placeholder skull stays in place.
                     if (!success || !(exception == null))
                     {
                        PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(exception);
                        return;
                     }

                     ItemStack item_stack = result.getV();

                     // Styles the fetched head with the same amount, name, flags, glow and lore as
                     // the non-head branch.
                     item_stack.setAmount(new_amount);
                     ItemMeta meta = item_stack.getItemMeta();
                     meta.setDisplayName("&r" + new_display_name);
                     meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                     if (new_isEnchanted)
                     {
                        // Glow is an enchantment whose listing is hidden by HIDE_ENCHANTS.
                        meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                     }
                     meta.setLore(new_lore);
                     item_stack.setItemMeta(meta);

                     new_item.setSlot(new_slot);
                     new_item.setItem(item_stack);
                     new_item.setActions(actions);
                     // The same key i replaces the placeholder. fillItems and update_inv then
                     // redraw the open inventory, because this callback may run after the regular
                     // refresh.
                     items.put(new_i, new_item);

                     ((GuiGenerator) instance).fillItems();
                     update_inv();

                  }
               });

            } else
            {
               // durability is passed as the stack's short data value. For heads it is forced to
               // 3.
               item_stack = new ItemStack(Material.getMaterial((type)), amount, (short) durability);

               meta = item_stack.getItemMeta();

               meta.setDisplayName("&r" + display_name);

               meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
               if (isEnchanted)
               {
                  meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
                  meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
               }
               meta.setLore(lore);
               item_stack.setItemMeta(meta);

               item.setSlot(slot);
               item.setActions(actions);
               item.setItem(item_stack);

               // Non-head items are complete at once and are stored under their content index.
               items.put(i, item);
            }
            // Reached only when the item was stored, so a failed item never advances the index.
            i++;
         }

      }.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, 0, (int) OptionsList.getOption("gui-inteval-in-ticks").getValue());
   }

   /**
    * Looks for the action lines at path
    * 
    * @param path The location where it should look for actions
    * @return The list of all the actions
    */
   private List<Action> getActions(String path)
   {
      List<Action> list = new ArrayList<Action>();
      Set<String> types;
      try
      {
         // When the onclick section is missing, getConfigurationSection returns null and the
         // NullPointerException is caught, so the item gets no actions.
         types = config.getConfigurationSection(path).getKeys(false);
      } catch (NullPointerException e)
      {
         return list;
      }

      for (String type : types)
      {
         // Only the four click keys are read. Any other key is skipped without a report.
         if (!(type.equalsIgnoreCase("right-click") || type.equalsIgnoreCase("left-click") || type.equalsIgnoreCase("shift-right-click") || type.equalsIgnoreCase("shift-left-click")))
                  continue;

         GuiItemActionType click_type = GuiItemActionType.valueOfType(type);
         List<String> action_lines = config.getStringList(path + "." + type);
         // A 1-based count of action lines, used only in error reports.
         int line = 1;

         for (String input : action_lines)
         {
            // Placeholders are resolved here, once, when the gui is built, not when the item is
            // clicked.
            input = PlaceholderManager.replaceAll(input, target, target_extra);
            // For example, delay:5 gives substring(6) = 5 and a delay action of 5. Digits too long
            // for an int make parseInt throw, which is caught and reported, and the line is
            // skipped.
            if (input.matches("delay:([0-9]+)"))
            {
               try
               {
                  list.add(new Action(Integer.parseInt(input.substring(6))));
               } catch (Exception e)
               {
                  PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
               }
               line++;
               continue;
            }
            // The K value of the result holds a status code. Any code other than the four listed
            // below is treated as a valid action.
            Tag.Six output = ActionFetcher.getData(input, target);
            int code = (Integer) output.getK();

            // Each error code reports the problem, closes the viewer's inventory and returns the
            // actions gathered so far. The remaining lines and click types are skipped.
            if (code == ActionFetcher.WRONG_SYNTAX)
            {
               PlayerStalker.plugin.getPluginLib().pluginLogger.crashReport(new PluginException(), "Invalid YAML file " + gui.getName() + ", Invalid " + path + "." + type + " line " + "(at line: " + line + ")",
                     "Remove line " + line + " and view the plugin guide for help", player);
               player.closeInventory();
               return list;
            } else if (code == ActionFetcher.ACTION_NOT_FOUND)
            {
               PlayerStalker.plugin.getPluginLib().pluginLogger.crashReport(new PluginException(), "Invalid YAML file " + gui.getName() + ", Invalid " + path + "." + type + " trigger type "
                     + "(at line: " + line + ")",
                     "Change the trigger name and view the plugin guide for help. Valid triggers are " + Arrays.asList(ActionType.values()).toString(), player);
               player.closeInventory();
               return list;
            } else if (code == ActionFetcher.INPUT_EMPTY)
            {
               PlayerStalker.plugin.getPluginLib().pluginLogger.crashReport(new PluginException(), "Invalid YAML file " + gui.getName() + ", Invalid " + path + "." + type + " execute line (empty) "
                     + "(at line: " + line + ")", "Fill something in after the trigger keyword", player);
               player.closeInventory();
               return list;
            } else if (code == ActionFetcher.PLAYER_NOT_FOUND)
            {
               PlayerStalker.plugin.getPluginLib().pluginLogger.crashReport(new PluginException(),
                     "Invalid YAML file " + gui.getName() + ", Invalid " + path + "." + type + " player name (doesnt exists) " + "(at line: " + line + ")",
                     "Change the variable of the name to a valid player name or placeholder", player);
               player.closeInventory();
               return list;
            } else if (code == ActionFetcher.EMPTY_LINE)
            {
               PlayerStalker.plugin.getPluginLib().pluginLogger.crashReport(new PluginException(), "Invalid YAML file " + gui.getName() + ", Invalid " + path + "." + type + " line is empty "
                     + "(at line: " + line + ")", "Fill something in or remove the line", player);
               player.closeInventory();
               return list;
            } else
            {
               // Counted only for valid lines. A failing line returns before the count matters.
               list.add(new Action(output, click_type, player));
               line++;
            }
         }
      }
      return list;
   }
}
