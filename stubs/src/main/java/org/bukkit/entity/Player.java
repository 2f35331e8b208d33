// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {
    boolean isOp();

    void setOp(boolean value);

    String getDisplayName();

    boolean isOnline();

    InetSocketAddress getAddress();

    void updateInventory();

    boolean isSneaking();

    boolean isSprinting();

    boolean isFlying();

    boolean getAllowFlight();

    double getHealth();

    int getFoodLevel();

    float getFlySpeed();

    float getWalkSpeed();

    int getLevel();

    int getTotalExperience();

    int getExpToLevel();

    long getPlayerTime();

    Location getCompassTarget();

    Location getBedSpawnLocation();

    long getFirstPlayed();

    long getLastPlayed();

    Player getKiller();
}
