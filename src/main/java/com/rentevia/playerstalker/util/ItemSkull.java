package com.rentevia.playerstalker.util;

import com.rentevia.playerstalker.util.formatting.Tag;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemSkull {

	/**
	 * A player head owned by the name, handed on at once together with the name.
	 */
	@SuppressWarnings("deprecation")
	public static void getSkull(String name, Callback<Tag<String, ItemStack>> call) {
		// Durability 3 is the player head variant of SKULL_ITEM, the one whose SkullMeta owner is
		// set below.
		ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
		SkullMeta meta = (SkullMeta) skull.getItemMeta();
		meta.setOwner(name);
		skull.setItemMeta(meta);
		call.call(true, new Tag<String, ItemStack>(name, skull), null);
	}
}
