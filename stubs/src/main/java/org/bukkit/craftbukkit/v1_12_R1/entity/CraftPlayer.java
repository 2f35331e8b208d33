// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.Container;
import net.minecraft.server.v1_12_R1.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftContainer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

import standin.Out;

/** A view of an EntityPlayer: two CraftPlayers of the same handle are the same player. */
public class CraftPlayer implements Player {
    protected final CraftServer server;
    protected final EntityPlayer entity;

    public CraftPlayer(CraftServer server, EntityPlayer entity) {
        this.server = server;
        this.entity = entity;
    }

    public EntityPlayer getHandle() {
        return entity;
    }

    @Override
    public void sendMessage(String message) {
        if (entity.online) {
            Out.print(getName(), message);
        }
    }

    @Override
    public String getName() {
        return entity.getName();
    }

    /** An op has every permission, any other player none. */
    @Override
    public boolean hasPermission(String name) {
        // Bukkit instead resolves permission defaults and attachments, so a non-op can hold
        // permissions there.
        return isOp();
    }

    @Override
    public boolean isOp() {
        return server.isOp(getName());
    }

    @Override
    public void setOp(boolean value) {
        server.setOp(getName(), value);
    }

    @Override
    public int getEntityId() {
        return entity.getId();
    }

    @Override
    public UUID getUniqueId() {
        return entity.getUniqueID();
    }

    @Override
    public Location getLocation() {
        return new Location(getWorld(), entity.locX, entity.locY, entity.locZ, entity.yaw, entity.pitch);
    }

    @Override
    public World getWorld() {
        return entity.world.getWorld();
    }

    @Override
    public boolean teleport(Location location) {
        entity.locX = location.getX();
        entity.locY = location.getY();
        entity.locZ = location.getZ();
        entity.yaw = location.getYaw();
        entity.pitch = location.getPitch();
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    /**
     * Fixed true; CraftBukkit reports the entity's actual ground state.
     */
    @Override
    public boolean isOnGround() {
        return true;
    }

    @Override
    public CraftInventoryPlayer getInventory() {
        return entity.inventory.getBukkitInventory();
    }

    @Override
    public Inventory getEnderChest() {
        return entity.getEnderChest();
    }

    /** What the player has open: the active container's view. */
    @Override
    public InventoryView getOpenInventory() {
        return entity.activeContainer.getBukkitView();
    }

    /** Closes what was open, fires InventoryOpenEvent and opens the inventory. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        Container container = new CraftContainer(inventory, entity);
        container.windowId = entity.nextContainerCounter();
        server.getPluginManager().callEvent(new InventoryOpenEvent(container.getBukkitView()));
        entity.activeContainer = container;
        return container.getBukkitView();
    }

    /** Fires InventoryCloseEvent for the open screen and goes back to the player's own inventory. */
    @Override
    public void closeInventory() {
        Container container = entity.activeContainer;
        if (container == entity.defaultContainer) {
            return;
        }
        server.getPluginManager().callEvent(new InventoryCloseEvent(container.getBukkitView()));
        if (entity.activeContainer == container) {
            entity.activeContainer = entity.defaultContainer;
        }
        if (entity.carried != null) {
            getInventory().add(entity.carried, 0, 36);
            entity.carried = null;
        }
    }

    @Override
    public GameMode getGameMode() {
        // Always survival here; CraftBukkit returns the player's actual game mode.
        return GameMode.SURVIVAL;
    }

    @Override
    public boolean isSleeping() {
        return false;
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    @Override
    public boolean isOnline() {
        return entity.online;
    }

    @Override
    public InetSocketAddress getAddress() {
        return entity.address;
    }

    /** "/..." fires PlayerCommandPreprocessEvent and runs the command; other text is chat. */
    public void chat(String msg) {
        if (msg.startsWith("/")) {
            server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(this, msg));
            server.dispatchCommand(this, msg.substring(1));
        } else {
            server.chat(this, msg);
        }
    }

    @Override
    public void updateInventory() {
        entity.updateInventory(entity.activeContainer);
    }

    @Override
    public boolean isSneaking() {
        return entity.sneaking;
    }

    @Override
    public boolean isSprinting() {
        return false;
    }

    @Override
    public boolean isFlying() {
        return false;
    }

    @Override
    public boolean getAllowFlight() {
        return false;
    }

    @Override
    public double getHealth() {
        // Fixed full health; CraftBukkit reads the entity's current health.
        return 20;
    }

    @Override
    public int getFoodLevel() {
        return 20;
    }

    @Override
    public float getFlySpeed() {
        return 0.1F;
    }

    @Override
    public float getWalkSpeed() {
        return 0.2F;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getTotalExperience() {
        return 0;
    }

    /** Level 0 needs 7 points. */
    @Override
    public int getExpToLevel() {
        return 7;
    }

    @Override
    public long getPlayerTime() {
        // Counts scheduler ticks, where CraftBukkit gives the world's time plus the player's own
        // time offset.
        return server.getScheduler().currentTick();
    }

    /** The world spawn. */
    @Override
    public Location getCompassTarget() {
        return new Location(getWorld(), 0.5, 64, 0.5);
    }

    @Override
    public Location getBedSpawnLocation() {
        // Always null; CraftBukkit returns the bed spawn when one is set.
        return null;
    }

    @Override
    public long getFirstPlayed() {
        return entity.firstPlayed;
    }

    @Override
    public long getLastPlayed() {
        return entity.lastPlayed;
    }

    @Override
    public Player getKiller() {
        return null;
    }

    /** The stand-in has no blocks to show. */
    public void sendBlockChange(Location loc, Material material, byte data) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftPlayer && ((CraftPlayer) o).entity == entity;
    }

    @Override
    public int hashCode() {
        return entity.getUniqueID().hashCode();
    }
}
