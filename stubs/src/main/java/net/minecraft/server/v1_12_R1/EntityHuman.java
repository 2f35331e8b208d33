// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import java.util.UUID;

import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.entity.HumanEntity;

import com.mojang.authlib.GameProfile;

public abstract class EntityHuman extends Entity {
    private final GameProfile profile;
    public final PlayerInventory inventory = new PlayerInventory();
    /** The player's own inventory screen: what is "open" when nothing else is. */
    public Container defaultContainer;
    public Container activeContainer;
    private final CraftInventory enderChest = new CraftInventory(null, 27, "Ender Chest");

    protected EntityHuman(World world, GameProfile profile) {
        super(world);
        this.profile = profile;
    }

    public String getName() {
        return profile.getName();
    }

    public UUID getUniqueID() {
        return profile.getId();
    }

    public abstract HumanEntity getBukkitEntity();

    public CraftInventory getEnderChest() {
        return enderChest;
    }
}
