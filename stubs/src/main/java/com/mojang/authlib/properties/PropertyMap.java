// Stand-in for Mojang's authlib: only what PlayerStalker calls.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Properties by name; a name can hold several. */
public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<String, List<Property>>();

    /**
     * Only put is offered; authlib's PropertyMap is a full Guava multimap with get, remove and the
     * rest.
     */
    public boolean put(String key, Property value) {
        List<Property> list = map.get(key);
        if (list == null) {
            map.put(key, list = new ArrayList<Property>());
        }
        return list.add(value);
    }
}
