// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.CraftServer;

public class MinecraftServer {
    public final List<World> worlds = new ArrayList<World>();
    public final CraftServer server;

    public MinecraftServer(CraftServer server) {
        this.server = server;
    }
}
