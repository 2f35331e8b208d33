// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section backed by a map whose section values are maps themselves; the empty path is the section itself. */
public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map;

    public MemorySection(Map<String, Object> map) {
        this.map = map;
    }

    private Object raw(String path) {
        if (path.isEmpty()) {
            return map;
        }
        Object cur = map;
        for (String key : path.split("\\.", -1)) {
            if (!(cur instanceof Map)) {
                return null;
            }
            cur = ((Map<?, ?>) cur).get(key);
        }
        return cur;
    }

    @SuppressWarnings("unchecked")
    private static MemorySection section(Object v) {
        return v instanceof Map ? new MemorySection((Map<String, Object>) v) : null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<String>();
        addKeys(keys, map, "", deep);
        return keys;
    }

    private static void addKeys(Set<String> keys, Map<?, ?> map, String prefix, boolean deep) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof Map) {
                addKeys(keys, (Map<?, ?>) e.getValue(), prefix + e.getKey() + ".", true);
            }
        }
    }

    public Object get(String path) {
        Object v = raw(path);
        return v instanceof Map ? section(v) : v;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> cur = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = cur.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                cur.put(keys[i], next);
            }
            cur = (Map<String, Object>) next;
        }
        String last = keys[keys.length - 1];
        if (value == null) {
            cur.remove(last);
        } else {
            cur.put(last, value);
        }
    }

    /**
     * A section gives null here, whereas Bukkit's getString returns the section's toString.
     */
    public String getString(String path) {
        Object v = raw(path);
        return v == null || v instanceof Map ? null : String.valueOf(v);
    }

    /**
     * No defaults are consulted, so a missing or non-numeric value gives 0, where Bukkit would
     * first try the root's default.
     */
    public int getInt(String path) {
        Object v = raw(path);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object v = raw(path);
        return v instanceof Boolean && (Boolean) v;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        Object v = raw(path);
        if (v instanceof List) {
            // Any non-null element is added as its String.valueOf, maps and lists included,
            // whereas Bukkit keeps only strings and primitive wrappers.
            for (Object o : (List<?>) v) {
                if (o != null) {
                    list.add(String.valueOf(o));
                }
            }
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return section(raw(path));
    }
}
