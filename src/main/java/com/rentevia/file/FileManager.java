/*
 * Registers the two built-in data files in the shared files list, runs each file's run_debug hook
 * and then loads OptionsList, in that order. getFile returns the first file whose class is exactly
 * the one asked for, and reload rereads every file before running the hooks again.
 */
package com.rentevia.file;

import com.rentevia.file.files.ConfigFile;
import com.rentevia.file.files.PlayerGuiFormatFile;
import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.plugin.PlayerStalker;

public class FileManager
{
	/**
	 * The files inside the data folder; '/' separates on every platform.
	 */
	public final String player_default_gui = PlayerStalker.plugin.getPluginLib().dataFolder + "/player-gui-format.yml";
	public final String config_file = PlayerStalker.plugin.getPluginLib().dataFolder + "/config.yml";

	public FileManager init()
	{
		PlayerStalker.plugin.getPluginLib().files.files.add(new ConfigFile());
		PlayerStalker.plugin.getPluginLib().files.files.add(new PlayerGuiFormatFile());
		
		
		debug();
		OptionsList.load();
		
		return this;
	}
 
	public ConfigFile getConfig()
	{
		// Relies on ConfigFile being at index 0, the first file init adds.
		return (ConfigFile) PlayerStalker.plugin.getPluginLib().files.files.get(0);
	}
	
	public FileClass getFile(Class<? extends FileClass> target)
	{
		for(FileClass file : PlayerStalker.plugin.getPluginLib().files.files)
			if(file.getClass() == target)
				return file;
		return null;
	}
	
	public void debug()
	{
		for(FileClass file : PlayerStalker.plugin.getPluginLib().files.files)
		{
			file.run_debug();
		}
	}

	public void reload()
	{
		for(FileClass file : PlayerStalker.plugin.getPluginLib().files.files)
			file.reloadFile();
		debug();
	}
}
