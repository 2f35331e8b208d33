/*
 * Exposes a player's live state as %field_name% placeholders for text templates. update() copies
 * values from the wrapped Player into private fields, and replaceLine() later reads those fields
 * by reflection, so a line shows the state from the most recent update() call. replaceLine() also
 * resolves %has_perm:...% tokens and numbered command and message history tokens taken from the
 * PlayerExtra view of this object. The constructor casts this to PlayerExtra, and replaceLine()
 * uses getSuperclass() to reach this class's fields, so both expect the object to be a PlayerExtra
 * subclass.
 */
package com.rentevia.playerstalker.placeholder;

import com.rentevia.event.PluginLogger;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.gui.Gui;
import com.rentevia.playerstalker.server.player.PlayerExtra;
import com.rentevia.plugin.Permissions;
import com.rentevia.plugin.PlayerStalker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PlayerPlaceHolder extends CraftPlayer{
    
    /**
     * Fields tagged with this annotation are skipped by replaceLine(), so neither reference ever
     * becomes a placeholder.
     */
    @Permissions.Ignore
    private final PlayerExtra playerexta;

    
    @Permissions.Ignore
    private final Player user;
    
    /**
     * Each untagged field declared here is a placeholder: its name between percent signs, e.g.
     * %food_level%, is replaced by its value, so renaming a field renames the placeholder.
     */
    private int health_round;
    private int food_level;
    private int gamemode;
    private int ping;
    
    private float fly_speed;
    private float walk_speed;
    
    private int level;
    private int xp;
    private int xp_for_levelup;
    
    private int player_time;
    
    private double health;
    
    private int compass_target_x;
    private int compass_target_y;
    private int compass_target_z;
    
    private int bed_x;
    private int bed_y;
    private int bed_z;
    
    private int x;
    private int y;
    private int z;
    
    private int pitch;
    private int yaw;
    
    private String ip;
    private String player;
    private String display_name;
    private String first_played;
    private String last_played;
    private String world; // % player world %
    private String item_main_hand; // material name
    private String item_off_hand; // material name
    private String compass_taget_world;
    private String bed_world;
    private String last_killer_name;
    private String last_killer_displayname;
    private String game_mode_name;
    
    private boolean allow_fly;
    private boolean is_fly;
    private boolean is_sleep;
    private boolean is_op;
    private boolean is_sprint;
    private boolean is_on_ground;
    private boolean is_sneak;
    private boolean is_online;
    
    private boolean playerstalker_has_gui_open;
    private String playerstalker_get_gui;
    
    
    /**
     * Shares the server-side handle of the given player; the given player must be a CraftPlayer,
     * and storing this as PlayerExtra throws ClassCastException unless the object is a
     * PlayerExtra.
     */
    public PlayerPlaceHolder(Player player) {
        super((CraftServer) Bukkit.getServer(), ((CraftPlayer) player).getHandle());
        this.user = player;
        this.playerexta = (PlayerExtra) this;
    }
    
    /**
     * Returns the wrapped Player given to the constructor, the one update() reads from.
     */
    public Player getPlayer() {
        return user;
    }
    
    /**
     * Refreshes the placeholder fields from the live player. When the player is offline only
     * is_online changes and every other field keeps its last value.
     */
    public void update() {
        if(!user.isOnline()) {
            this.is_online = false;
            return;
        }
        this.is_online = true;
        
        this.health_round = (int) user.getHealth();
        this.food_level = user.getFoodLevel();
        
        String gm = user.getGameMode().name();
        
        
        // SURVIVAL and SPECTATOR both start with S, hence the two-letter checks: CREATIVE gives 1,
        // SURVIVAL 0, ADVENTURE 2, SPECTATOR 3, anything else 0.
        this.gamemode = gm.startsWith("C")?1:
            gm.startsWith("SU")?0:
                gm.startsWith("SP")?3:
                    gm.startsWith("A")?2:
                        0;
        
        // Read from the server-side entity exposed by PlayerExtra.
        this.ping = this.playerexta.getEntityPlayer().ping;
        
        // Speeds lie between -1 and 1.
        this.fly_speed = user.getFlySpeed();
        this.walk_speed = user.getWalkSpeed();
        
        this.level = user.getLevel();
        
        this.xp = user.getTotalExperience();
        this.xp_for_levelup = user.getExpToLevel();
        
        this.player_time = (int) user.getPlayerTime();
        
        this.health = user.getHealth();
       
        // Any exception while reading the compass target, such as a missing world, resets all four
        // values to 0 and "none".
        try {
            this.compass_target_x = (int) user.getCompassTarget().getX();
            this.compass_target_y = (int) user.getCompassTarget().getY();
            this.compass_target_z = (int) user.getCompassTarget().getZ();
            this.compass_taget_world = user.getCompassTarget().getWorld().getName();
        }catch(Exception e) {
            this.compass_target_x = 0;
            this.compass_target_y = 0;
            this.compass_target_z = 0;
            this.compass_taget_world = "none";
        }
        
        // Without a bed spawn the location is null, so the bed values fall back to 0 and "none".
        if(user.getBedSpawnLocation()!=null) {
            this.bed_x = (int) user.getBedSpawnLocation().getX();
            this.bed_y = (int) user.getBedSpawnLocation().getY();
            this.bed_z = (int) user.getBedSpawnLocation().getZ();
            this.bed_world = user.getBedSpawnLocation().getWorld().getName();
        }else {
            this.bed_x = 0;
            this.bed_y = 0;
            this.bed_z = 0;
            this.bed_world = "none";
        }
        this.pitch = (int) user.getLocation().getPitch();
        this.yaw = (int) user.getLocation().getYaw();
        
        // The int cast truncates toward zero, so x = -3.7 becomes -3, not -4.
        this.x = (int) user.getLocation().getX();
        this.y = (int) user.getLocation().getY();
        this.z = (int) user.getLocation().getZ();
        
        this.player = user.getName();
        
        this.ip = string(user.getAddress().getAddress().getHostAddress());
        
        this.display_name = user.getDisplayName();
        // Both dates go through the shared date format held by PluginLogger.
        this.first_played = PluginLogger.format.format(new Date(user.getFirstPlayed()));
        this.last_played = PluginLogger.format.format(new Date(user.getLastPlayed()));
        this.world = user.getWorld().getName();
        
        // Type names pass through formatName, e.g. DIAMOND_SWORD becomes Diamond_sword.
        this.item_main_hand = formatName(user.getInventory().getItemInMainHand().getType().name());
        this.item_off_hand = formatName(user.getInventory().getItemInOffHand().getType().name());
       
        // With no recorded killer both killer names become "none".
        if(user.getKiller()!=null) {
            this.last_killer_name = user.getKiller().getName();
            this.last_killer_displayname = user.getKiller().getDisplayName();
        }else {
            this.last_killer_name = "none";
            this.last_killer_displayname = "none";
        }
        
        this.game_mode_name = formatName(user.getGameMode().name());
        
        this.allow_fly = user.getAllowFlight();
        this.is_fly = user.isFlying();
        this.is_sleep = user.isSleeping();
        this.is_op = user.isOp();
        this.is_sprint = user.isSprinting();
        this.is_on_ground = user.isOnGround();
        this.is_sneak = user.isSneaking();
        
        // No registered GUI gives false and "none"; otherwise the GUI's getGuiName() text.
        Gui gui = PlayerStalker.plugin.getPluginLib().guiManager.getGui(user);
        this.playerstalker_has_gui_open = gui!=null;
        this.playerstalker_get_gui = gui==null?"none":gui.getGuiName();
    }
    
    /**
     * Uses the values from the last update() and does not refresh them itself, so callers run
     * update() first.
     */
    public String replaceLine(String line) {
        // fields of this class become %field_name% placeholders
        for(Field field:this.getClass().getSuperclass().getDeclaredFields()) {
            // An exception on any field is reported and ends the loop, leaving the remaining
            // fields' tokens in the line.
            if(field.isAnnotationPresent(Permissions.Ignore.class)) {continue;}
            
            try {
                
                Object value = field.get(this);
                
                // Booleans print as the configured placeholder-true or placeholder-false option
                // values instead of true or false.
                if(value instanceof Boolean) {
                    Boolean awnser = Boolean.parseBoolean(value.toString());
                    line = line.replace("%"+field.getName()+"%", string(awnser?OptionsList.getOption("placeholder-true").getValue():OptionsList.getOption("placeholder-false").getValue()));
                }else {
                    line = line.replace("%"+field.getName()+"%", string(field.get(this)));
                }
            }catch(Exception e) {
                PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
                break;
            }
        }
        
        // Permission tokens are checked live against the player and print as plain true or false,
        // not through the configured options.
        for(String perm : getPerms(line)) {
            line = line.replace("%has_perm:"+perm+"%", string(user.hasPermission(perm)));
        }
        
        // Numbers 1 to 10 map to list index type-1, so %command_history_3% takes the third entry's
        // value; other numbers stay in the line. Time tokens never match this pattern because
        // "time_" is not a digit.
        for(Integer type: getCommandHistory(line)) {
            if(type>0 && type<11) {
                line = line.replace("%command_history_"+(type)+"%", playerexta.getLast_commands().get(type-1).getV());
            }
        }  
        
        // Same 1 to 10 mapping, but inserts the entry's getK() part instead of getV().
        for(Integer type: getCommandHistoryTime(line)) {
            if(type>0 && type<11) {
                line = line.replace("%command_history_time_"+(type)+"%", playerexta.getLast_commands().get(type-1).getK());
            }
        }
        
        // Message history uses the same 1 to 10 mapping over the last messages list.
        for(Integer type: getMessageHistory(line)) {
            if(type>0 && type<11) {
                line = line.replace("%message_history_"+(type)+"%", playerexta.getLast_messages().get(type-1).getV());
            }
        }  
        
        for(Integer type: getMessageHistoryTime(line)) {
            if(type>0 && type<11) {
                line = line.replace("%message_history_time_"+(type)+"%", playerexta.getLast_messages().get(type-1).getK());
            }
        }
        return line;
    }
    
    
    /**
     * Collects N from each %message_history_time_N% token; a repeated token is listed twice, which
     * only repeats a replace.
     */
    private List<Integer> getMessageHistoryTime(String line) {
        List<Integer> list = new ArrayList<>();
        Matcher m = Pattern.compile("%message_history_time_([0-9]+)%").matcher(line);

        while(m.find()) {
            list.add(Integer.parseInt(m.group(1)));
        }
        return list;
    }
    
    
    /**
     * Collects N from each %message_history_N% token in order of appearance.
     */
    private List<Integer> getMessageHistory(String line){
        
        List<Integer> list = new ArrayList<>();

        Matcher m = Pattern.compile("%message_history_([0-9]+)%").matcher(line);

        while(m.find()) {
            list.add(Integer.parseInt(m.group(1)));
        }
        return list;
    }
    
    private List<Integer> getCommandHistoryTime(String line) {
        List<Integer> list = new ArrayList<>();
        Matcher m = Pattern.compile("%command_history_time_([0-9]+)%").matcher(line);

        while(m.find()) {
            list.add(Integer.parseInt(m.group(1)));
        }
        return list;
    }
    
    private List<Integer> getCommandHistory(String line){
        
        List<Integer> list = new ArrayList<>();

        Matcher m = Pattern.compile("%command_history_([0-9]+)%").matcher(line);

        while(m.find()) {
            list.add(Integer.parseInt(m.group(1)));
        }
        return list;
    }
    
    /**
     * Returns each permission name written as %has_perm:name%.
     */
    private List<String> getPerms(String line){

        List<String> perms = new ArrayList<>();
        // Captures everything up to the next %; a ')' stops the match.
        Pattern regex = Pattern.compile("\\%has_perm:([^)%]+)\\%");
        Matcher matcher = regex.matcher(line);
        while (matcher.find()) {
            perms.add(matcher.group(1));
        }
       
        return perms;
    }
    
    
    
    /**
     * Uppercases the first letter and lowercases the rest, e.g. SURVIVAL becomes Survival; names
     * of zero or one character are returned unchanged.
     */
    private String formatName(String name) {
        if(name.length()>1) {
            return name.substring(0, 1).toUpperCase()+name.substring(1, name.length()).toLowerCase();
        }
        return name;
    }
    
    /**
     * Null becomes the text "null"; any other object gives its toString().
     */
    public String string(Object obj) {
        if(obj==null)return obj+"";
        return obj.toString();
    }
}
