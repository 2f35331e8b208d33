/*
 * Gives subclasses reflective access to private fields for filling packets, and a way to send
 * those packets. getDeclaredField searches only the object's own runtime class, not its
 * superclasses. On any failure the exception goes to the plugin's exception manager, and getField
 * then returns null. A subclass decides who receives a packet in sendPacket(packet), while the
 * two-argument form sends it to one player through the server connection.
 */
package com.rentevia.playerstalker.util.NPC;

import com.rentevia.plugin.PlayerStalker;

import java.lang.reflect.Field;

import net.minecraft.server.v1_12_R1.Packet;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Reads and writes the private fields of packets and sends them; a failure goes to the exception
 * manager.
 */
public abstract class Reflections {

    public void setField(Object object, String name, Object value) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {
            PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
        }
    }

    public Object getField(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
            return null;
        }
    }

    public abstract void sendPacket(Packet<?> packet);

    public void sendPacket(Packet<?> packet, Player player) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
}
