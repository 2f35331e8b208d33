// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1.util;

import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.IChatBaseComponent;

public final class CraftChatMessage {
    /** The message as one component (the plug-in passes single lines). */
    public static IChatBaseComponent[] fromString(String message) {
        return new IChatBaseComponent[] {new ChatComponentText(message)};
    }
}
