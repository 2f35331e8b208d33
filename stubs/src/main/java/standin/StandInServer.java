// Stand-in server: starts the server with the plug-in, ticks it and handles console lines. Tests can drive it in-process.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.server.v1_12_R1.Container;
import net.minecraft.server.v1_12_R1.ContainerAnvil;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.Packet;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import com.mojang.authlib.GameProfile;

import standin.services.Replacements;

public final class StandInServer {
    private static final long TICK_NANOS = 50000000L;

    private final CraftServer server = new CraftServer();
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private final Map<UUID, Long> firstPlayed = new ConcurrentHashMap<UUID, Long>();
    private final Thread mainThread;
    private final Object tickLock = new Object();
    private volatile boolean running = true;
    private PluginClassLoader loader;
    private JavaPlugin plugin;

    private StandInServer() {
        mainThread = new Thread(this::loop, "Server thread");
    }

    /** Starts the services, the server and its ticking, and loads and enables the plug-in (jar or classes folder). */
    public static StandInServer start(File plugin, File serverDir) {
        Replacements.start();
        StandInServer s = new StandInServer();
        Bukkit.setServer(s.server);
        s.mainThread.start();
        Throwable failure = s.call(() -> s.load(plugin, serverDir));
        if (failure != null) {
            s.stop();
            throw new IllegalStateException("Could not start the plug-in " + plugin, failure);
        }
        return s;
    }

    public CraftServer getServer() {
        return server;
    }

    /** Handles one console line on the main thread and returns once it ran (chat: once its chat thread ended). */
    public void line(String raw) {
        String line = raw.replaceAll("^\\s+|[\\r\\n]+$", "");
        if (line.trim().isEmpty()) {
            return;
        }
        if (line.trim().equals("stop")) {
            stop();
            return;
        }
        call(() -> handle(line));
        try {
            server.joinChats();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Blocks until the server has ticked n more times. */
    public void waitTicks(int n) throws InterruptedException {
        synchronized (tickLock) {
            long target = server.getScheduler().currentTick() + n;
            while (running && server.getScheduler().currentTick() < target) {
                tickLock.wait();
            }
        }
    }

    /** Disables the plug-in (onDisable), stops ticking and releases everything, so another server can start. */
    public void stop() {
        if (!running) {
            return;
        }
        call(() -> {
            if (plugin != null && plugin.isEnabled()) {
                try {
                    plugin.setEnabled(false);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        running = false;
        try {
            mainThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.getScheduler().shutdown();
        try {
            if (loader != null) {
                loader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Bukkit.getServer() == server) {
            Bukkit.setServer(null);
        }
    }

    /** Each tick runs the due tasks, then at most one waiting console line. */
    private void loop() {
        long next = System.nanoTime();
        while (running) {
            long wait = next - System.nanoTime();
            if (wait > 0) {
                LockSupport.parkNanos(wait);
                continue;
            }
            server.getScheduler().tick();
            synchronized (tickLock) {
                tickLock.notifyAll();
            }
            // At most one queued line runs per tick; a real server runs every queued console
            // command each tick.
            Runnable r = queue.poll();
            if (r != null) {
                r.run();
            }
            next += TICK_NANOS;
            if (System.nanoTime() - next > TICK_NANOS * 20) {
                next = System.nanoTime();
            }
        }
        synchronized (tickLock) {
            tickLock.notifyAll();
        }
    }

    /** Runs r on the main thread and waits; gives back what it threw, if anything. */
    private Throwable call(Runnable r) {
        if (Thread.currentThread() == mainThread) {
            r.run();
            return null;
        }
        if (!running) {
            Out.line("[standin] the server has stopped");
            return null;
        }
        FutureTask<Void> task = new FutureTask<Void>(r, null);
        queue.add(task);
        try {
            task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.getCause().printStackTrace();
            return e.getCause();
        }
        return null;
    }

    private void load(File file, File serverDir) {
        try {
            loader = new PluginClassLoader(file.toURI().toURL(), StandInServer.class.getClassLoader());
            URL yml = loader.findResource("plugin.yml");
            if (yml == null) {
                throw new IllegalArgumentException("No plugin.yml in " + file);
            }
            PluginDescriptionFile description;
            try (InputStream in = yml.openStream()) {
                description = new PluginDescriptionFile(in);
            }
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class).newInstance();
            plugin.init(server, description, new File(new File(serverDir, "plugins"), description.getName()), file, loader);
            for (String name : description.getCommands()) {
                server.registerCommand(new PluginCommand(name));
            }
            server.getPluginManager().add(plugin);
            plugin.setEnabled(true);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the plug-in from " + file, e);
        }
    }

    private void handle(String line) {
        String[] w = line.split(" ");
        try {
            if (w[0].endsWith(":") && w[0].length() > 1) {
                player(w[0].substring(0, w[0].length() - 1)).chat(line.substring(w[0].length()).trim());
                return;
            }
            switch (w[0]) {
                case "join":
                    join(w[1]);
                    break;
                case "quit":
                    quit(player(w[1]));
                    break;
                case "op":
                case "deop":
                    server.setOp(w[1], w[0].equals("op"));
                    server.getConsoleSender().sendMessage((w[0].equals("op") ? "Opped " : "De-opped ") + w[1]);
                    break;
                case "click":
                    click(player(w[1]), Integer.parseInt(w[2]), w.length > 3 ? w[3] : "left");
                    break;
                case "close":
                    player(w[1]).closeInventory();
                    break;
                case "type":
                    type(player(w[1]), line.substring(line.indexOf(w[1]) + w[1].length()).replaceFirst("^ ", ""));
                    break;
                case "sneak":
                    sneak(player(w[1]));
                    break;
                case "interact":
                    CraftPlayer p = player(w[1]);
                    server.getPluginManager().callEvent(new PlayerInteractEntityEvent(p, player(w[2]), EquipmentSlot.HAND));
                    break;
                case "give":
                    give(player(w[1]), w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
                    break;
                case "look":
                    look(player(w[1]));
                    break;
                case "tab":
                    tab(w[1], line.substring(line.indexOf(w[1]) + w[1].length() + 1));
                    break;
                default:
                    server.dispatchCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
            }
        } catch (NoSuchPlayer e) {
            Out.line("[standin] no player online named " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException | IllegalArgumentException e) {
            Out.line("[standin] cannot read the line: " + line);
        }
    }

    private static final class NoSuchPlayer extends RuntimeException {
        NoSuchPlayer(String name) {
            super(name);
        }
    }

    private CraftPlayer player(String name) {
        CraftPlayer p = server.getPlayerExact(name);
        if (p == null) {
            throw new NoSuchPlayer(name);
        }
        return p;
    }

    /** The UUID the profile replacement gives for the name, else the offline-mode one. */
    private void join(String name) {
        if (server.getPlayerExact(name) != null) {
            Out.line("[standin] " + name + " is already online");
            return;
        }
        UUID id = Replacements.uuidOf(name);
        if (id == null) {
            id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }
        EntityPlayer ep = new EntityPlayer(server.getServer(), server.getServer().worlds.get(0), new GameProfile(id, name));
        long now = System.currentTimeMillis();
        // First-play times last only as long as this server object; a real server keeps them in
        // the player data files.
        ep.firstPlayed = firstPlayed.computeIfAbsent(id, k -> now);
        ep.lastPlayed = now;
        ep.online = true;
        CraftPlayer p = ep.getBukkitEntity();
        server.players().add(p);
        server.getPluginManager().callEvent(new PlayerJoinEvent(p));
        // The message is fixed here; on a real server it comes from PlayerJoinEvent and a listener
        // may change or drop it.
        server.broadcastMessage("\u00A7e" + name + " joined the game");
    }

    private void quit(CraftPlayer p) {
        p.closeInventory();
        server.getPluginManager().callEvent(new PlayerQuitEvent(p));
        server.players().remove(p);
        p.getHandle().online = false;
        p.getHandle().lastPlayed = System.currentTimeMillis();
        // Also fixed here; Bukkit takes it from PlayerQuitEvent.
        server.broadcastMessage("\u00A7e" + p.getName() + " left the game");
    }

    /** Sneaking toggles; starting to sneak leaves a spectated player's view. */
    private void sneak(CraftPlayer p) {
        EntityPlayer ep = p.getHandle();
        // The event fires before the flag flips and cannot stop it; in Bukkit it carries the new
        // state, and cancelling keeps the old one.
        server.getPluginManager().callEvent(new PlayerToggleSneakEvent(p));
        ep.sneaking = !ep.sneaking;
        if (ep.sneaking) {
            ep.setSpectatorTarget(null);
        }
    }

    private void give(CraftPlayer p, String material, int amount) {
        Material m = material.matches("\\d+") ? Material.getMaterial(Integer.parseInt(material))
                : Material.valueOf(material.toUpperCase());
        if (m == null || m == Material.AIR) {
            throw new IllegalArgumentException(material);
        }
        p.getInventory().add(new ItemStack(m, amount, (short) 0), 0, 36);
        server.getConsoleSender().sendMessage("Gave " + amount + " " + m + " to " + p.getName());
    }

    /** The anvil's text box: slot 2 becomes a copy of slot 0 named with the text. */
    private void type(CraftPlayer p, String text) {
        Container c = p.getHandle().activeContainer;
        if (!(c instanceof ContainerAnvil)) {
            Out.line("[standin] " + p.getName() + " has no anvil open");
            return;
        }
        Inventory top = c.getBukkitView().getTopInventory();
        ItemStack in = top.getItem(0);
        if (in == null) {
            top.setItem(2, null);
            return;
        }
        // Slot 2 is filled with no level cost and no PrepareAnvilEvent, unlike a real anvil.
        ItemStack out = new ItemStack(in);
        ItemMeta meta = out.getItemMeta();
        meta.setDisplayName(text.isEmpty() ? null : text);
        out.setItemMeta(meta);
        top.setItem(2, out);
    }

    /** Fires InventoryClickEvent; when nobody cancels it, the click happens. */
    private void click(CraftPlayer p, int raw, String kind) {
        EntityPlayer ep = p.getHandle();
        Container c = ep.activeContainer;
        if (c == ep.defaultContainer) {
            Out.line("[standin] " + p.getName() + " has no screen open");
            return;
        }
        InventoryView view = c.getBukkitView();
        if (raw < 0 || raw >= view.countSlots()) {
            Out.line("[standin] the screen has no raw slot " + raw);
            return;
        }
        ClickType type = ClickType.valueOf(kind.toUpperCase().replace('-', '_'));
        InventoryClickEvent event = new InventoryClickEvent(view, raw, type);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && ep.activeContainer == c) {
            apply(ep, view, raw, type);
        }
    }

    private static void apply(EntityPlayer ep, InventoryView view, int raw, ClickType type) {
        Inventory inv = view.getInventory(raw);
        int slot = view.convertSlot(raw);
        ItemStack cur = inv.getItem(slot);
        ItemStack cursor = ep.carried;
        // Only left, right and shift clicks are modelled; any other type that is not a shift click
        // acts as a left click.
        if (type.isShiftClick()) {
            if (cur != null) {
                boolean toTop = inv != view.getTopInventory();
                CraftInventory other = (CraftInventory) (toTop ? view.getTopInventory() : view.getBottomInventory());
                // Shift-clicks may fill any top slot, even one a real container refuses, such as
                // an anvil's result slot.
                int left = other.add(cur, 0, toTop ? other.getSize() : 36);
                cur.setAmount(left);
                if (left == 0) {
                    inv.setItem(slot, null);
                }
            }
        } else if (cursor == null) {
            if (cur != null) {
                int take = type == ClickType.RIGHT ? (cur.getAmount() + 1) / 2 : cur.getAmount();
                ep.carried = new ItemStack(cur);
                ep.carried.setAmount(take);
                cur.setAmount(cur.getAmount() - take);
                if (cur.getAmount() == 0) {
                    inv.setItem(slot, null);
                }
            }
        } else if (cur == null || cur.isSimilar(cursor)) {
            int room = cur == null ? cursor.getMaxStackSize() : cur.getMaxStackSize() - cur.getAmount();
            int put = Math.min(type == ClickType.RIGHT ? 1 : cursor.getAmount(), room);
            if (cur == null) {
                ItemStack placed = new ItemStack(cursor);
                placed.setAmount(put);
                inv.setItem(slot, placed);
            } else {
                cur.setAmount(cur.getAmount() + put);
            }
            cursor.setAmount(cursor.getAmount() - put);
            if (cursor.getAmount() == 0) {
                ep.carried = null;
            }
        } else {
            ep.carried = cur;
            inv.setItem(slot, cursor);
        }
    }

    /** Prints the open screen (or the own inventory), the cursor, and the packets received since the last look. */
    private void look(CraftPlayer p) {
        EntityPlayer ep = p.getHandle();
        String tag = "[look " + p.getName() + "] ";
        Inventory inv;
        if (ep.activeContainer == ep.defaultContainer) {
            inv = p.getInventory();
            Out.line(tag + "no screen open; own inventory:");
        } else {
            inv = ep.activeContainer.getBukkitView().getTopInventory();
            Out.line(tag + ep.activeContainer.getBukkitView().getTitle());
        }
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) {
                Out.line(tag + i + " " + describe(inv.getItem(i)));
            }
        }
        if (ep.carried != null) {
            Out.line(tag + "cursor " + describe(ep.carried));
        }
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Packet<?> packet : ep.takePackets()) {
            counts.merge(packet.getClass().getSimpleName(), 1, Integer::sum);
        }
        List<String> parts = new ArrayList<String>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            parts.add(e.getKey() + " x" + e.getValue());
        }
        Out.line(tag + "packets: " + (parts.isEmpty() ? "none" : String.join(", ", parts)));
    }

    private static String describe(ItemStack item) {
        StringBuilder b = new StringBuilder(item.getType().name());
        if (item.getDurability() != 0) {
            b.append(':').append(item.getDurability());
        }
        b.append(" x").append(item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            b.append(" \"").append(meta.getDisplayName()).append('"');
        }
        if (meta != null && meta.hasLore()) {
            b.append(" lore: ").append(String.join(" | ", meta.getLore()));
        }
        return b.toString();
    }

    private void tab(String who, String text) {
        CommandSender sender = who.equalsIgnoreCase("console") ? server.getConsoleSender() : player(who);
        List<String> list = server.tabComplete(sender, text.startsWith("/") ? text.substring(1) : text);
        Out.line("[tab " + who + "] " + (list.isEmpty() ? "(none)" : String.join(", ", list)));
    }
}
