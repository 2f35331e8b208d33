// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/** Metas are equal when their contents are. */
public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    /** Null when no name is set. */
    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    /** A copy, or null when no lore is set. */
    List<String> getLore();

    void setLore(List<String> lore);

    boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);

    ItemMeta clone();
}
