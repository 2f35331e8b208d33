// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.World;

public class CraftWorld implements World {
    private final String name;
    private final net.minecraft.server.v1_12_R1.World handle;

    public CraftWorld(String name, net.minecraft.server.v1_12_R1.World handle) {
        this.name = name;
        this.handle = handle;
    }

    public net.minecraft.server.v1_12_R1.World getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }
}
