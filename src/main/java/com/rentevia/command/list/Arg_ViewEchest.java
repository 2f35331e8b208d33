/*
 * Opens another online player's ender chest view for the in-game sender through ViewEchest.view.
 * It first checks that the sender is a player, that exactly one name was given and that the name
 * resolves to an online player. Tab completion lists online names by prefix.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.gui.list.ViewEchest;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Arg_ViewEchest extends CommandArgument {

	public Arg_ViewEchest() {
		super("viewechest", "playerstalker.command.viewechest");
	}

	@Override
	public void onCommand() {
		if(isConsole){
			Chat.send(sender, "&7You must be in game to perform that command.");
		}else{
			if(arg.length != 2){
				Chat.sendFormat(sender, this);
			}else{
				Player p = ServerUtils.getPlayer(arg[1]);
				if(p != null){
					ViewEchest.view(player, p);
				}else{
					Chat.send(sender, "cannot find that player.");
				}
			}
		}
	}

	@Override
	public List<String> onTab() {
		List<String> names = new ArrayList<String>();
		// Online names are matched against arg[1], the word being completed, ignoring case.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getName().toLowerCase().startsWith(arg[1].toLowerCase())) {
				names.add(p.getName());
			}
		}
		return names;
	}

}
