// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutEntityMetadata implements Packet<Object> {
    private int a;
    private DataWatcher b;

    public PacketPlayOutEntityMetadata(int id, DataWatcher watcher, boolean all) {
        this.a = id;
        this.b = watcher;
    }
}
