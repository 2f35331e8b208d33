/*
 * Opens the main menu GUI for an in-game player; console senders get a message instead, and onTab
 * returns null.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.playerstalker.gui.list.Main_Menu;
import com.rentevia.playerstalker.server.Chat;

import java.util.List;

public class Arg_Menu extends CommandArgument {

	public Arg_Menu() {
		super("menu", "playerstalker.command.menu");
	}

	public void onCommand() {

		if (isConsole) {
			Chat.sendFormat(sender, "&7You must be in game to perform that command.");
			return;
		}

		Main_Menu.view(player);

	}

	public List<String> onTab() {
		return null;
	}

}
