// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

/** Records each packet on the receiving player; an open-window packet for the open screen retitles it. */
public class PlayerConnection {
    public final EntityPlayer player;

    public PlayerConnection(EntityPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet<?> packet) {
        if (packet instanceof PacketPlayOutOpenWindow
                && ((PacketPlayOutOpenWindow) packet).windowId() == player.activeContainer.windowId) {
            player.activeContainer.getBukkitView().setTitle(((PacketPlayOutOpenWindow) packet).title());
        }
        player.receive(packet);
    }
}
