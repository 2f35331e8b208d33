package com.rentevia.playerstalker.placeholder;

import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.server.player.PlayerExtra;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

/**
 * any placeholders typed into a %placeholder_..._...% must not contain a space or your may ruin your placeholder
 *
 */
public class PlaceholderManager {
    
    /**
     * replace a line with player placeholders
     * @param line the line with the placeholders in it.
     * @param user the owner user of the placeholders.
     * @param target the player util target required for the personal placeholder replaces.
     * @param placeholders extra key/value replacements applied first.
     * @return replaced placeholders
     */
    public static String replaceAll(String line, Player user, PlayerExtra target, PlaceHolder... placeholders) {
        
        // Extra pairs are applied first and as plain text, so their output can still hold %...%
        // tokens for the steps below.
        if(placeholders!=null) {
            for(PlaceHolder p : placeholders) {
                line = line.replace(p.getKey(), p.getValue());
                try {
                    p.finalize();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // Matches %placeholder_NAME_%key%%; no whitespace is allowed in either part.
        Matcher m = Pattern.compile("(%placeholder_([^\\s]+)_(%[^\\s]+%)%)").matcher(line);


        while(m.find()) {
            String sentence = m.group(1);
            String name = m.group(2);
            
            // The name may itself hold placeholders, resolved against the user before the player
            // lookup.
            name = replaceLow(name, user, target);
            
            Player player = ServerUtils.getPlayer(name);
            // If no player has that name, the token is left in the text.
            if(player==null)continue;
            PlayerExtra extra = PlayerStalker.plugin.getPluginLib().playerList.getPlayer(player);
            if(extra==null)continue;
            String placeholder = m.group(3);
            // The value is taken from the player that was looked up.
            extra.update();
            String replace = extra.replaceLine(placeholder);
            line = line.replace(sentence, replace);
        }

        try {
            // Player placeholders are resolved, then server ones, then colour codes; any error
            // leaves the line uncoloured.
            line = Chat.toColor(replaceLow(line, user, target));
        }catch(Exception e) {
            PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
        }
        return line;
    }
    
    public static String replaceLow(String line, Player user, PlayerExtra user_util) {
        ServerPlaceHolder server_util;
        try {
            server_util = PlayerStalker.plugin.getPluginLib().serverPlaceHolder;
        }catch(NullPointerException e) {
            PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
            return line;
        }
        user_util.update();
        server_util.update();
        
        return server_util.replaceLine(user_util.replaceLine(line));
    }
    
    /**
     * replace placeholders in a list
     * @param lines the list of lines with placeholders in them
     * @param user the owner user of the placeholders.
     * @param util the player util class required for the placeholder replaces.
     * @return a list of lines for with replaced placeholders
     */
    public static List<String> replaceAll(List<String> lines, Player user, PlayerExtra util) {
        // Each line is handled on its own with no extra pairs; a null list element fails in
        // replaceAll.
        List<String> list = new ArrayList<String>();
        for(String line : lines) {
            list.add(PlaceholderManager.replaceAll(line, user, util));
        }
        return list;
    }
    
}
