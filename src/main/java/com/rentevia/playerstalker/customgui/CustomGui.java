package com.rentevia.playerstalker.customgui;

import com.rentevia.plugin.PlayerStalker;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML-backed GUI file. Construction copies the bundled default when the file is missing and
 * then loads it at once.
 */
public abstract class CustomGui {

    /** File of the config */
    protected File file;

    /** Config */
    protected FileConfiguration config;

    /**
     * Load the cofiguration
     * @param file
     */
    public CustomGui(File file){
        this.file = file;
        init();
    }

    /**
     * Get the instance
     * @param file
     * @return
     */
    public static CustomGui getInstance(File file){
        // The local subclass lets the abstract class be created from a file alone.
        class Gui extends CustomGui {
            public Gui(File file) {
                super(file);
            }
        }

        return new Gui(file);
    }

    /**
     * Init the file.
     */
    public void init() {
        // The default file is created first so that the first load reads its contents.
        if(!fileExists()) createFile();

        config = new YamlConfiguration();

        // The file is saved only after a successful load. A failed load leaves config empty and
        // the file untouched.
        if (loadFile()) saveFile();
    }

    /**
     * Get raw file
     * @return
     */
    public File getFile(){
        return file;
    }

    /**
     * Get name of file
     * @return
     */
    public String getName(){
        return file.getName();
    }

    /**
     * Get the current config instance.
     * @return
     */
    public FileConfiguration getConfig(){
        return config;
    }

    /**
     * Try to write the default contents of the config to a new file.
     */
    public void createFile(){
        file.getParentFile().mkdirs();
        // saveResource finds the resource by file name alone and does not overwrite an existing
        // file, because replace is false.
        PlayerStalker.plugin.saveResource(file.getName(), false);
    }

    /**
     * Check if the file exists.
     * @return
     */
    public boolean fileExists(){
        return file.exists();
    }

    /**
     * Save the internal config to external.
     */
    public void saveFile(){
        try {
            config.save(file);
        } catch (Exception e) {
            PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
        }
    }

    /**
     * Reload the external config to the internal.
     */
    public void reloadFile(){
       // Builds a fresh YamlConfiguration, so in-memory changes that were not saved are lost.
       init();
    }

    /**
     * Deletes the external file
     */
    public void deleteFile(){
        file.delete();
    }

    /**
     * Read the external file.
     * @return false when the file cannot be read
     */
    public boolean loadFile(){
        try {
            config.load(file);
            return true;
        } catch (IOException | InvalidConfigurationException e) {
            // Logs a crash report instead of throwing, and the caller gets false.
            PlayerStalker.plugin.getPluginLib().pluginLogger.crashReport(e,
            "Invallid YML format. Cannot read the file",
            "Read the YAML turtorial here http://ess.khhq.net/wiki/YAML_Tutorial",
            "");
            return false;
        }
    }
}
