// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

public class ChatComponentText implements IChatBaseComponent {
    private final String text;

    public ChatComponentText(String text) {
        this.text = text;
    }

    @Override
    public String toPlainText() {
        return text;
    }
}
