// Stand-in for the Minecraft 1.12 server internals: only what PlayerStalker calls.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

/** Tab list change: a the action, b the entries. */
public class PacketPlayOutPlayerInfo implements Packet<Object> {
    private EnumPlayerInfoAction a;
    private List<PlayerInfoData> b = new ArrayList<PlayerInfoData>();

    public enum EnumPlayerInfoAction {
        ADD_PLAYER, REMOVE_PLAYER
    }

    public class PlayerInfoData {
        private final GameProfile d;
        private final int b;
        private final EnumGamemode c;
        private final IChatBaseComponent e;

        public PlayerInfoData(GameProfile profile, int ping, EnumGamemode gamemode, IChatBaseComponent name) {
            this.d = profile;
            this.b = ping;
            this.c = gamemode;
            this.e = name;
        }
    }
}
