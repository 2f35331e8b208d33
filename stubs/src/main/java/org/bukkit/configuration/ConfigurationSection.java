// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.configuration;

import java.util.Set;

/** Values under dotted paths; a nested map is a section. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
}
