/*
 * Runs parsed GUI actions against the server. exectute skips delay entries and hands the rest to
 * perform, which first fills placeholders in the query, binding %me% to the user's name. It then
 * dispatches on the ActionType id to console commands, broadcasts, messages, player commands,
 * teleports, temporary-op commands, or opening and closing a custom GUI. Where the action resolved
 * a player, that player is acted on; otherwise the clicking user is.
 */
package com.rentevia.playerstalker.customgui;

import com.rentevia.playerstalker.placeholder.PlaceHolder;
import com.rentevia.playerstalker.placeholder.PlaceholderManager;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.server.player.PlayerExtra;
import com.rentevia.plugin.PlayerStalker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public final class ActionManager {

    /**
     * Execute the list
     * 
     * @param action
     * @param target_extra
     */
    public static void exectute(Action action, PlayerExtra target_extra) {
        // Delay entries carry no query or players, so they are never performed here.
        if (action.isDelay()) {
            return;
        } else {
            perform(action, target_extra);
        }
    }

    /**
     * Execute the Actoin
     * 
     * @param action
     * @param target_extra
     */
    private static void perform(Action action, PlayerExtra target_extra) {
        //Get the data needed.
        Boolean hasplayer = action.hasTarget();
        // Placeholders are filled before any branch reads the query, using the GUI's subject
        // player and target_extra as sources and binding %me% to the clicking user's name.
        String query = action.getQuery();

        //Use the placeholder system to replace the placeholders
        query = PlaceholderManager.replaceAll(
            query,
            action.getGui_target(),
            target_extra,
            PlaceHolder.get("%me%", action.getUser().getName())
        );

        ActionType type = action.getType();
        // Cases follow the ids declared in ActionType; an id with no case does nothing.
        switch (type.getId()) {
            case 0:
                // Console call
                console(query);
                break;
            case 1:
                //Broadcast
                broadcast(query);
                break;
            case 2:
                //Message
                if (hasplayer) {
                    msg(query, action.getTarget());
                } else {
                    msg(query, action.getUser());
                }
                break;
            case 3:
                //Command
                if (hasplayer) {
                    cmd(query, action.getTarget());
                } else {
                    cmd(query, action.getUser());
                }
                break;
            case 4:
                //Teleport

                //Get all the data needed.
                String[] input = query.replaceAll(" +", " ").split(" ");

                //Loop thrue the queries.
                Player p = null;
                // The query is split on runs of spaces into tokens such as x~:5 y:64 z~:-3
                // world:world, or a single player name. Key:value tokens set a coordinate or the
                // world, and any other token is taken as a player name.
                boolean playerGiven = false;
                double x = 0, y = 0, z = 0;
                int rel = 0;
                World world = null;
                for (String line : input) {
                    // Keys and values are both lowercased, so the world name reaches
                    // Bukkit.getWorld in lower case; a trailing ~ on a key marks it relative.
                    Matcher m = Pattern.compile("(\\w+~?):([\\w.-]+)").matcher(line);
                    if (m.find()) {
                        String key = m.group(1).toLowerCase(), value = m.group(2).toLowerCase();

                        //Get the number if not rel
                        try {
                            if (key.equals("x") || key.equals("x~")) {
                                x = Double.parseDouble(value);
                            } else if (key.equals("y") || key.equals("y~")) {
                                y = Double.parseDouble(value);
                            } else if (key.equals("z") || key.equals("z~")) {
                                z = Double.parseDouble(value);
                            } else if (key.equals("world")) {
                                world = Bukkit.getWorld(value);
                            }
                        } catch (NumberFormatException e) {
                            // One unparsable number aborts the whole teleport without moving
                            // anyone.
                            return;
                        }

                        //Add rel
                        if (key.endsWith("~")) {
                            // rel counts every key that ends in ~, including keys that are
                            // otherwise ignored.
                            rel++;
                        }
                    } else {
                        //Is there a player set.
                        if (input.length == 1 && ServerUtils.getPlayer(query) == null) {
                            // A lone token that is not an online player ends the action. With
                            // several tokens, an unknown name leaves p null and the coordinate
                            // branch runs instead.
                            return;
                        }

                        //player
                        p = ServerUtils.getPlayer(line);

                        playerGiven = true;
                    }
                }

                //Is there a rel
                if (rel == 3) {
                    // Offsets apply only when exactly three keys carry ~, and they are added to
                    // the clicking user's position even when the target is the one moved. For
                    // example, a user at 100,64,-20 with x~:5 y~:0 z~:-3 goes to 105,64,-23.
                    x += action.getUser().getLocation().getX();
                    y += action.getUser().getLocation().getY();
                    z += action.getUser().getLocation().getZ();
                }

                //Do all the vars exists?
                if (world == null && !playerGiven) {
                    // Without a world or a player name there is no destination, so nothing
                    // happens.
                    return;
                }

                //Player 2 player
                if (!playerGiven || p == null) {
                    // A found player takes priority over coordinates; otherwise a Location is
                    // built from world, x, y and z.
                    if (!action.hasTarget()) {
                        action.getUser().teleport(new Location(world, x, y, z));
                    } else {
                        action.getTarget().teleport(new Location(world, x, y, z));
                    }
                } else {
                    if (!action.hasTarget()) {
                        action.getUser().teleport(p);
                    } else {
                        action.getTarget().teleport(p);
                    }
                }
                break;
            case 5:
                //teleport_player

                // get player
                Player destination = ServerUtils.getPlayer(query);

                // if player is null return
                if (destination == null) {
                    // For tp-player the whole query is the destination player's name; an unknown
                    // name does nothing.
                    return;
                }

                // check for player2
                if (hasplayer) {
                    tp_player(action.getTarget(), destination);
                } else {
                    tp_player(action.getUser(), destination);
                }
                break;
            case 6:
                // op_command
                if (hasplayer) {
                    op_cmd(query, action.getTarget());
                } else {
                    op_cmd(query, action.getUser());
                }
                break;
            case 7:
                // openGui
                if (hasplayer) { // if has player
                    open_gui(query, action.getTarget(), action.getUser());
                } else {
                    open_gui(query, action.getUser(), action.getUser());
                }
                break;
            case 8:
                // close GUI
                if (hasplayer) { // If has player
                    close_gui(action.getTarget());
                } else {
                    close_gui(action.getUser());
                }
                break;
        }
    }

    /**
     * Teleport a player to a Player
     * 
     * @param player
     * @param destination
     */
    private static void tp_player(Player player, Player destination) {
        player.teleport(destination);
    }

    /**
     * Fire a console command
     * 
     * @param cmd
     */
    private static void console(String cmd) {
        // A leading slash is dropped, so /say hi runs from the console as say hi.
        Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                cmd.startsWith("/") ? cmd.substring(1, cmd.length()) : cmd);
    }

    /**
     * Broadcast a message to every player
     * 
     * @param msg
     */
    private static void broadcast(String msg) {
        Bukkit.broadcastMessage(msg);
    }

    /**
     * Send a message to a target.
     * 
     * @param msg
     * @param p
     */
    private static void msg(String msg, Player p) {
        p.sendMessage(msg);
    }

    /**
     * Fire a command from the target
     * 
     * @param cmd
     * @param p
     */
    private static void cmd(String cmd, Player p) {
        // Dispatched as p, so p's own permissions decide whether the command runs.
        cmd = cmd.startsWith("/") ? cmd.substring(1, cmd.length()) : cmd;
        Bukkit.getServer().dispatchCommand(p, cmd);
    }

    /**
     * Fire a command as op, temporarily making a non-op player op.
     * 
     * @param cmd
     * @param p
     */
    private static void op_cmd(String cmd, Player p) {
        // Ops run the command directly. Others get op only for the length of cmd, and op is
        // revoked on the normal path and again in the catch if dispatching throws.
        if (p.isOp()) {
            cmd(cmd, p);
            return;
        } else {
            try {
                p.setOp(true);
                cmd(cmd, p);
                p.setOp(false);
            } catch (Exception e) {
                p.setOp(false);
            }
        }
    }

    /**
     * Open a CustomGui file
     * 
     * @param query
     * @param p
     * @param owner
     */
    private static void open_gui(String query, Player p, Player owner) {
        // The query must hold a GUI name and a target player name separated by a space. For
        // example, my:menu Steve loads my menu.yml, with colons turned into spaces, and shows it
        // to p about Steve.
        if (!query.contains(" ")) {
            return;
        }
        String data[] = query.split(" ");
        CustomGui gui = PlayerStalker.plugin.getPluginLib().customGuiManager
                .getFile(data[0].replace(":", " ") + ".yml");

        // Null means the manager has no entry for that name; the next check covers an entry whose
        // file is missing on disk.
        if (gui == null) {
            Chat.sendFormat(p, "&7The file with that name doesn't exists.");
            Chat.sendFormat(p, "&6Tip&f: Reload the plugin to update the files.");
            return;
        }

        if (!gui.fileExists()) {
            Chat.sendFormat(p, "&7The gui name exists but the file doesn't.");
            Chat.sendFormat(p, "&6Tip&f: Reload the plugin to update the files.");
            return;
        }

        //Search for player
        Player player = ServerUtils.getPlayer(data[1]);

        // Feedback goes to p, the viewer, which is the resolved target when the action named one.
        if (player != null) {
            GuiGenerator.view(gui, p, player);
        } else {
            Chat.send(p, "&7Target player does not exists.");
        }
    }

    /**
     * Close an user inventory
     * 
     * @param p
     */
    private static void close_gui(Player p) {
        p.closeInventory();
    }
}
