// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

/** A translatable message; the stand-in has no translations, so its text is the key. */
public class ChatMessage implements IChatBaseComponent {
    private final String key;

    public ChatMessage(String key, Object... args) {
        this.key = key;
    }

    @Override
    public String toPlainText() {
        return key;
    }
}
