/*
 * Opens another online player's inventory view for the in-game sender through ViewInventory.view.
 * Console senders, a wrong argument count, unknown names and the sender's own name are each
 * refused with a message.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.gui.list.ViewInventory;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Arg_ViewInv extends CommandArgument {

	public Arg_ViewInv() {
		super("viewinv", "playerstalker.command.viewinv");
	}

	@Override
	public void onCommand() {
		if(isConsole){
			Chat.sendFormat(sender, "&7You must be in game to perform that command.");
		}else{
			if(arg.length != 2){
				Chat.sendFormat(sender, this);
			}else{
				Player p = ServerUtils.getPlayer(arg[1]);
				if(p != null){
					// Compares the resolved player's name with the sender's name to refuse viewing
					// one's own inventory.
					if(p.getName().equals(player.getName())){
						Chat.send(sender, "You cannot view yourself.");
					}else{
						ViewInventory.view(player, p);
					}
				}else{
					Chat.send(sender, "We cannot find that player.");
				}
			}
		}
	}

	@Override
	public List<String> onTab() {
		List<String> names = new ArrayList<String>();
		// Suggestions are online names that start with arg[1], ignoring case.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getName().toLowerCase().startsWith(arg[1].toLowerCase())) {
				names.add(p.getName());
			}
		}
		return names;
	}

}
