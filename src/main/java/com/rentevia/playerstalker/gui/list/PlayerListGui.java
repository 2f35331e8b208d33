/*
 * Shows the online players as heads in a paged 54-slot chest view, 36 per page, with a row of
 * panes, paging arrows and a reload button below them. init_gui takes a sorted snapshot of the
 * online players, lays down "Loading player..." placeholders, and starts a repeating loader that
 * swaps each placeholder for a head. A second repeating timer keeps the text of the heads already
 * placed up to date. The click handler and both timers share the page number, the snapshot and the
 * list of loaded pages. Closing the view cancels both timers. Clicking a head opens a custom gui
 * about that player for viewers who hold both permissions.
 */
package com.rentevia.playerstalker.gui.list;

import com.rentevia.playerstalker.customgui.CustomGui;
import com.rentevia.playerstalker.customgui.GuiGenerator;
import com.rentevia.playerstalker.data.Option;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.ItemUtils;
import com.rentevia.playerstalker.util.formatting.PlayerCompare;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerListGui extends Gui {

    /**
     * the active page (1 == default)
     */
    private int page, maxPage;
    /**
     * the players per page
     */
    private final int playerSize = 36;
    /**
     * Not read or changed by any of the methods shown here.
     */
    private int timer = 0;

    /**
     * the player list
     */
    private ArrayList<Player> online;
    /**
     * the loaded pages (this is saved for quick load when switching pages)
     */
    private ArrayList<Integer> loadedPages;
    /**
     * the load timer and the player information update timer
     */
    private BukkitRunnable load, updateTimer;

    private PlayerListGui(org.bukkit.entity.Player player) {
        super(player);
    }

    /**
     * Opens the Gui (from scratch)
     * @param player the player that you want to see the gui
     */
    public static void view(Player player){
        // The order matters: init_gui must build the inventory before it is registered and opened,
        // because open_gui passes that inventory straight to the player.
        PlayerListGui inv = new PlayerListGui(player);
        inv.init_gui();
        PlayerStalker.plugin.getPluginLib().guiManager.register(player, inv );
        inv.open_gui();
    }

    /**
     * opens the gui to player
     */
    @Override
    public void open_gui() {
        player.openInventory(inventory);
    }

    @Override
    public void close_gui(){
        player.closeInventory();
    }

    /**
     * initialize the gui
     * this is only called once (when your viewing the gui)
     */
    @Override
    public void init_gui() {
        setData();
        // The title repeats what createGUI sets, so the first frame already shows the page count
        // and the snapshot size.
        inventory = Bukkit.createInventory(this, 54, Chat.toColor("&b&lPlayerList &8(" + page + "/" + maxPage +") size: " + online.size()));
        createGUI();
        setUpdateTimer();
    }

    /**
     * clears all items in the gui
     */
    private void clearGui(){
        inventory.clear();
    }

    /**
     * clears the gui and creates it again
     */
    private void updateGUI(){
        clearGui();
        createGUI();
    }

    /**
     * create the gui
     */
    private void createGUI(){
        fillGUI();
        setLayout();
        setName(Chat.toColor("&b&lPlayerList &8(" + page + "/" + maxPage +") size: " + online.size()));
    }

    /**
     * used to update the player information
     */
    private void setUpdateTimer(){
        // Skips making a second timer when the scheduler reports the existing one as running at
        // that moment. Otherwise a new timer replaces the reference held by updateTimer.
        if(updateTimer != null && Bukkit.getScheduler().isCurrentlyRunning(updateTimer.getTaskId())) return;
        updateTimer = new BukkitRunnable() {
            @Override
            public void run() {
                // The loop covers the current page's slots and stops at the end of the snapshot or
                // at the first slot that still holds the loading ink sack. Only heads the loader
                // has already placed get refreshed. For page 2 and place 5, the player index is 5
                // + 36 = 41.
                for(int place = 0; place < playerSize && !(place+((page-1)*playerSize) == online.size()) && !inventory.getItem(place).getType().equals(Material.INK_SACK); place++ ){

                    int loc = place+((page-1)*playerSize);

                    Player p = online.get(loc);
                    ItemStack item = inventory.getItem(place);
                    ItemMeta meta = item.getItemMeta();

                    Tag<String, List<String>> des = getLoreAndName(p);
                    meta.setDisplayName(des.getK());
                    meta.setLore(des.getV());
                    item.setItemMeta(meta);
                    update_inv();
                }
            }
        };
        // Runs every 5 ticks with no initial delay.
        updateTimer.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin,0,5);
    }

    /**
     * sets the layout of the gui
     */
    private void setLayout(){
        ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE,1,(short)5);
        // Fills slots 36 to 44, the row just under the player area. Even slots get durability 4
        // and odd slots get 5, so the colours alternate.
        for(int place = playerSize; place < playerSize+9; place++){
            //outlines
            if(place % 2 == 0){
                item.setDurability((short)4);
            }else{
                item.setDurability((short)5);
            }
            inventory.setItem(place,item);

        }
        ItemStack page_change = new ItemStack(Material.ARROW);
        //update button
        inventory.setItem(49,ItemUtils.rename(ItemUtils.create(Material.WATCH,1,0),"&a&lReload"));

        // The arrows appear only where a page exists in that direction. onInvClick uses this: it
        // acts on slots 53 and 45 only when they are not empty.
        if(maxPage > page){
            inventory.setItem(53,ItemUtils.rename(page_change, "Next Page"));
        }
        if(page > 1){
            inventory.setItem(45,ItemUtils.rename(page_change, "Previous Page"));
        }

    }
    /**
     * fill the gui
     */
    private void fillGUI(){
        final ItemStack empty = new ItemStack(Material.INK_SACK,1,(short)8);

        ItemMeta meta = empty.getItemMeta();
        meta.setDisplayName(Chat.toColor("&b&lLoading player..."));
        empty.setItemMeta(meta);

        final ItemStack head = new ItemStack(Material.SKULL_ITEM,1,(short)3);

        for(int i = 0; i < playerSize; i++){
            // Placeholders go only into slots that have a player. The loop breaks as soon as the
            // index reaches the snapshot size.
            if(!(i+((page-1)*playerSize) == online.size())) {
                inventory.setItem(i, empty);
            }else {
                break;
            }
        }

        // A page that was visited before is redrawn at once, with every head requested in the same
        // pass. A new page is loaded gradually by the timer below.
        if(loadedPages.contains(page)){
            for(int place = 0; place < playerSize && !(place+((page-1)*playerSize) == online.size()) ; place++){

                    // The loc and slot copies are effectively final, which lets the callback
                    // lambda capture them.
                    int loc = place+((page-1)*playerSize);
                    int slot = place;

                    PlayerStalker.plugin.getPluginLib().skulls.getPlayer(online.get(loc), (success, result, exception) -> {
                        ItemMeta skullMeta = result.getItemMeta();
                        skullMeta.setDisplayName(getLoreAndName(online.get(loc)).getK());
                        head.setItemMeta(skullMeta);

                        inventory.setItem(slot,head);
                    });

            }

            return;
        }

        // The page is marked as loaded before its loader starts. Leaving and coming back later
        // therefore takes the fast path above.
        loadedPages.add(page);
        // The loader handles one player per run. It cancels itself either after 36 places, saving
        // the page, or when the index reaches the end of the snapshot.
        load = new BukkitRunnable() {
            int place = 0;
            @Override
            public void run() {
                if(place >= playerSize){
                    savePage();
                    this.cancel();
                    return;
                }
                if(place+((page-1)*playerSize) == online.size()){
                    this.cancel();
                    return;
                }

                int loc = place+((page-1)*playerSize);
                int slot = place;
                PlayerStalker.plugin.getPluginLib().skulls.getPlayer(online.get(loc), (success, result, exception) -> {
                    ItemMeta skullMeta = result.getItemMeta();
                    Tag<String, List<String>> des = getLoreAndName(online.get(loc));
                    skullMeta.setDisplayName(Chat.toColor(des.getK()));
                    skullMeta.setLore(des.getV());
                    head.setItemMeta(skullMeta);

                    inventory.setItem(slot,head);
                });

                place++;
                update_inv();
            }
        };
        // Starts at once and repeats every 2 ticks, so a full page of 36 heads takes about 72
        // ticks.
        load.runTaskTimer(PlayerStalker.plugin.getPluginLib().plugin, 0, 2L);

    }

    /**
     * saves the page number in a ArrayList to see if it doesn't have to load again
     */
    private void savePage(){
        if(!loadedPages.contains(page)){
            loadedPages.add(page);
        }
    }

    /**
     * auto sets the data to the gui
     */
    private void setData(){
        // On the first call page starts at 0 and is set to 1. On a reload the current page is
        // kept.
        if(page == 0){
            page = 1;
        }
        // The anonymous subclass copies the players online at this moment. Players who join or
        // leave later are not seen until setData runs again.
        online = new ArrayList<Player>(){{
            addAll(Bukkit.getOnlinePlayers());
        }};

        online.sort(new PlayerCompare());
        // This is a ceiling division. For example, 37 players give 37 / 36 = 1, plus 1 for the
        // remainder, which makes 2 pages; 36 players give exactly 1. An empty server gives 0.
        maxPage = online.size() / playerSize + (online.size() % playerSize == 0 ? 0 : 1);
        // After a reload with fewer players the page is brought back to the new last page.
        if(page > maxPage){
            page = maxPage;
        }

        // Replacing the list forgets every loaded page, so a reload fetches all heads again.
        loadedPages = new ArrayList<>();

    }

    /**
     * used to return the item lore text of a player (and name)
     * @param p the player
     * @return the lore and item name of a player player
     */
    private Tag<String,List<String>> getLoreAndName(Player p){
        Tag<String,List<String>> tag = new Tag<>();
        List<String> lore = new ArrayList<>();

        // The Online line shows the value of these two options, not a literal true or false.
        Option option_true = OptionsList.getOption("placeholder-true");
        Option option_false = OptionsList.getOption("placeholder-false");

        String name = "&a&l" + p.getName();


        lore.add(Chat.toColor("&2Display-Name&f: " + p.getDisplayName()));
        // Reads the ping field from the server-side handle behind CraftPlayer, which ties this
        // line to the v1_12_R1 classes.
        lore.add(Chat.toColor("&2Ping&f: "+((CraftPlayer) p).getHandle().ping));
        lore.add(Chat.toColor("&2Ip&f: " + p.getAddress().getHostName()));
        lore.add(Chat.toColor("&2World&f: " + p.getWorld().getName()));
        lore.add(Chat.toColor("&2Online&f: " + (((p.isOnline())) ? option_true.getValue() : option_false.getValue())));

        Location loc = p.getLocation();
        // The casts cut off the fractional part, so an X of 12.7 shows as 12 and -3.4 shows as -3.
        lore.add(Chat.toColor(String.format("&2Location&f: &eX&f: %s &eY&f: %s &eZ&f: %s",(int)loc.getX(),(int)loc.getY(),(int)loc.getZ())));

        tag.setV(lore);
        // The name gets the same colour prefix that onInvClick later strips with substring(4) to
        // find the player.
        tag.setK(Chat.toColor(name));


        return tag;
    }

    /**
     * cancels all timers (and stops the runnable from running)
     */
    private void cancelTimers(){
        updateTimer.cancel();
        load.cancel();
    }

    @Override
    public void update_inv() {
        player.updateInventory();
    }

    //==Events==

    @Override
    public void onInvClose(InventoryCloseEvent e) {
        // The view is dropped from the manager and both timers are stopped. Nothing keeps
        // redrawing an inventory that nobody is looking at.
        PlayerStalker.plugin.getPluginLib().guiManager.remove(player);

        cancelTimers();
    }

    @Override
    public void onInvClick(InventoryClickEvent e) {
        e.setCancelled(true);

        //if update button
        if(e.getSlot() == 49 && e.getCurrentItem().getType() != Material.AIR ){
            // Reload takes a new snapshot and clears the loaded pages; a page past the new last
            // page becomes the last page. The old page's loader is stopped like on a page change.
            setData();
            // The loader of the old page is stopped before redrawing. Otherwise it would keep
            // writing heads of the old page into the new slots.
            load.cancel();
            updateGUI();
        }else if(e.getSlot() == 53 && e.getCurrentItem().getType() != Material.AIR ){
            // The current page is saved before moving. A later return to it then takes the fast
            // redraw path in fillGUI.
            savePage();
            page++;
            load.cancel();
            updateGUI();

        }else if(e.getSlot() == 45 && e.getCurrentItem().getType() != Material.AIR){
            savePage();
            page--;
            load.cancel();
            updateGUI();

        }else if(e.getCurrentItem() != null && e.getCurrentItem().getType().equals(Material.SKULL_ITEM)){
            //check for perm

            if(!player.hasPermission("playerstalker.admin.playerlistgui.perform") || !player.hasPermission("playerstalker.admin.customgui.view")){
                // noPerm is called here before any custom gui file is looked up.
                noPerm();
                return;
            }

            // The gui for a player is always the one named by the file manager's
            // player_default_gui path, whichever head was clicked.
            CustomGui gui = CustomGui.getInstance(new File(PlayerStalker.plugin.getPluginLib().fileManager.player_default_gui));
            if(gui == null){
                close_gui();
                Chat.sendFormat(player ,"&7The file with that name doesn't exists.");
                Chat.sendFormat(player, "&6Tip&f: Reload the plugin to update the files.");
                return;
            }
            if(!gui.fileExists()){
                close_gui();
                Chat.sendFormat(player ,"&7The gui name exists but the file doesn't.");
                Chat.sendFormat(player, "&6Tip&f: Reload the plugin to update the files.");
                return;
            }

            if(e.getCurrentItem().hasItemMeta()) {
                // The four-character colour prefix is removed from the display name to get the
                // player's name. The target is then looked up again, because they may have left
                // since the page was drawn.
                Player target = ServerUtils.getPlayer(e.getCurrentItem().getItemMeta().getDisplayName().substring(4));
                if (target == null || !target.isOnline()) {
                    close_gui();
                    Chat.send(player, "player does not exists or left the game.");
                    return;
                }
                GuiGenerator.view(gui, player, target);
            }
        }

    }

    private void noPerm(){
        Gui gui = this;
        ServerUtils.sendGuiMessage(
                "&4&lYou dont have permissions.",
                player,
                20,
                new Runnable() {
                    @Override
                    public void run() {
                        // The view must be registered again before reopening, because closing it
                        // for the message ran onInvClose, which removed it from the manager.
                        PlayerStalker.plugin.getPluginLib().guiManager.register(player, gui);
                        // This starts the update timer again after onInvClose cancelled it.
                        setUpdateTimer();
                        player.openInventory(inventory);
                        // Closing for the message stopped the loader, so the page is drawn again.
                        updateGUI();
                    }
                });
    }

    @Override
    public void onInvDrag(InventoryDragEvent e) {
        e.setCancelled(true);
    }

    @Override
    public String getGuiName() {
        return "PlayerList";
    }
}
