// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutOpenWindow implements Packet<Object> {
    private int a;
    private String b;
    private IChatBaseComponent c;
    private int d;

    public PacketPlayOutOpenWindow(int windowId, String type, IChatBaseComponent title, int slots) {
        this.a = windowId;
        this.b = type;
        this.c = title;
        this.d = slots;
    }

    /**
     * These getters exist only here; the server's packet class has none.
     */
    int windowId() {
        return a;
    }

    String title() {
        return c.toPlainText();
    }
}
