/*
 * Central holder for the plugin's managers and shared state, built once by its constructor. The
 * constructor registers this instance on the plugin, builds the managers in a fixed order, and
 * sets libraryLoaded to true only after every step returns. delete uses reflection to null each
 * field not marked Permissions.Ignore, so libraryLoaded keeps its value. The inner classes group
 * the command arguments, custom GUIs and file objects, and CustomData holds runtime state such as
 * the permission strings read from the Permissions constants.
 */
package com.rentevia.playerstalker.data;

import com.rentevia.command.CommandArgument;
import com.rentevia.command.CommandData;
import com.rentevia.command.CommandManager;
import com.rentevia.event.EventManager;
import com.rentevia.event.PluginLogger;
import com.rentevia.event.UpdateChecker;
import com.rentevia.exceptions.ExceptionManager;
import com.rentevia.file.CustomGuiManager;
import com.rentevia.file.FileClass;
import com.rentevia.file.FileManager;
import com.rentevia.mysql.DataManager;
import com.rentevia.mysql.MySql;
import com.rentevia.mysql.MySqlRunner;
import com.rentevia.playerstalker.customgui.CustomGui;
import com.rentevia.playerstalker.gui.GuiManager;
import com.rentevia.playerstalker.placeholder.ServerPlaceHolder;
import com.rentevia.playerstalker.server.ServerInfo;
import com.rentevia.playerstalker.server.player.PlayerList;
import com.rentevia.playerstalker.util.Github;
import com.rentevia.plugin.Permissions;
import com.rentevia.plugin.PlayerStalker;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public final class PluginLib {

    /**
     * The only field marked Ignore, so it is the one delete leaves untouched.
     */
    @Permissions.Ignore
    public boolean libraryLoaded = false;
    public PlayerStalker plugin;
    public PluginManager pluginManager;
    public ExceptionManager exceptionManager;
    public Server server;
    public String serverVersion;
    public ConsoleCommandSender console;
    public PluginDescriptionFile descriptionFile;
    public String pluginVersion;
    public File dataFolder;
    public CommandManager commandManager;
    public EventManager eventManager;
    public FileManager fileManager;
    public GuiManager guiManager;
    public ServerPlaceHolder serverPlaceHolder;
    public PlayerList playerList;
    public PluginLogger pluginLogger;
    public CustomGuiManager customGuiManager;
    public Github github;
    public UpdateChecker updateChecker;
    public MySqlRunner mySqlRunner;
    public CommandData commandData;
    public Skulls skulls;
    public DataManager datamanager;

    public CustomData customData;
    public Files files;
    public CustomFiles customFiles;

    public Command commands;

    public PluginLib() {
        libraryLoaded = false;
        plugin = PlayerStalker.plugin;
        // Assigned before any manager below is built, so any of them that look the library up
        // through the plugin get this instance rather than null.
        plugin.pluginLib = this;
        dataFolder = plugin.getDataFolder();
        customData = new CustomData();
        commands = new Command();
        customFiles = new CustomFiles();
        files = new Files();
        exceptionManager = new ExceptionManager();
        this.pluginLogger = new PluginLogger();
        // Runs after exceptionManager exists, because init reports reflection failures through it.
        customData.init();
        this.server = plugin.getServer();
        this.pluginManager = server.getPluginManager();
        this.serverVersion = server.getVersion();
        this.console = server.getConsoleSender();
        this.descriptionFile = plugin.getDescription();
        this.pluginVersion = descriptionFile.getVersion();
        // The config files are loaded here, ahead of the managers and the Option objects that read
        // values from them.
        fileManager = new FileManager();
        fileManager.init();
        this.commandManager = new CommandManager();
        this.eventManager = new EventManager();
        this.guiManager = new GuiManager();
        this.serverPlaceHolder = new ServerPlaceHolder(plugin);
        this.playerList = new PlayerList();
        this.customGuiManager = new CustomGuiManager();
        this.github = new Github("sample-author", "plugin-versions");
        this.updateChecker = new UpdateChecker(false);
        this.mySqlRunner = new MySqlRunner(false);
        this.commandData = new CommandData();
        this.skulls = new Skulls();
        this.datamanager = new DataManager();
        // Set last: if any constructor above throws, the flag stays false.
        libraryLoaded = true;
    }

    /**
     * Every declared field of this class is public and non-final, so set does not fail on access;
     * on failure the stack trace is printed and the loop moves on to the next field.
     */
    public void delete() {
        for(final Field f : getClass().getDeclaredFields()) {
            if(!f.isAnnotationPresent(Permissions.Ignore.class)) {
                try {
                    f.set(this, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These inner classes are not static, so each instance belongs to the PluginLib that created
     * it.
     */
    public class Command {
        public final ArrayList<CommandArgument> commands = new ArrayList<CommandArgument>();
    }

    public class CustomFiles {
        public final ArrayList<CustomGui> files = new ArrayList<CustomGui>();
    }

    public class Files {
        public final ArrayList<FileClass> files = new ArrayList<FileClass>();
    }

    public class CustomData {
        public List<String> permissions;
        public LinkedHashMap<UUID, MySql.Result> message_log_resultList;
        public LinkedHashMap<UUID, MySql.Result> command_log_resultList;
        public long last_update_check;
        public long last_refreshed_sec;
        public boolean update_available;
        public final int max_interval_sec = 500;
        public ServerInfo info;
        public ServerInfo.Version current_version;

        /**
         * Must run before delete, which calls clear on both maps and would throw
         * NullPointerException if they were still null.
         */
        public void init() {
            message_log_resultList = new LinkedHashMap<UUID, MySql.Result>();
            command_log_resultList = new LinkedHashMap<UUID, MySql.Result>();
            // The anonymous ArrayList subclass fills itself as it is built: it adds the string
            // value of each static Permissions field not marked Ignore. field.get(null) throws on
            // an instance field; that failure goes to exceptionManager and the field is skipped.
            permissions = new ArrayList<String>() {{
                for(final Field field : Permissions.class.getDeclaredFields()) {
                    if(!field.isAnnotationPresent(Permissions.Ignore.class)) {
                        try {
                            final String permission = field.get(null).toString();
                            add(permission);
                        } catch (Exception e) {
                            exceptionManager.throwException(e);
                        }

                    }
                }
            }};
        }

        /**
         * Empties both maps and then drops them, so calling delete a second time throws
         * NullPointerException on clear.
         */
        public void delete() {
            permissions = null;
            last_refreshed_sec = 0;
            last_update_check = 0;
            update_available = false;
            info = null;
            current_version = null;
            message_log_resultList.clear();
            message_log_resultList = null;
            command_log_resultList.clear();
            command_log_resultList = null;
        }
    }
}
