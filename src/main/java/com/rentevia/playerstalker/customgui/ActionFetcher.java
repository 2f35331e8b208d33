/*
 * Parses one action line of the form type(player):query, such as msg(Steve):hello, into a Tag.Six
 * of status code, hasPlayer flag, ActionType, resolved online player, query and the passed-in
 * target. Failures return the same shape through error, with a non-zero code and null action
 * slots, so callers must check the code first.
 */
package com.rentevia.playerstalker.customgui;

import com.rentevia.playerstalker.util.formatting.Tag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ActionFetcher {

    public static int SUCCESS_COMPETE = 0;
    public static int ACTION_NOT_FOUND = 1;
    public static int WRONG_SYNTAX = 2;
    public static int INPUT_EMPTY = 3;
    public static int PLAYER_NOT_FOUND = 4;
    public static int EMPTY_LINE = 5;

    /**
     * Build the action.
     * 
     * @param input
     * @param target
     * @return
     */
    public static Tag.Six<Integer, Boolean, ActionType, Player, String, Player> getData(String input, Player target) {
        //Is the line empty?
        if (input == null || input.length() == 0) {
            return error(EMPTY_LINE, target);
        }

        //Is there a : in the line?
        if (!input.contains(":")) {
            return error(WRONG_SYNTAX, target);
        }

        // Group 1 is the type, group 2 an optional (name) of 3 to 16 characters, and group 3 the
        // query. The || joins also allow empty matches, and for tp-player backtracking picks the
        // longer name once tp fails at the colon.
        Matcher matcher = Pattern.compile("^" + ActionType.getRegex() + "(\\([\\w||\\_]{3,16}\\)||)\\:(.+||)").matcher(input);

        String action = null, player = null, query = null;
        boolean hasPlayer = false;

        // With the ^ anchor, find matches only at the start, so this loop runs at most once.
        while (matcher.find()) {
            action = matcher.group(1);
            player = matcher.group(2);
            query = matcher.group(3);
        }

        if (player == null) {
            hasPlayer = false;
        } else {
            if (!player.equals("")) {
                hasPlayer = true;
            }
        }

        // An empty group 1 comes from the empty alternative in the type list and means no known
        // type starts the line.
        if (action == null || action.equals("")) {
            return error(ACTION_NOT_FOUND, target);
        }

        //Line match regex?
        if (!matcher.matches()) {
            // matches() requires the pattern to cover the whole input, not just a prefix.
            return error(WRONG_SYNTAX, target);
        }

        Player player_user = null;

        //Strip the parentheses around the player name
        try {
            // (Steve) becomes Steve; an empty group makes substring(1, -1) throw, which clears
            // hasPlayer and leaves player as the empty string.
            player = player.substring(1, player.length() - 1);
        } catch (StringIndexOutOfBoundsException e) {
            hasPlayer = false;
        }

        //Loop throu players
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Case-insensitive name comparison; if several online players match, the last one
            // wins.
            if (p.getName().toLowerCase().equals(player.toLowerCase())) {
                player_user = p;
            }
        }

        //Is there a player found.
        if (player_user == null && hasPlayer) {
            return error(PLAYER_NOT_FOUND, target);
        }

        //Get the action type
        ActionType actionType = ActionType.valueOfType(action);

        return new Tag.Six<>(SUCCESS_COMPETE, hasPlayer, actionType, player_user, query, target);
    }

    /**
     * Build an error.
     * 
     * @param i
     * @param target
     * @return
     */
    private static Tag.Six<Integer, Boolean, ActionType, Player, String, Player> error(int i, Player target) {
        return new Tag.Six<>(i, false, null, null, null, target);
    }
}
