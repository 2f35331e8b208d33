// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.World;

public class CraftWorld implements World {
    private final String name;

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
