package com.rentevia.playerstalker.gui.list;

import com.rentevia.format.ItemstackList;
import com.rentevia.playerstalker.customgui.CustomGui;
import com.rentevia.playerstalker.data.Option;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.ItemUtils;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Settings screen that lists every option from OptionsList, twenty per page, and edits the clicked
 * one in place; changes only apply after the plugin is reloaded.
 */
public class OptionsGui extends Gui {

    private int page = 1, maxPage;
    private boolean real_close = true;
    private final int per_page = 20;
    /**
     * Slots for the options: every other column of the first four rows, so each page holds exactly
     * per_page (20) items. The last entry (35) also marks the end of the option area for click
     * handling.
     */
    private final int[] format = {0,2,4,6,8,  //first
            9,11,13,15,17,  //second
            18,20,22,24,26, //third
            27,29,31,33,35};//forth
    /**
     * Maps an inventory slot to the item and option shown there; a click looks the option up by
     * its raw slot.
     */
    private LinkedHashMap<Integer, Tag<ItemStack,Option>> content;

    private OptionsGui(org.bukkit.entity.Player player) {
        super(player);
        content = new LinkedHashMap<>();
    }

    /**
     * opens a inventory with all the plugin options
     * @param player the player you want to see the inventory
     * @param page unused, the inventory always opens on the first page
     */
    public static void view(Player player, int page) {
        OptionsGui inv = new OptionsGui(player);
        inv.init_gui();
        PlayerStalker.plugin.getPluginLib().guiManager.register(player, inv );
        inv.open_gui();
    }

    @Override
    public void open_gui() {
        player.openInventory(inventory);
    }

    @Override
    public void close_gui() {
        PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
        player.closeInventory();
    }

    @Override
    public void init_gui() {
        content.clear();
        // Ceiling division: 41 options give 41/20 + 1 = 3 pages, 40 give 2, and an empty list
        // gives 0.
        maxPage = OptionsList.getList().size() % per_page > 0  ? OptionsList.getList().size() / per_page + 1 : OptionsList.getList().size() / per_page;
        inventory = Bukkit.createInventory(this, 54, Chat.toColor("&9&lSettings &8(" + page + "/" + maxPage +")"));
        fillGui();
    }

    /**
     * fill the gui with ItemStack
     *
     * this gui has a predefined format
     * meaning that we need to set the ItemStack (or the format of the items)
     * inside the inventory
     * this is done by using math and the 2D array viewpoint
     */
    public void fillGui() {

        for (int i = 0; i < per_page; i++) {
            // Stops once the list runs out on the last page, e.g. page 3 of 41 options fills only
            // slot 0.
            if (OptionsList.getList().size() > i+((page-1)*per_page) && i <= format[format.length-1] ) {

                Option option = OptionsList.getList().get(i + ((page - 1) * per_page));
                ItemStack item;
                if(!option.isInput() && !option.isChoose()) {
                    // Boolean options show as dye whose data value follows the current value, so
                    // the cast assumes such options always hold a Boolean.
                    item = new ItemStack(Material.INK_SACK,1,((boolean)option.getValue() ? (short)10 : (short)8));
                }else if(!option.isInput() && option.isChoose()){
                    item = new ItemStack(Material.CHEST);
                }else if(option.getType() == Integer.class){
                    item = new ItemStack(Material.BOOK);
                }else {
                    item = new ItemStack(Material.BOOK_AND_QUILL);
                }

                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(Chat.toColor("&r&6Option: &b"+option.getPath()));

                List<String> lore = new ArrayList<>(Arrays.asList(
                        Chat.toColor("&7name&f: " + option.getName()),
                        Chat.toColor("&7type&f: " + translateType(option.getType(), false )),
                        Chat.toColor("&7value&f: " + option.getValue()),
                        Chat.toColor("&7default-value&f: " + option.getDefault_value())));


                // Each line of a multi-line description becomes its own lore line, since lore
                // cannot hold line breaks.
                for(String s : Arrays.asList(("&7description&f: &8" + option.getDescription()).split("\n"))){
                    lore.add(Chat.toColor("&8" + s));
                }

                meta.setLore(lore);
                item.setItemMeta(meta);

                inventory.setItem(format[i],item);

                content.put(format[i],new Tag<ItemStack, Option>(item,option));

            }
        }

        ItemStack page_change = new ItemStack(Material.ARROW);

        if(maxPage > page){
            inventory.setItem(53,ItemUtils.rename(page_change, "Next Page"));
        }
        if(page > 1){
            inventory.setItem(45,ItemUtils.rename(page_change, "Previous Page"));
        }
        //outlines
        for(int i = 36; i < 45; i++){
            // Separator row 36-44 alternates pane colour by slot parity.
            inventory.setItem(i, ItemUtils.setDurability(ItemstackList.empty_pane, ( i % 2 == 0 ? 5 : 4 ) ));
        }

    }

    @Override
    public void onInvClose(InventoryCloseEvent e) {
        PlayerStalker.plugin.getPluginLib().guiManager.remove(player);

        // real_close is false while this screen is being reopened or swapped for an input screen,
        // so the reminder is only sent when the player really leaves.
        if(real_close) {
            Chat.sendFormat(player, "&7Type &a/playerstalker reload &7to finnish.");
        }
    }

    @Override
    public void update_inv() {
        player.updateInventory();
    }

    @Override
    public void onInvClick(InventoryClickEvent e) {
        e.setCancelled(true);

        // Raw slots 0 to 35 are the top inventory's option area (a click outside the window is
        // negative); empty slots in it are skipped below, so content lookup only happens on a
        // filled slot.
        if(e.getRawSlot() >= 0 && e.getRawSlot() <= format[format.length-1]){ //case of a option edit

            if(e.getCurrentItem().getType().equals(Material.AIR)){
                return;
            }
            if(!player.hasPermission("playerstalker.admin.options.edit")){
                noPerm();
                return;
            }

            Tag<ItemStack,Option> tag = content.get(e.getRawSlot());

            Option option = tag.getV();
            if(!option.isInput() && !option.isChoose()) {
                // Toggles the boolean directly, then reopens after a short message so the new
                // value is redrawn.
                option.setValue(!(boolean) option.getValue());
                reload();

            }else if(!option.isInput() && option.isChoose()){
                onPick(option);

            }else {
                onSubmit(option);
            }

        }else if(e.getSlot() == 53 && e.getCurrentItem().getType() != Material.AIR ){
            page++;
            reload(false);

        }else if(e.getSlot() == 45 && e.getCurrentItem().getType() != Material.AIR){
            page--;
            reload(false);
        }


    }

    private void noPerm(){
        ServerUtils.sendGuiMessage(
                "&4&lYou dont have permissions.",
                player,
                20,
                new Runnable() {
                    @Override
                    public void run() {
                        reload(false);
                    }
                });
    }

    /**
     * called to get user input from ChooseGui
     * @param option the option to modify
     */
    public void onPick(Option option){
        // Only the menu-file option has a picker; for any other choose option this just clears
        // real_close and the screen stays as it is.
        real_close = false;
        List<Tag<String,String>> content = new ArrayList<>();


        if(option.getPath().equals("gui-player-menu-file")){
            close_gui();

            for(CustomGui file : PlayerStalker.plugin.getPluginLib().customFiles.files){
                content.add(new Tag<String, String>(file.getName().replace(".yml",""),file.getName()));
            }

            ChooseGui.getInput((success, result, exception) -> {
                // The picker owns the player's gui slot while open, so it is removed before this
                // screen re-registers itself in reload().
                PlayerStalker.plugin.getPluginLib().guiManager.remove(player);
                if(success){
                    option.setValue(result);
                }
                reload();
                real_close = true;
            },player, content, Material.PAPER, 9, "Gui's");
        }

    }

    /**
     * called to get user input from inputGui
     * @param option the option to modify
     */
    public void onSubmit(Option option){
        real_close = false;
        InputGui.getInput((success, result, exception) -> {
            // Non-text options must match the option type; on a mismatch the error is shown and
            // input is asked for again rather than saving the value.
            if(success && !ServerUtils.validate(result.getClass(),option.getType())
                    && option.getType() != String.class){
                ServerUtils.sendGuiMessage(
                        "&4&lInput must be " + translateType(option.getType(),true),
                        player,
                        40,
                        new Runnable() {
                            @Override
                            public void run() {
                                onSubmit(option);
                                real_close = true;
                            }
                        }
                );
                return;
            }
            if(success){
                option.setValue(result);
            }
            reload();
        },player,option.getValue() + "");
    }

    /**
     * translate the type of a option into a simple name
     * @param type the option type (gotten from the option type)
     * @param before a boolean to see if it should be a sentence before or after a word (example; the Message was a ...)
     * @return the translation
     */
    public String translateType(Class<?> type, boolean before){
        if(type == String.class){
            return "Text";
        }else if(type == Integer.class){
            // For numbers, before == true puts the article in front, giving messages like "Input
            // must be a Number".
            return before ? "a Number" : "Number";
        }else if(type == Double.class){
            return before ? "a Comma Number" : "Comma Number";
        }else{
            return type.getSimpleName();
        }
    }

    @Override
    public void onInvDrag(InventoryDragEvent e) {
        e.setCancelled(true);
    }

    //page management
    public void update_gui() {
        // Clears the old page first so slots not refilled on a short last page do not keep
        // previous items.
        inventory.clear();
        fillGui();
        setName(Chat.toColor("&9&lSettings &8(" + page + "/" + maxPage + ")"));
    }

    public void reload(boolean message){
        // Blocks the close reminder while the inventory is reopened; it is set back once the
        // screen is open again.
        real_close = false;
        if(!message){
            update_gui();

            PlayerStalker.plugin.getPluginLib().guiManager.register(player, this);
            open_gui();
            real_close = true;
        }else{
            reload();
        }
    }
    /**
     * Shows a short confirmation, then redraws, re-registers and reopens this same instance.
     */
    public void reload(){
        real_close = false;
        OptionsGui inv = this;
        ServerUtils.sendGuiMessage(
                "&2&lSumbitting settings...",
                player,
                10,
                new Runnable() {
                    @Override
                    public void run() {
                        update_gui();
                        PlayerStalker.plugin.getPluginLib().guiManager.register(player, inv);
                        open_gui();
                        real_close = true;
                    }
                });
    }
    //end page management

    @Override
    public String getGuiName() {
        return "OptionsGui";
    }
}
