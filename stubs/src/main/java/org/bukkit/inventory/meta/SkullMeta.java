// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.inventory.meta;

/** The meta of a skull item: whose head it is. */
public interface SkullMeta extends ItemMeta {
    boolean setOwner(String owner);
}
