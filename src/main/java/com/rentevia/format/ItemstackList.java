/*
 * Provides ready-made menu icons with colour-coded names as single shared static instances. A
 * change to one icon's meta is seen by every later user of that field.
 */
package com.rentevia.format;

import com.rentevia.playerstalker.server.Chat;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemstackList {

    public static final ItemStack ender_chest = new ItemStack(Material.ENDER_CHEST) {{
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(Chat.toColor("&b&lView EnderChest"));
        setItemMeta(meta);
    }};

    public static final ItemStack chest = new ItemStack(Material.CHEST) {{
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(Chat.toColor("&b&lView Inventory"));
        setItemMeta(meta);
    }};

    /**
     * Data value 0 selects the first stained-glass colour. The name holds only a colour code, so
     * it shows as blank text.
     */
    public static final ItemStack empty_pane = new ItemStack(Material.STAINED_GLASS_PANE, 1, ((short) 0)) {{
        ItemMeta meta = getItemMeta();
        meta.setDisplayName(Chat.toColor("&a"));
        setItemMeta(meta);
    }};

}
