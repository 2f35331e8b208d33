/*
 * Dispatches the "playerstalker" command and its tab completion to argument objects kept in a
 * shared list on the plugin library. registerCommand sets this object as the command's executor
 * and fills that list once with one prototype per argument. onCommand defers the work to a
 * scheduled task, matches the first word against argument names, checks the permission and runs a
 * fresh instance of the matched class. onTabComplete either suggests permitted argument names that
 * start with the typed word or passes the request to the matched prototype.
 */
package com.rentevia.command;

import com.rentevia.command.list.Arg_CommandLog;
import com.rentevia.command.list.Arg_Help;
import com.rentevia.command.list.Arg_Info;
import com.rentevia.command.list.Arg_Menu;
import com.rentevia.command.list.Arg_MessageLog;
import com.rentevia.command.list.Arg_Mysql;
import com.rentevia.command.list.Arg_OpenGui;
import com.rentevia.command.list.Arg_OpenGuiFor;
import com.rentevia.command.list.Arg_Permissions;
import com.rentevia.command.list.Arg_Reload;
import com.rentevia.command.list.Arg_Spectate;
import com.rentevia.command.list.Arg_UpdateChecker;
import com.rentevia.command.list.Arg_ViewEchest;
import com.rentevia.command.list.Arg_ViewInv;
import com.rentevia.command.list.Arg_ViewProfile;
import com.rentevia.command.list.Arg_ViewSkin;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.plugin.PlayerStalker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.scheduler.BukkitRunnable;

public class CommandManager implements CommandExecutor, TabCompleter {

	/**
	 * Register the plugin "playerstalker" command.
	 */
	public void registerCommand() {
		// Register command executor and tab completer implemented tabs.
		PlayerStalker.plugin.getPluginLib().plugin.getCommand("playerstalker").setExecutor(this);
		// Register arguments.
		registerArguments();
	}

	/**
	 * The list is filled only while it is empty, so repeated calls add no duplicates; the order of
	 * the adds is the order in which names are matched and suggested.
	 */
	private void registerArguments() {
		// Ignore if they are already registered.
		if (PlayerStalker.plugin.getPluginLib().commands.commands.size() != 0)
			return;
		// Adding to the list the argument, next to the new line!
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_Help());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_Menu());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_OpenGui());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_OpenGuiFor());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_ViewInv());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_ViewSkin());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_ViewProfile());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_ViewEchest());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_Reload());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_Spectate());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_Info());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_UpdateChecker());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_Permissions());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_Mysql());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_MessageLog());
		PlayerStalker.plugin.getPluginLib().commands.commands.add(new Arg_CommandLog());
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] arg) {
		try {
			// runTask runs the body on the main server thread on a later tick, so onCommand
			// returns before any reply is sent; failures inside the task go to exceptionManager.
			new BukkitRunnable() {

				@Override
				public void run() {
					try {
						// If user doesn't have arguments after plugin name.
						if (arg.length == 0) {
							Chat.send(sender, "&eHello &a" + sender.getName()
									+ "&e, if you want help you \ncan type &6/playerstalker help&e for more info.");
							return;
						}
						for (CommandArgument argument : PlayerStalker.plugin.getPluginLib().commands.commands) {
							// Only the typed word is lowercased, so an argument matches only if
							// its registered name is all lowercase; "/playerstalker HELP" is
							// compared as "help", and the first match ends the loop.
							if (!argument.getName().equals(arg[0].toLowerCase()))
								continue;
							// Doesn't have permission ot do that command.
							if (!sender.hasPermission(argument.getPermission())) {
								Chat.sendFormat(sender, "&7You don't have permissions to do that.");
								return;
							}
							try {
								// Execute the command on a new instance.
								CommandArgument new_cmd = argument.getClass().newInstance();
								new_cmd.init(sender, cmd, label, arg);
								new_cmd.onCommand();
							} catch (Exception error) {
								PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(error);
							}
							// Returns after the first matching name even if that argument threw,
							// so the wrong-usage message is sent only when no name matched.
							return;
						}
						// Wrong usage of the plugin playerstalker command
						// message.
						Chat.send(sender, "Wrong usage, type &e/" + cmd.getName() + " help&7.");
					} catch (Exception e) {
						PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
					}
				}
			}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
		} catch (Exception e) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
		}
		// Always true, since the outcome is only known inside the task; Bukkit therefore never
		// prints the command's usage line.
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] arg) {

		// With one word typed, that word is a prefix: "/playerstalker vi" suggests every
		// registered name starting with "vi" that the sender has permission for.
		try {
			// Completions after the first argument come from that argument.
			if (arg.length > 1) {
				// Unlike onCommand, this calls init on the shared prototype itself, overwriting
				// its fields on each tab request.
				for (CommandArgument argument : PlayerStalker.plugin.getPluginLib().commands.commands) {
					// Check first argument.
					if (!argument.getName().equals(arg[0].toLowerCase()))
						continue;
					// If no permission return null.
					if (!sender.hasPermission(argument.getPermission()))
						return null;
					// Init arguments.
					argument.init(sender, cmd, label, arg);
					// Completions of the argument.
					return argument.onTab();
				}
				// Null is returned when no argument has that name, letting Bukkit use its default
				// completion.
				return null;
			}
			// All commands of playerstalker.
			List<String> tabs = new ArrayList<String>();
			// Getting commands with permissions.
			for (CommandArgument argument : PlayerStalker.plugin.getPluginLib().commands.commands)
				if (argument.getName().startsWith(arg[0].toLowerCase())
						&& sender.hasPermission(argument.getPermission()))
					tabs.add(argument.getName());
			// Return the value.
			return tabs;
		} catch (Exception error) {
			// Any error while completing is reported, and the request gets null, so no custom
			// suggestions are shown.
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(error);
			return null;
		}
	}
}
