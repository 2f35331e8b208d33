/*
 * Handles the openguifor subcommand. An in-game sender names a viewer, a custom GUI and a target,
 * and GuiGenerator.view opens that GUI for the viewer about the target. The GUI name is looked up
 * in the plugin's custom GUI manager, and each failed check replies to the sender. Tab completion
 * offers online player names in the viewer and target positions and GUI file names in the middle
 * one, encoded the same way onCommand decodes them.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.customgui.CustomGui;
import com.rentevia.playerstalker.customgui.GuiGenerator;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class Arg_OpenGuiFor extends CommandArgument {

	public Arg_OpenGuiFor() {
		super("openguifor", "playerstalker.command.openguifor");
	}

	@Override
	public void onCommand() {
		if(sender instanceof ConsoleCommandSender){
			Chat.sendFormat(
					sender,
					"&7You must be in game to perform that command.");
		}else{
			// argSize 4 means the subcommand plus three values: arg[1] is the viewer, arg[2] the
			// GUI name and arg[3] the target.
			if(argSize != 4){
				Chat.sendFormat(sender, this);
				return;
			}else{
				// GUI names are typed with ':' in place of spaces and without the extension, so
				// typing "my:gui" looks up "my gui.yml".
				CustomGui gui = PlayerStalker.plugin.getPluginLib().customGuiManager.getFile(arg[2].replace(":", " ") + ".yml");
				if(gui == null){
					Chat.sendFormat(sender, "&7The file with that name doesn't exists.");
					Chat.sendFormat(sender, "&6Tip&f: Reload the plugin to update the files.");
					return;
				}
				// A GUI entry that is registered but whose fileExists check is false gets its own
				// message, apart from a name with no entry at all.
				if(!gui.fileExists()){
					Chat.sendFormat(sender, "&7The gui name exists but the file doesn't.");
					Chat.sendFormat(sender, "&6Tip&f: Reload the plugin to update the files.");
					return;
				}
				Player viewer = ServerUtils.getPlayer(arg[1]);
				Player target = ServerUtils.getPlayer(arg[3]);
				if(viewer == null){
					Chat.send(sender, "Player not found.");
				}else if(target == null){
					Chat.send(sender, "Target not found.");
					return;
				}else if(!sender.hasPermission("playerstalker.admin.customgui.view")){
					Chat.send(sender, "Player doesn't have permissions.");
					return;
				}else{
					GuiGenerator.view(gui, viewer, target);
				}
			}
			super.finalize();
		}
	}
	

	@Override
	public List<String> onTab() {
		List<String> list = new ArrayList<String>();
		// Positions 2 and 4 hold the viewer and target names, and arg[argSize-1] is the word being
		// completed.
		if(argSize == 2 || argSize == 4){
			for(Player p : Bukkit.getOnlinePlayers()){
				if(p.getName().toLowerCase().startsWith(arg[argSize-1].toLowerCase())){
					list.add(p.getName());
				}
			}
			return list;
		}else if(argSize == 3){
			for(CustomGui g : PlayerStalker.plugin.getPluginLib().customFiles.files){
				if(g.getName().toLowerCase().startsWith(arg[2].toLowerCase())){
					if(g.getName().contains(" ")){
						// Undoes the lookup in onCommand: spaces become ':' and the 4-character
						// ".yml" is cut, so "my gui.yml" completes as "my:gui".
						list.add(g.getName().replace(" ", ":").substring(0, g.getName().length() - 4));
					}else{
						list.add(g.getName().substring(0, g.getName().length() - 4));
					}
				}
			}
			return list;
		}else{
			return list;
		}
	}
	

}
