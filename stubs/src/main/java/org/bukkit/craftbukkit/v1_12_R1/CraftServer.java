// Stand-in for CraftBukkit v1_12_R1: only what PlayerStalker calls.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_12_R1.MinecraftServer;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import standin.Console;
import standin.Plugins;
import standin.Scheduler;

/** The stand-in server: one world, the online players, ops, commands, scheduler and plug-in manager. */
public final class CraftServer implements Server {
    private final MinecraftServer console = new MinecraftServer(this);
    private final CraftWorld world;
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<CraftPlayer>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private final Scheduler scheduler = new Scheduler();
    private final Plugins pluginManager = new Plugins();
    private final Console consoleSender = new Console();
    private final List<Thread> chats = new CopyOnWriteArrayList<Thread>();

    public CraftServer() {
        net.minecraft.server.v1_12_R1.World handle = new net.minecraft.server.v1_12_R1.World("world");
        console.worlds.add(handle);
        world = handle.getWorld();
    }

    public MinecraftServer getServer() {
        return console;
    }

    public String getName() {
        return "Stand-in";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.12)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.12-R0.1-SNAPSHOT";
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(new ArrayList<CraftPlayer>(players));
    }

    /**
     * Fixed at 20 here, where CraftBukkit reads the player limit from the server's configuration.
     */
    public int getMaxPlayers() {
        return 20;
    }

    public int getPort() {
        return 25565;
    }

    public int getViewDistance() {
        return 10;
    }

    public String getIp() {
        return "";
    }

    public String getServerId() {
        return "unnamed";
    }

    public boolean getAllowEnd() {
        return true;
    }

    public boolean getAllowNether() {
        return true;
    }

    public boolean isHardcore() {
        return false;
    }

    public boolean hasWhitelist() {
        return false;
    }

    public boolean getOnlineMode() {
        return true;
    }

    @Override
    public Plugins getPluginManager() {
        return pluginManager;
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return consoleSender;
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equalsIgnoreCase(name) ? world : null;
    }

    /** Refuses a size that is not a multiple of 9, a missing title and a title longer than 32 characters. */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        }
        if (title == null) {
            throw new IllegalArgumentException("Title cannot be null");
        }
        if (title.length() > 32) {
            throw new IllegalArgumentException("Title must be less than 32 characters");
        }
        return new CraftInventory(owner, size, title);
    }

    @Override
    public int broadcastMessage(String message) {
        // Sends to every listed player with no permission check, where CraftBukkit delivers a
        // broadcast only to holders of the user broadcast permission.
        for (CraftPlayer p : players) {
            p.sendMessage(message);
        }
        consoleSender.sendMessage(message);
        return players.size();
    }

    public List<CraftPlayer> players() {
        return players;
    }

    public CraftPlayer getPlayerExact(String name) {
        for (CraftPlayer p : players) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    public void setOp(String name, boolean op) {
        if (op) {
            ops.add(name.toLowerCase());
        } else {
            ops.remove(name.toLowerCase());
        }
    }

    public synchronized void registerCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(), command);
    }

    public synchronized PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** Runs "label arg arg..." for the sender; an unknown label gets a short line back. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // Bukkit's PluginCommand never yields a null executor, because it falls back to its owning
        // plug-in; this stub stops here with false instead.
        CommandExecutor executor = command.getExecutor();
        if (executor == null) {
            return false;
        }
        try {
            // No permission test runs, and a false answer from onCommand sends no usage line,
            // unlike Bukkit's PluginCommand; the result stays true either way.
            executor.onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            t.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return true;
    }

    /**
     * Completions for a command line: the command's executor when that is a TabCompleter; a null answer means
     * the online players' names that start with the last word.
     */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        List<String> result = new ArrayList<String>();
        if (parts.length == 1) {
            for (String name : new ArrayList<String>(commands.keySet())) {
                if (name.startsWith(parts[0].toLowerCase())) {
                    result.add(name);
                }
            }
            return result;
        }
        PluginCommand command = getPluginCommand(parts[0]);
        if (command == null) {
            return result;
        }
        List<String> list = command.getExecutor() instanceof TabCompleter ? ((TabCompleter) command.getExecutor())
                .onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length)) : null;
        if (list != null) {
            return list;
        }
        String last = parts[parts.length - 1].toLowerCase();
        for (CraftPlayer p : players) {
            if (p.getName().toLowerCase().startsWith(last)) {
                result.add(p.getName());
            }
        }
        return result;
    }

    /** Fires AsyncPlayerChatEvent on its own thread, then shows "<name> text" to everyone. */
    public void chat(CraftPlayer player, String message) {
        // The event here cannot be cancelled or change the message or its recipients, unlike
        // Bukkit's, where cancellation, format and recipients decide what is shown; the broadcast
        // always follows.
        Thread t = new Thread(() -> {
            pluginManager.callEvent(new AsyncPlayerChatEvent(player, message));
            broadcastMessage("<" + player.getDisplayName() + "> " + message);
        }, "Chat Thread - " + player.getName());
        chats.add(t);
        t.start();
    }

    /** Waits for the chat threads started so far. */
    public void joinChats() throws InterruptedException {
        for (Thread t : chats) {
            t.join();
            chats.remove(t);
        }
    }
}
