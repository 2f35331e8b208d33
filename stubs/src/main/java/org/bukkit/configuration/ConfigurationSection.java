// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/** Values under dotted paths; a nested map is a section. */
public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);

    Object get(String path);

    void set(String path, Object value);

    String getString(String path);

    int getInt(String path);

    boolean getBoolean(String path);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
