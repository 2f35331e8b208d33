// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftContainer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.inventory.ItemStack;

import com.mojang.authlib.GameProfile;

import standin.Out;

/** A connected player. All of the player's state lives here; a CraftPlayer is only a view of it. */
public class EntityPlayer extends EntityHuman {
    public int ping;
    public PlayerConnection playerConnection = new PlayerConnection(this);
    private final CraftPlayer bukkitEntity;
    private final List<Packet<?>> received = new ArrayList<Packet<?>>();
    private int containerCounter;
    private Entity spectatorTarget;

    public volatile boolean online;
    public boolean sneaking;
    public long firstPlayed, lastPlayed;
    public final InetSocketAddress address;
    /** The stack held on the cursor in an open screen. */
    public ItemStack carried;

    public EntityPlayer(MinecraftServer server, World world, GameProfile profile) {
        super(world, profile);
        this.locX = 0.5;
        this.locY = 64;
        this.locZ = 0.5;
        try {
            // Always loopback, port 50000 plus the entity id; a live server takes the address from
            // the connection's socket.
            address = new InetSocketAddress(InetAddress.getByAddress("127.0.0.1", new byte[] {127, 0, 0, 1}), 50000 + getId());
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        this.bukkitEntity = new CraftPlayer(server.server, this);
        this.defaultContainer = new CraftContainer(new CraftInventory(null, 5, "Crafting"), this);
        this.activeContainer = defaultContainer;
    }

    @Override
    public CraftPlayer getBukkitEntity() {
        return bukkitEntity;
    }

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Sends the container's contents to the client; the stand-in has no client. */
    public void updateInventory(Container container) {
    }

    /** The player's view follows the target (null: the player's own view again). */
    public void setSpectatorTarget(Entity entity) {
        spectatorTarget = entity;
        if (entity != null) {
            locX = entity.locX;
            locY = entity.locY;
            locZ = entity.locZ;
        }
    }

    public Entity getSpectatorTarget() {
        return spectatorTarget;
    }

    /** Shows the component's text to the player. */
    public void a(IChatBaseComponent component, boolean flag) {
        if (online) {
            Out.print(getName(), component.toPlainText());
        }
    }

    synchronized void receive(Packet<?> packet) {
        received.add(packet);
    }

    /** The packets received since the last call. */
    public synchronized List<Packet<?>> takePackets() {
        List<Packet<?>> list = new ArrayList<Packet<?>>(received);
        received.clear();
        return list;
    }
}
