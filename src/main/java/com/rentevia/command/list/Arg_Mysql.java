/*
 * Runs "mysql reload", which reconnects to the database in steps: checkConnection, then on success
 * init, setReady(true) and starting the log system through mySqlRunner. Each failure path sets the
 * data manager's ready flag to false, which blocks database commands that check it. Any other form
 * of the command only prints the usage line.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.mysql.MySql;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.plugin.PlayerStalker;

import java.util.List;

public class Arg_Mysql extends CommandArgument {

	public Arg_Mysql() {
		super("mysql", "playerstalker.command.mysql");
	}

	@Override
	public void onCommand() {

		// Exactly two arguments are required: the subcommand and "reload".
		if (arg.length == 2) {
			if (arg[1].equalsIgnoreCase("reload")) {
				
				if (!PlayerStalker.plugin.getPluginLib().datamanager.isEnabled()) {
					Chat.send(sender, "You must enable mysql in the config first.");
					return;
				}
				
				Chat.send(sender, "&7Attempting to login at &6'&e"
						+ PlayerStalker.plugin.getPluginLib().datamanager.getIp() + ":"
						+ PlayerStalker.plugin.getPluginLib().datamanager.getPort() + "&6'&7...");

				PlayerStalker.plugin.getPluginLib().datamanager.checkConnection((success, result , exception, responsecode) -> {
					// Continues only when the check succeeded, reported true and returned the
					// connection-success code.
					if (success && result && responsecode == MySql.MYSQL_CONNECTION_SUCCESS) {
						Chat.send(sender, "&aSuccesfully connected to the database.");
						Chat.send(sender, "Attempting to initialize the database...");

						PlayerStalker.plugin.getPluginLib().datamanager.init((success1, result1, exception1) -> {
							if (success1) {
								Chat.send(sender, "&aSuccesfully initialized the database.");
								PlayerStalker.plugin.getPluginLib().datamanager.setReady(true);

								Chat.send(sender, "Attempting to start log system...");
								// Errors while starting the log system are swallowed; isRunning
								// afterwards decides which message the sender sees.
								try {
									PlayerStalker.plugin.getPluginLib().mySqlRunner.autoCheckAndStart(true);
								} catch (Exception e) {
								}
								Chat.send(sender, PlayerStalker.plugin.getPluginLib().mySqlRunner.isRunning()
										? "&aSuccesfully initialized the log system." : "&cCould not start the log system.");

							} else {
								Chat.send(sender, "&cCould not initialize the database.");
								PlayerStalker.plugin.getPluginLib().datamanager.setReady(false);
								if (exception1 != null && exception1.getCause() != null)
									Chat.send(sender, "Reason: " + exception1.getCause().getMessage());
							}
						});
					} else if(!success && !result && exception != null && exception.getCause() != null) {
						Chat.send(sender, "&cCould not connect to the database.");
						Chat.send(sender, "Reason: " + exception.getCause().getMessage());
						PlayerStalker.plugin.getPluginLib().datamanager.setReady(false);
					}else if (exception != null) {
						Chat.send(sender, "&cCould not connect to the database.");
						Chat.send(sender, "Reason: " + exception.getMessage());
						PlayerStalker.plugin.getPluginLib().datamanager.setReady(false);
					} else {
						Chat.send(sender, "&cCould not connect to the database.");
						Chat.send(sender, "Error: &oUnknown error.");
						PlayerStalker.plugin.getPluginLib().datamanager.setReady(false);
					}
				});
				return;
			}
		}
		Chat.send(sender, "&e/playerstalker &6mysql reload &ato reload.");

	}

	@Override
	public List<String> onTab() {
		return null;
	}

}
