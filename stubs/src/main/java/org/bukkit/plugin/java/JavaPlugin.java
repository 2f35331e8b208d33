// Stand-in for the Bukkit API: only what PlayerStalker calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private CraftServer server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File file;
    private URLClassLoader loader;
    private volatile boolean enabled;

    /** Called by the stand-in's loader right after the main class is created. */
    public final void init(CraftServer server, PluginDescriptionFile description, File dataFolder, File file,
            URLClassLoader loader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.file = file;
        this.loader = loader;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Enabling calls onEnable, disabling onDisable. */
    public final void setEnabled(boolean enabled) {
        // Unlike Bukkit's, this calls onEnable or onDisable even when the state does not change.
        if (enabled) {
            this.enabled = true;
            onEnable();
        } else {
            try {
                onDisable();
            } finally {
                this.enabled = false;
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    /** A command this plug-in names in its plugin.yml, or null. */
    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    /** Copies a file of the plug-in's jar into the data folder; throws when the jar has no such file. */
    public void saveResource(String resourcePath, boolean replace) {
        URL url = loader.findResource(resourcePath);
        if (url == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + file);
        }
        File out = new File(dataFolder, resourcePath);
        // The existing file is kept without the warning Bukkit logs.
        if (out.exists() && !replace) {
            return;
        }
        out.getParentFile().mkdirs();
        try (InputStream in = url.openStream()) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save " + out, e);
        }
    }
}
