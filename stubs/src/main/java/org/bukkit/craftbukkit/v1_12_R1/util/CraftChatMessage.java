// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1.util;

import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.IChatBaseComponent;

public final class CraftChatMessage {
    private CraftChatMessage() {
    }

    /** One component per line of the message. */
    public static IChatBaseComponent[] fromString(String message) {
        String[] lines = message.split("\n");
        IChatBaseComponent[] out = new IChatBaseComponent[lines.length];
        for (int i = 0; i < lines.length; i++) {
            out[i] = new ChatComponentText(lines[i]);
        }
        return out;
    }
}
