// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutEntityDestroy implements Packet<Object> {
    private int[] a;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.a = ids;
    }
}
