// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class Entity {
    private static final AtomicInteger ids = new AtomicInteger();
    private final int id = ids.incrementAndGet();
    public final World world;
    public double locX, locY, locZ;
    public float yaw, pitch;

    protected Entity(World world) {
        this.world = world;
    }

    public int getId() {
        return id;
    }
}
