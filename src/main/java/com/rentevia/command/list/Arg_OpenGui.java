/*
 * Opens a custom GUI for an in-game sender with "opengui <name> <player>", where the sender views
 * it for the named player. The name is turned into a .yml file name, and both the registry entry
 * and the file itself must exist. A second permission and an online target player are also
 * required. Tab completion shows file names in the same ':'-for-space form that the command reads
 * back.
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
import org.bukkit.entity.Player;

public class Arg_OpenGui extends CommandArgument {

	public Arg_OpenGui() {
		super("opengui", "playerstalker.command.opengui");
	}

	@Override
	public void onCommand() {

		if (isConsole) {
			Chat.sendFormat(sender, "&7You must be in game to perform that command.");
			return;
		}

		if (arg.length != 3) {
			Chat.sendFormat(sender, this);
			return;
		}

		// A ':' in the typed name stands for a space, and ".yml" is added, so "my:menu" looks up
		// "my menu.yml".
		CustomGui gui = PlayerStalker.plugin.getPluginLib().customGuiManager
				.getFile(arg[1].replace(":", " ") + ".yml");

		// A null result means the name is not registered, while fileExists false means it is
		// registered but its file is gone; both suggest a reload.
		if (gui == null) {
			Chat.sendFormat(sender, "&7The file with that name doesn't exists.");
			Chat.sendFormat(sender, "&6Tip&f: Reload the plugin to update the files.");
			return;
		}

		if (!gui.fileExists()) {
			Chat.sendFormat(sender, "&7The gui name exists but the file doesn't.");
			Chat.sendFormat(sender, "&6Tip&f: Reload the plugin to update the files.");
			return;
		}

		// This permission is checked in addition to the command's own permission.
		if (!player.hasPermission("playerstalker.admin.customgui.view")) {
			Chat.send(sender, "You don't have permissions.");
			return;
		}

		Player p = ServerUtils.getPlayer(arg[2]);

		if (p != null) {
			GuiGenerator.view(gui, player, p);
			return;
		}

		Chat.send(sender, "&7Player not found.");

	}

	@Override
	public List<String> onTab() {

		List<String> list = new ArrayList<>();

		// From the third argument on, online player names are suggested if they match the last
		// word typed.
		if (arg.length >= 3) {

			for (Player p : Bukkit.getOnlinePlayers()) {
				if (p.getName().toLowerCase().startsWith(arg[arg.length - 1].toLowerCase())) {
					list.add(p.getName());
				}
			}

			return list;

		} else if (arg.length == 2) {

			for (CustomGui gui : PlayerStalker.plugin.getPluginLib().customFiles.files) {

				if (gui.getName().toLowerCase().startsWith(arg[1].toLowerCase())) {

					if (gui.getName().contains(" ")) {
						// Drops the last four characters (".yml") and writes spaces as ':', so "my
						// menu.yml" becomes "my:menu", which onCommand turns back into the same
						// file.
						list.add(gui.getName().replace(" ", ":").substring(0, gui.getName().length() - 4));
					} else {
						list.add(gui.getName().substring(0, gui.getName().length() - 4));
					}
				}
			}

			return list;
		}

		return list;
	}
}
