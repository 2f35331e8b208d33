// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutEntity implements Packet<Object> {
    protected int a;
    protected byte e, f;
    protected boolean g;

    public static class PacketPlayOutEntityLook extends PacketPlayOutEntity {
        public PacketPlayOutEntityLook(int id, byte yaw, byte pitch, boolean onGround) {
            this.a = id;
            this.e = yaw;
            this.f = pitch;
            this.g = onGround;
        }
    }
}
