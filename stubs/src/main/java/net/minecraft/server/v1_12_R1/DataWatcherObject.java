// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

public class DataWatcherObject<T> {
    private final int a;

    public DataWatcherObject(int index, DataWatcherSerializer<T> serializer) {
        this.a = index;
    }

    public int a() {
        return a;
    }
}
