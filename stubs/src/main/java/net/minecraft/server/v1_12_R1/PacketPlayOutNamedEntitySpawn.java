// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import java.util.UUID;

/** Spawns a player entity: a id, b uuid, c-e position, f yaw, g pitch, h metadata. */
public class PacketPlayOutNamedEntitySpawn implements Packet<Object> {
    private int a;
    private UUID b;
    private double c, d, e;
    private byte f, g;
    private DataWatcher h;

    public PacketPlayOutNamedEntitySpawn() {
    }

    public PacketPlayOutNamedEntitySpawn(EntityHuman entity) {
        this.a = entity.getId();
        this.b = entity.getUniqueID();
        this.c = entity.locX;
        this.d = entity.locY;
        this.e = entity.locZ;
        this.f = (byte) (int) (entity.yaw * 256.0F / 360.0F);
        this.g = (byte) (int) (entity.pitch * 256.0F / 360.0F);
        // Empty watcher here, not the entity's own metadata.
        this.h = new DataWatcher(entity);
    }
}
