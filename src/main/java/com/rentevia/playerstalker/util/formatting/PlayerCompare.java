/*
 * Used as a comparator it puts "alex" before "Steve", which plain compareTo on the names would not
 * do.
 */
package com.rentevia.playerstalker.util.formatting;

import java.util.Comparator;

import org.bukkit.entity.Player;

/**
 * Orders players by name, ignoring case.
 */
public class PlayerCompare implements Comparator<Player> {

    @Override
    public int compare(Player a, Player b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
