/*
 * Shows a fake player entity to one viewer by building Minecraft 1.12 server packets by hand,
 * filling their fields by name through the inherited setField and getField helpers. The
 * constructor fixes an entity id, a profile with a random UUID and a metadata watcher holding
 * starting values. spawn then sends a player-info entry followed by the spawn packet, and the
 * other methods send equipment, metadata, animation, status, movement and removal packets for that
 * same id. Entity packets go through the overridden sendPacket, so nothing reaches a client until
 * setRecipient names an online player.
 */
package com.rentevia.playerstalker.util.NPC;

import com.rentevia.plugin.PlayerStalker;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.v1_12_R1.BlockPosition;
import net.minecraft.server.v1_12_R1.DataWatcher;
import net.minecraft.server.v1_12_R1.DataWatcherObject;
import net.minecraft.server.v1_12_R1.DataWatcherRegistry;
import net.minecraft.server.v1_12_R1.EnumGamemode;
import net.minecraft.server.v1_12_R1.EnumItemSlot;
import net.minecraft.server.v1_12_R1.ItemStack;
import net.minecraft.server.v1_12_R1.NBTTagCompound;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutAnimation;
import net.minecraft.server.v1_12_R1.PacketPlayOutBed;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntity;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityEquipment;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityHeadRotation;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityStatus;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityTeleport;
import net.minecraft.server.v1_12_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.util.CraftChatMessage;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class NPC extends Reflections {

	/**
	 * Network id used by every packet this NPC sends; it comes from the descending counter below,
	 * so no two NPCs share one.
	 */
	private int entityId;
	/**
	 * Last position sent; teleport overwrites it, so later offsets such as those in setSleep build
	 * on wherever the previous call left the NPC.
	 */
	private Location location;
	private GameProfile gameprofile;
	/**
	 * Sole receiver of entity packets; while it is null or offline, sendPacket drops them.
	 */
	private Player recipient;
	private DataWatcher dataWatcher;
	/**
	 * Handles are kept so the constructor's entries can be rewritten later; of these, only
	 * object_entity_state is changed by methods in this class.
	 */
	private DataWatcherObject object_entity_state, object_customName, object_isSilent, object_hasGravity,
			object_isCustomNameVisible;
	/**
	 * Set only by destroy and read only through isDestroyed.
	 */
	private boolean isDestroyed;
	// Ids count down from the top of the int range, far from the server's own ids, which count up
	// from 0, and are never handed out twice.
	private static final AtomicInteger nextEntityId = new AtomicInteger(Integer.MAX_VALUE);

	public NPC(String name, Location location) {
		// getAndDecrement returns the current value first, so the first NPC gets Integer.MAX_VALUE
		// and the next gets one less.
		entityId = nextEntityId.getAndDecrement();
		// A fresh random UUID per NPC keeps two NPCs with the same name apart in the client's
		// player list.
		gameprofile = new GameProfile(UUID.randomUUID(), name);
		this.location = location;
		// Built without an owning entity; the entries registered below become the full set of
		// starting values carried by the spawn packet.
		dataWatcher = new DataWatcher(null);
		// 0: byte 0 - entity state
		dataWatcher.register(
				object_entity_state = new DataWatcherObject<Byte>(0, DataWatcherRegistry.a), (byte) 0);

		// 1: int air
		dataWatcher.register(new DataWatcherObject(1, DataWatcherRegistry.b), 300);

		// 2: String - custom name
		dataWatcher.register(
				object_customName = new DataWatcherObject<String>(2, DataWatcherRegistry.d), "");

		// 3: bool - is custom name visible
		dataWatcher.register(object_isCustomNameVisible = new DataWatcherObject<Boolean>(3, DataWatcherRegistry.h), false);

		// 4: bool - silent
		dataWatcher.register(object_isSilent = new DataWatcherObject<Boolean>(4, DataWatcherRegistry.h), false);

		// 5: bool - has gravity
		dataWatcher.register(object_hasGravity = new DataWatcherObject<Boolean>(5, DataWatcherRegistry.h), false);

		dataWatcher.register(new DataWatcherObject<Byte>(6, DataWatcherRegistry.a), (byte) 0);

		// 7: float: health
		dataWatcher.register(new DataWatcherObject<Float>(7, DataWatcherRegistry.c), (float) 20);

		// 8: int: color of potion effects
		dataWatcher.register(new DataWatcherObject<Integer>(8, DataWatcherRegistry.b), 0);

		// 9: bool - is ambient
		dataWatcher.register(new DataWatcherObject<Boolean>(9, DataWatcherRegistry.h), false);

		// 10: int: arrows in entity's body
		dataWatcher.register(new DataWatcherObject<Integer>(10, DataWatcherRegistry.b), 0);

		// 11: float: absorption hearts
		dataWatcher.register(new DataWatcherObject<Float>(11, DataWatcherRegistry.c), (float) 0);

		dataWatcher.register(new DataWatcherObject<Integer>(12, DataWatcherRegistry.b), 20);

		// 13: byte: (Human entities only)
		dataWatcher.register(new DataWatcherObject<Byte>(13, DataWatcherRegistry.a), (byte) 127);

		// 14: byte: (Human entities only)
		dataWatcher.register(new DataWatcherObject<Byte>(14, DataWatcherRegistry.a), (byte) 1);

		dataWatcher.register(new DataWatcherObject<NBTTagCompound>(15, DataWatcherRegistry.n),
				new NBTTagCompound());

		dataWatcher.register(new DataWatcherObject<NBTTagCompound>(16, DataWatcherRegistry.n),
				new NBTTagCompound());
	}

	public void setRecipient(Player player) {
		this.recipient = player;
	}

	/**
	 * head_sync decides whether the spawn packet carries the location's yaw and pitch or zeros;
	 * tablist decides whether the player-list entry survives the 5-tick delay.
	 */
	public void spawn(boolean tablist, boolean head_sync) {

		PacketPlayOutNamedEntitySpawn packet = new PacketPlayOutNamedEntitySpawn();

		setField(packet, "a", entityId);
		setField(packet, "b", gameprofile.getId());
		setField(packet, "c", location.getX());
		setField(packet, "d", location.getY());
		setField(packet, "e", location.getZ());

		// The int cast binds to the yaw alone, so the angle is truncated before scaling: a yaw of
		// 90.7 becomes 90, then 64.0, and is sent as byte 64.
		setField(packet, "f", head_sync ? (byte) ((int) location.getYaw() * 256.0F / 360.0F) : (byte) 0);
		setField(packet, "g", head_sync ? (byte) ((int) location.getPitch() * 256.0F / 360.0F) : (byte) 0);

		setField(packet, "h", dataWatcher);

		// The spawn packet names the profile only by UUID, so the info entry carrying the name and
		// skin must reach the client first.
		addToTabList();
		sendPacket(packet);

		// Five ticks later the entry is withdrawn unless tablist is true, while the spawned entity
		// stays in place.
		new BukkitRunnable() {

			@Override
			public void run() {
				if (!tablist) {
					removeToTabList();
				}
			}
		}.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 5L);
	}

	/**
	 * Must run before spawn or addToTabList, since the profile and its properties travel inside
	 * the player-info packet.
	 */
	public void setSkin(String texture, String signature) {
		gameprofile.getProperties().put("textures", new Property("textures", texture, signature));
	}

	/**
	 * Differs from removeFromTablist only in the latency given to the entry, 0 here and 1 there;
	 * spawn uses this one and destroy the other.
	 */
	public void removeToTabList() {
		PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo();
		PacketPlayOutPlayerInfo.PlayerInfoData infodata = packet.new PlayerInfoData(gameprofile, 0, EnumGamemode.NOT_SET,
				CraftChatMessage.fromString(gameprofile.getName())[0]);

		// The list comes from the fresh packet itself; the entry is added to it and the list is
		// stored back alongside the action.
		@SuppressWarnings("unchecked")
		List<PacketPlayOutPlayerInfo.PlayerInfoData> players = (List<PacketPlayOutPlayerInfo.PlayerInfoData>) getField(packet, "b");
		players.add(infodata);

		setField(packet, "a", PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER);

		setField(packet, "b", players);

		sendPacket(packet);
	}

	/**
	 * Builds the entry the same way but with ADD_PLAYER, so the client learns the profile's name
	 * and textures.
	 */
	public void addToTabList() {
		PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo();
		PacketPlayOutPlayerInfo.PlayerInfoData infodata = packet.new PlayerInfoData(gameprofile, 0, EnumGamemode.NOT_SET,
				CraftChatMessage.fromString(gameprofile.getName())[0]);

		@SuppressWarnings("unchecked")
		List<PacketPlayOutPlayerInfo.PlayerInfoData> players = (List<PacketPlayOutPlayerInfo.PlayerInfoData>) getField(packet, "b");
		players.add(infodata);

		setField(packet, "a", PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER);

		setField(packet, "b", players);

		sendPacket(packet);
	}

	/**
	 * Sends one slot per call and stores nothing, so a recipient set afterwards sees no equipment
	 * until this is called again.
	 */
	public void setEquipment(EnumItemSlot slot, ItemStack item) {
		PacketPlayOutEntityEquipment packet = new PacketPlayOutEntityEquipment();

		setField(packet, "a", entityId);
		setField(packet, "b", slot);
		setField(packet, "c", item);

		sendPacket(packet);
	}

	public void setCrouched(boolean crouched) {
		// Overwrites the whole state byte, so 2 or 0 replaces any other flags written earlier
		// through setMetaData.
		setMetaData(crouched ? 2 : 0);
	}

	public void setSleep(boolean state) {
		if (state) {
			// The bed sits at 0, 0, 0 in the NPC's world, not at the NPC, and the bed packet
			// points there.
			Location bed = new Location(this.location.getWorld(), 0D, 0D, 0D);

			PacketPlayOutBed packet = new PacketPlayOutBed();
			setField(packet, "a", entityId);
			setField(packet, "b", new BlockPosition(bed.getX(), bed.getY(), bed.getZ()));

			// These block changes go to every online player, while the bed packet below reaches
			// only the recipient through sendPacket.
			for (Player p : Bukkit.getOnlinePlayers()) {
				((CraftPlayer) p).sendBlockChange(bed, Material.BED_BLOCK, (byte) 0);
				((CraftPlayer) p).sendBlockChange(bed.clone().add(0, 0, 1), Material.BED_BLOCK, (byte) 2);
			}

			sendPacket(packet);

			// Both offsets start from the stored location, which teleport updates: true then false
			// returns to the start, but two true calls in a row leave the NPC 0.6 higher.
			teleport(this.location.clone().add(0, 0.3D, 0), false);
		} else {
			setAnimation(2);

			teleport(this.location.clone().subtract(0, 0.3D, 0), true);
		}
	}

	public void setMetaData(int data) {
		// The value is changed before the packet is built, since the packet copies the watcher's
		// values.
		setDataWatcherObject(object_entity_state, (byte) data);

		PacketPlayOutEntityMetadata packet = new PacketPlayOutEntityMetadata(entityId, dataWatcher, true);

		sendPacket(packet);
	}

	/**
	 * Calls the watcher's private registerObject by reflection with an existing handle, looking
	 * the method up on every call; any failure is passed to the plugin's exception manager instead
	 * of being thrown, and setMetaData still sends its packet afterwards.
	 */
	public <T> void setDataWatcherObject(DataWatcherObject<T> datawatcherobject, Object value) {
		try {
			Method m = dataWatcher.getClass().getDeclaredMethod("registerObject",
					new Class[] { DataWatcherObject.class, Object.class });
			m.setAccessible(true);

			m.invoke(dataWatcher, datawatcherobject, value);
		} catch (Exception e) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
		}
	}

	/**
	 * seconds is turned into server ticks at 20 per second, so displayFor(5) destroys the NPC
	 * after 100 ticks.
	 */
	public void displayFor(int seconds) {
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					destroy();
					// Here this is the anonymous runnable, not the NPC; finalize declares
					// Throwable, which is why the catch takes Throwable.
					this.finalize();
				} catch (Throwable e) {
					PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
				}
			}
		}.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, seconds * 20);
	}

	/**
	 * The tab-list entry is removed before the destroy packet; both are dropped when the recipient
	 * is gone, yet isDestroyed is still set.
	 */
	public void destroy() {
		PacketPlayOutEntityDestroy packet = new PacketPlayOutEntityDestroy(entityId);

		removeFromTablist();
		sendPacket(packet);
		this.isDestroyed = true;
	}

	public boolean isDestroyed() {
		return this.isDestroyed;
	}

	/**
	 * The status is narrowed to a byte, so values above 127 wrap to negative numbers.
	 */
	public void setStatus(int status) {
		PacketPlayOutEntityStatus packet = new PacketPlayOutEntityStatus();
		setField(packet, "a", entityId);
		setField(packet, "b", (byte) status);

		sendPacket(packet);
	}

	public void setAnimation(int animation) {
		PacketPlayOutAnimation packet = new PacketPlayOutAnimation();
		setField(packet, "a", entityId);
		setField(packet, "b", (byte) animation);

		sendPacket(packet);
	}

	/**
	 * Sends the absolute position, then a look and head turn for the same angles, and only then
	 * stores the new location as the NPC's own.
	 */
	public void teleport(Location location, Boolean onGround) {
		PacketPlayOutEntityTeleport packet = new PacketPlayOutEntityTeleport();

		setField(packet, "a", entityId);
		setField(packet, "b", location.getX());
		setField(packet, "c", location.getY());
		setField(packet, "d", location.getZ());
		// Angles use the 256-step scale, like the spawn and look packets.
		setField(packet, "e", getFixRotation(location.getYaw()));
		setField(packet, "f", getFixRotation(location.getPitch()));
		setField(packet, "g", onGround);

		sendPacket(packet);

		// The teleport packet turns only the body; rotateHead also sends the head yaw so the head
		// faces the same way.
		rotateHead(location.getPitch(), location.getYaw());

		this.location = location;
	}

	/**
	 * Takes pitch first, while the look packet and getFixRotation calls take yaw first; teleport
	 * passes them in the matching order.
	 */
	public void rotateHead(float pitch, float yaw) {
		PacketPlayOutEntity.PacketPlayOutEntityLook packet = new PacketPlayOutEntity.PacketPlayOutEntityLook(
				entityId, getFixRotation(yaw), getFixRotation(pitch), true);
		PacketPlayOutEntityHeadRotation headPacket = new PacketPlayOutEntityHeadRotation();

		setField(headPacket, "a", entityId);
		setField(headPacket, "b", getFixRotation(yaw));
		
		sendPacket(packet);
		sendPacket(headPacket);
	}

	/**
	 * Called by destroy so the client drops the profile along with the entity.
	 */
	public void removeFromTablist() {
		PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo();
		PacketPlayOutPlayerInfo.PlayerInfoData infodata = packet.new PlayerInfoData(gameprofile, 1, EnumGamemode.NOT_SET,
				CraftChatMessage.fromString(gameprofile.getName())[0]);

		@SuppressWarnings("unchecked")
		List<PacketPlayOutPlayerInfo.PlayerInfoData> players = (List<PacketPlayOutPlayerInfo.PlayerInfoData>) getField(packet, "b");
		players.add(infodata);

		setField(packet, "a", PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER);

		setField(packet, "b", players);

		sendPacket(packet);
	}

	@Override
	public void sendPacket(Packet<?> packet) {
		// Every packet method here goes through this check, so calls made before setRecipient, or
		// after the recipient logs off, send nothing and raise no error.
		if (recipient != null && recipient.isOnline()) {
			super.sendPacket(packet, recipient);
		}
	}

	/**
	 * Maps degrees onto 256 steps: 90 gives 64, 180 gives 128 which wraps to -128, and 270 gives
	 * 192 which wraps to -64; -90 gives -64.
	 */
	private byte getFixRotation(float yawpitch) {
		return (byte) (yawpitch * 256.0F / 360.0F);
	}

	public int getEntityId() {
		return entityId;
	}

	/**
	 * Returns the stored Location itself, so a caller that changes it also changes the base that
	 * setSleep offsets from.
	 */
	public Location getLocation() {
		return location;
	}

	public GameProfile getGameprofile() {
		return gameprofile;
	}

	public Player getRecipient() {
		return recipient;
	}

	public DataWatcher getDataWatcher() {
		return dataWatcher;
	}
}
