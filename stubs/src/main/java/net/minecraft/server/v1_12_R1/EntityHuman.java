// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import java.util.UUID;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.entity.HumanEntity;

import com.mojang.authlib.GameProfile;

public abstract class EntityHuman extends Entity {
    private final GameProfile profile;
    public final PlayerInventory inventory;
    /** The player's own inventory screen: what is "open" when nothing else is. */
    public Container defaultContainer;
    public Container activeContainer;
    private CraftInventory enderChest;

    protected EntityHuman(World world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.inventory = new PlayerInventory(this);
    }

    public String getName() {
        return profile.getName();
    }

    @Override
    public UUID getUniqueID() {
        return profile.getId();
    }

    public abstract HumanEntity getBukkitEntity();

    public synchronized CraftInventory getEnderChest() {
        if (enderChest == null) {
            enderChest = new CraftInventory(getBukkitEntity(), 27, "Ender Chest");
        }
        return enderChest;
    }
}
