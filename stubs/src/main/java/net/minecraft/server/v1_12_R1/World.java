// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;

public class World {
    private final CraftWorld world;

    public World(String name) {
        this.world = new CraftWorld(name);
    }

    public CraftWorld getWorld() {
        return world;
    }
}
