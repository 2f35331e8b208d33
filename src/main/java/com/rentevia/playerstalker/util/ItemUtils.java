package com.rentevia.playerstalker.util;

import com.rentevia.playerstalker.server.Chat;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Changes the given item itself and gives it back; an inventory stores a copy on setItem, so one
 * item can be set into several slots.
 */
public final class ItemUtils {

    public static ItemStack create(Material type, int amount, int durability) {
        // The cast to short wraps values outside -32768..32767. For example, 32768 becomes -32768.
        return new ItemStack(type, amount, (short) durability);
    }

    /**
     * Returns the same item it was given, so calls can be chained.
     */
    public static ItemStack rename(ItemStack item, String name) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(Chat.toColor(name));
        item.setItemMeta(meta);
        return item;
    }

    public static ItemStack setDurability(ItemStack item, int durability) {
        item.setDurability((short) durability);
        return item;
    }
}
