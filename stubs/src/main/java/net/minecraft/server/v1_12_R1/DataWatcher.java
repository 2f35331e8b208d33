// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.Map;

/** An entity's metadata values by index. */
public class DataWatcher {
    private final Map<Integer, Object> entries = new LinkedHashMap<Integer, Object>();

    public DataWatcher(Entity entity) {
    }

    public <T> void register(DataWatcherObject<T> key, T value) {
        registerObject(key, value);
    }

    private void registerObject(DataWatcherObject<?> key, Object value) {
        entries.put(key.a(), value);
    }
}
