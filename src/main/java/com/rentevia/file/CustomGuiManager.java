/*
 * Loads every .yml file in the Menus folder under the data folder as a CustomGui and adds it to
 * the shared customFiles list, creating the folder first if it is missing. getFile looks a menu up
 * by name and reload reloads each registered menu.
 */
package com.rentevia.file;

import com.rentevia.playerstalker.customgui.CustomGui;
import com.rentevia.plugin.PlayerStalker;

import java.io.File;

public class CustomGuiManager
{
	public CustomGuiManager()
	{
		File file = new File(PlayerStalker.plugin.getPluginLib().dataFolder, "Menus");
		if(!file.exists())
		    file.mkdirs();
		for(File gui : file.listFiles())
			if(gui.getName().endsWith(".yml"))
			{
				CustomGui custom_gui = new CustomGui(gui) {};
				if(!PlayerStalker.plugin.getPluginLib().customFiles.files.contains(gui))
					PlayerStalker.plugin.getPluginLib().customFiles.files.add(custom_gui);
			}
	}
	
	public CustomGui getFile(String name)
	{
		for(CustomGui file : PlayerStalker.plugin.getPluginLib().customFiles.files)
			if(file.getName().toLowerCase().equals(name.toLowerCase()))
				return file;
		return null;
	}
	
	public void reload()
	{
		for(CustomGui file : PlayerStalker.plugin.getPluginLib().customFiles.files)
		{
			file.reloadFile();
		}	
	}
	
}
