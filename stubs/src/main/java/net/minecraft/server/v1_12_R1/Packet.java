// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

/** A packet is a plain data holder here; nothing goes over a network. */
public interface Packet<T> {
}
