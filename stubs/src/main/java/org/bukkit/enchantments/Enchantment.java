// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment();
}
