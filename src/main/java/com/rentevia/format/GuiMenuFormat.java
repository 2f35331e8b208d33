/*
 * Holds the shared main-menu items. Each is an ItemStack with a colour-coded display name, paired
 * with an integer through Tag. The three menu items are handed out as a fresh list, and the
 * loading skull is kept as a separate field.
 */
package com.rentevia.format;

import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.util.formatting.Tag;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiMenuFormat {
    
    public static Tag<Integer, ItemStack> compass = new Tag<Integer, ItemStack>(4, new ItemStack(Material.COMPASS) {{
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(Chat.toColor("&a&lPlayerList"));
        setItemMeta(meta);
    }});
    
    public static Tag<Integer, ItemStack> pearl = new Tag<Integer, ItemStack>(7, new ItemStack(Material.ENDER_PEARL) {{
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(Chat.toColor("&9&lSettings"));
        setItemMeta(meta);
    }});
    
    public static Tag<Integer, ItemStack> watch = new Tag<Integer, ItemStack>(1, new ItemStack(Material.WATCH) {{
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(Chat.toColor("&4&lComming soon.."));
        setItemMeta(meta);
    }});
    
    /**
     * Durability 3 selects the player-head variant of SKULL_ITEM. This item is not among those
     * returned by getItems.
     */
    public static Tag<Integer, ItemStack> empty_skull = new Tag<Integer, ItemStack>(1, new ItemStack(Material.SKULL_ITEM, 1, (short) 3) {{
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(Chat.toColor("&b&lLoading Player..."));
        setItemMeta(meta);
    }});

    /**
     * Builds a new list on each call, in compass, pearl, watch order. Callers may reorder or
     * extend it without touching the static fields, though the Tag objects inside are the same
     * shared instances.
     */
    public static List<Tag<Integer, ItemStack>> getItems() {
        List<Tag<Integer, ItemStack>> list = new ArrayList<Tag<Integer, ItemStack>>();
        list.add(compass);
        list.add(pearl);
        list.add(watch);
        return list;
    }
    
}
