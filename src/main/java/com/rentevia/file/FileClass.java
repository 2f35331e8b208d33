/*
 * Base for YAML-backed data files. The constructor stores the file and its name and calls init,
 * which copies the bundled resource when the file is missing, loads it into a new
 * YamlConfiguration and saves it back. The loaded flag gates saveFile, so a file whose load failed
 * is never written. Every setConfigValue saves at once, and reloadFile reruns init, which replaces
 * the config object.
 */
package com.rentevia.file;

import com.rentevia.plugin.PlayerStalker;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class FileClass
{
	protected File file;
	protected FileConfiguration config;

	private String name;
	private boolean loaded;
	
	public FileClass(File file)
	{
		this.file = file;
		name = file.getName();
		init();
	}

	public void run_debug()
	{

	}
	
	public String getName()
	{
		return name;
	}
	
	public void init()
	{
		if(!fileExists())
			createFile();
		config = new YamlConfiguration();
		// Saving right after loading writes the loaded values back in YAML form; a file that
		// failed to load is never saved over, so it is left as it is.
		loaded = loadFile();
		saveFile();
	}

	public boolean exists(String path)
	{
		if(config.get(path) != null)
			return true;
		return false;
	}

	public void deleteValue(String path)
	{
		// A null value removes the path from the configuration before the save.
		setConfigValue(path, null);
	}

	public Object getConfigValue(String path)
	{
		if(config.get(path) == null)
			return null;
		return config.get(path);
	}

	public void setConfigValue(String path, Object obj)
	{
		config.set(path, obj);
		saveFile();
	}

	public File getFile()
	{
		return file;
	}

	public FileConfiguration getConfig()
	{
		return config;
	}

	public void createFile()
	{
		file.getParentFile().mkdirs();
		// Copies the jar resource with the same file name into the plugin data folder; false keeps
		// any existing copy.
		PlayerStalker.plugin.getPluginLib().plugin.saveResource(file.getName(), false);
	}

	public boolean fileExists()
	{
		return file.exists();
	}

	public void saveFile()
	{
		if(!loaded)
			return;
		try
		{
			config.save(file);
		} catch(Exception e)
		{
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
		}
	}

	public void reloadFile()
	{
		init();
	}

	public void deleteFile()
	{
		file.delete();
	}

	public boolean loadFile()
	{
		try
		{
			config.load(file);
			return true;
		} catch(Exception e)
		{
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
			return false;
		}
	}
}
