/*
 * Lets an in-game player view or delete rows of the playerstalker_command_log table for one player
 * name or "all", filtered by at, before, after, between or all-time. onCommand dispatches on
 * arg[1]; view and delete go through next, which picks a filter method that checks dates with
 * getDate/getTime, resolves the player into the uuid field via loadUUID, then builds SQL and runs
 * it with getResult (SELECT) or post (DELETE). Both run the query on an async task and return to
 * the main thread for the callback. Found rows are stored per player by setResult and paged later
 * by result.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.event.PluginLogger;
import com.rentevia.format.HelpFormat;
import com.rentevia.mysql.MySql;
import com.rentevia.mysql.MySql.Result;
import com.rentevia.playerstalker.data.BufferedProfiles;
import com.rentevia.playerstalker.placeholder.PlaceHolder;
import com.rentevia.playerstalker.server.Chat;
import com.rentevia.playerstalker.server.ServerUtils;
import com.rentevia.playerstalker.util.Callback;
import com.rentevia.playerstalker.util.formatting.DateExtra;
import com.rentevia.playerstalker.util.formatting.StringExtra;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Arg_CommandLog extends CommandArgument {

	/**
	 * Written by loadUUID just before its callback runs, either as the literal "all" or as the
	 * resolved UUID string; each query builder drops the Uuid condition when it equals "all".
	 */
	private String uuid;
	
	public Arg_CommandLog() {
		super("commandlog", "playerstalker.command.commandlog");
	}

	@Override
	public void onCommand() {
		// Console is rejected first; help and result come next because they need no database, and
		// only view/delete require the data manager to be enabled and ready.
		if (isConsole) {
			Chat.sendFormat(sender, "&7You must be in game to perform that command.");
		} else if (argSize < 2) {
			Chat.sendFormat(sender, this);
		} else if (arg[1].equalsIgnoreCase("help")) {
			help();
		} else if (arg[1].equalsIgnoreCase("result")) {
			result();
		} else if (PlayerStalker.plugin.getPluginLib().datamanager.isEnabled() && PlayerStalker.plugin.getPluginLib().datamanager.isReady()) {
			// argSize > 3 guarantees arg[2] (player) and arg[3] (keyword) exist before next reads
			// them; the int chosen here is 1 for SELECT through getResult and 2 for DELETE through
			// post.
			if (arg[1].equalsIgnoreCase("view") && argSize > 3) {
				next(1);
			} else if (arg[1].equalsIgnoreCase("delete") && argSize > 3) {
				next(2);
			} else {
				Chat.sendFormat(sender, this);
			}
		} else {
			Chat.send(sender, "Mysql must be enabled/connected to do this.");
		}
	}

	private void help() {
		// The page is arg[2] only when exactly three arguments were given, otherwise page 1.
		StringExtra.sendList(HelpFormat.MySqlLog.args, sender, "Help", (argSize == 3 ? arg[2] : 1),
				"stalker", new PlaceHolder("{type}", "commandlog"));
	}
	
	/**
	 * Runs call only once uuid is set: at once for "all", otherwise from the getUUID callback
	 * after a successful, non-null lookup. On failure call never runs; an IOException gets a retry
	 * message and anything else gets a not-found message.
	 */
	private void loadUUID(final Runnable call) {
		if (arg[2].equalsIgnoreCase("all")) {
			uuid = "all";
			call.run();
			return;
		}
		// The loading notice is sent only when the profile is not already buffered.
		if (!BufferedProfiles.exists(arg[2])) {
			Chat.send(sender, "Loading player profile...");
		}
		ServerUtils.getUUID((success, result, exception) -> {
			if (success && exception == null && result != null){
				uuid = result.toString();
				call.run();
			} else {
				if (exception != null && exception instanceof IOException) {
					Chat.send(sender, "Cannot fetch player profile. try again in 1 minute.");
				} else {
					Chat.send(sender, "Cannot find a player by that name.");
				}
			}
		}, arg[2]);
	}

	private void next(int argument) {
		
		if (arg[3].equalsIgnoreCase("at")) {
			at(argument);
		} else if (arg[3].equalsIgnoreCase("after")) {
			beforeOrAfter(false, argument);
		} else if (arg[3].equalsIgnoreCase("before")) {
			beforeOrAfter(true, argument);
		} else if (arg[3].equalsIgnoreCase("between")) {
			between(argument);
		} else if (arg[3].equalsIgnoreCase("all-time")) {
			all_time(argument);
		} else {
			Chat.send(sender, "Not Recognized keyword '" + arg[3] + "'.");
		}
		
	}
	
	private void beforeOrAfter (final boolean type, final int argument) {
		final String time;
		// Five arguments give a date alone and six add a time; with five, getTime(5) returns
		// "00:00:00" because index 5 is past argSize, so "before yyyy-mm-dd" compares against
		// midnight of that day.
		if (argSize >= 5 && argSize <= 6) {
			try {
				time = getDate(4) + " " + getTime(5);
			} catch (IOException e1) {return;}
		} else {
			Chat.sendFormat(sender, this);
			return;
		}
		loadUUID(() -> {
			// type true builds a strict "<" (before), false a strict ">" (after).
			if (argument == 1) {
				getResult((success, result, exception) -> {
					msg_result(result);
				}, "SELECT * FROM `playerstalker_command_log` WHERE `date` " + (type ? "<" : ">") + " '" + time + "'" + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";"));
			} else if (argument == 2) {
				post((success, result, exception) -> {
					msg_result(result);
				}, "DELETE FROM `playerstalker_command_log` WHERE `date` " + (type ? "<" : ">") + " '" + time + "'" + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";"));
			}
		});
	}
	
	private void at (final int argument) {
		final String time;
		// Same argument layout as beforeOrAfter: date at arg[4], optional time at arg[5].
		if (argSize >= 5 && argSize <= 6) {
			try {
				time = getDate(4) + " " + getTime(5);
			} catch (IOException e1) {return;}
		} else {
			Chat.sendFormat(sender, this);
			return;
		}
		loadUUID(() -> {
			if (argument == 1) {
				getResult((success, result, exception) -> {
					msg_result(result);
				}, argSize == 6 ?
				"SELECT * FROM `playerstalker_command_log` WHERE(`date` = '" + time + "')" + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";") :
				"SELECT * FROM playerstalker_command_log WHERE  `date` BETWEEN '" + time.substring(0, 10)  + " 00:00:00' AND '" + time.substring(0, 10) + " 23:59:59' " + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";")
				);
			} else if (argument == 2) {
				post((success, result, exception) -> {
					msg_result(result);
				}, argSize == 6 ?
					"DELETE FROM `playerstalker_command_log` WHERE(`date` = '" + time + "')" + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";") :
					"DELETE FROM playerstalker_command_log WHERE  `date` BETWEEN '" + time.substring(0, 10) + " 00:00:00' AND '" + time.substring(0, 10) + " 23:59:59' " + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";")
				);
			}
		});
	}
	
	private void all_time (final int argument) {
		// all-time takes nothing after the keyword; "WHERE 1" matches every row so the Uuid filter
		// can still be appended with AND.
		if (argSize == 4) {
			loadUUID(() -> {
				if (argument == 1) {
					getResult((success, result, exception) -> {
						msg_result(result);
					}, "SELECT * FROM `playerstalker_command_log` WHERE 1 " + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";"));
				} else if (argument == 2) {
					post((success, result, exception) -> {
						msg_result(result);
					}, "DELETE FROM `playerstalker_command_log` WHERE 1 " + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";"));
				}
			});
		} else {
			Chat.sendFormat(sender, this);
		}
	}

	private void between (final int argument) {
		// Only 7 to 9 arguments are accepted: two bare dates (7), one date with a time (8), or
		// both with times (9).
		if (argSize <= 6 || argSize >= 10) {
			Chat.sendFormat(sender, this);
			return;
		}
		// "and" sits at arg[5] when the first date has no time, and at arg[6] when arg[5] holds
		// that time.
		if (arg[5].equalsIgnoreCase("and") || arg[6].equalsIgnoreCase("and")) {
			String time_1;
			String time_2;
			
			try {
				boolean firstHasTime = false;
				if (arg[5].equalsIgnoreCase("and")) {
					time_1 =  getDate(4) + " 00:00:00";
				} else {
					time_1 = getDate(4) + " " + getTime(5);
					firstHasTime = true;
				}
				
				// argSize 9 means both dates carry times; with 8, firstHasTime tells whether the first or
				// the second date has the time.
				if (argSize == 9 || (argSize == 8 && firstHasTime)) {
					time_2 = getDate(7) + " " + getTime(8);
				} else if (argSize == 8 && !firstHasTime) {
					time_2 = getDate(6) + " " + getTime(7);
				} else if (argSize == 8 && firstHasTime) {
					time_2 = getDate(7) + " 00:00:00";
				} else if (argSize == 7 && !firstHasTime) {
					// Seven arguments with a bare first date mean the second date at arg[6] is
					// also bare and starts at midnight.
					time_2 = getDate(6) + " 00:00:00";
				} else {
					Chat.sendFormat(sender, this);
					return;
				}
			
				// Orders the two dates so the earlier one comes first in BETWEEN
				final int type = PluginLogger.format.parse(time_2).compareTo(PluginLogger.format.parse(time_1));
				
				loadUUID(() -> {
					if (argument == 1) {
						getResult((success, result, exception) -> {
							msg_result(result);
						}, "SELECT * FROM playerstalker_command_log WHERE  `date` BETWEEN '" + (type == 1 ? time_1 : time_2)  + "' AND '" + (type == 1 ? time_2 : time_1) + "'" + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";"));
					} else if (argument == 2) {
						post((success, result, exception) -> {
							msg_result(result);
						}, "DELETE FROM playerstalker_command_log WHERE  `date` BETWEEN '" + (type == 1 ? time_1 : time_2) + "' AND '" + (type == 1 ? time_2 : time_1) + "'" + (!uuid.equals("all") ? " AND (`Uuid` = '" + uuid + "');" : ";"));
					}
				});
			} catch (Exception e1) {
				return;
			}
			
		} else {
			Chat.send(sender, "Missing 'and' statement between two dates.");
		}
	}
	
	/**
	 * Returns arg[date] only when it passes both the format check and the validity check;
	 * otherwise it messages the sender and throws IOException, which callers treat as "stop".
	 */
	private String getDate (final int date) throws IOException {
		if (!DateExtra.isDate(arg[date])) {
			Chat.send(sender, "Argument " + date + " " + "must be a format of yyyy-mm-dd.");
		} else {
			if (DateExtra.validDate(arg[date])) {
				return arg[date];
			} else {
				Chat.send(sender, "Date is not valid.");
			}
		}
		throw new IOException();
	}
	
	private String getTime (final int time) throws IOException {
		// An index past the given arguments means the time was left out, so midnight is used
		// instead of reading a missing element.
		if (time >= argSize) {
			return "00:00:00";
		}
		if (!DateExtra.isTime(arg[time])) {
			Chat.send(sender, "Argument " + time + " " + "must be a format of hh-mm-ss.");
		} else {
			if (DateExtra.validTime(arg[time])) {
				return arg[time];
			} else {
				Chat.send(sender, "Time is not valid.");
			}
		}
		throw new IOException();
	}
	
	/**
	 * Reports the affected-row count passed back from post: 0 means nothing matched and -1 is
	 * shown as a failure.
	 */
	private void msg_result (final int rs) {
		if (rs == 0) {
			Chat.send(sender, "No record(s) to delete.");
		} else if (rs == -1) {
			Chat.send(sender, "&cOops. Something went wrong.");
		} else {
			Chat.send(sender, "&aSuccessfully deleted &e" + rs + " &arecord(s).");	
		}
	}
	
	/**
	 * Non-empty results are saved with setResult before the summary is shown, so a later
	 * "commandlog result" can page them.
	 */
	private void msg_result (final Result rs) {
		if (rs != null) {
			if (rs.getRowLength() != 0) {
				setResult(rs);
				Chat.sendEmpty(sender, "&b&m-------------------------------------------");
				Chat.sendEmpty(sender, "&a&l            " + rs.getRowLength() + " Records found.");
				Chat.sendEmpty(sender, "&2  The result has been saved for 10 minutes.");
				Chat.sendEmpty(sender, "&2Type &e/playerstalker &6commandlog result &b[page]");
				Chat.sendEmpty(sender, "&b&m-------------------------------------------");
			} else {
				Chat.send(sender, "&7No records found");
			}
		} else {
			Chat.send(sender, "No Result.");
		}
		
	}
	
	/**
	 * Captures the MySql handle on the calling thread, then connects, posts and disconnects on an
	 * async task; the callback and any error message are scheduled back with runTask so chat is
	 * sent from the main thread.
	 */
	private void post (final Callback<Integer> resultCallback, final String query) {
		Chat.send(sender, "Sending command to database.");
		final MySql mysql = PlayerStalker.plugin.getPluginLib().datamanager.getMysql();
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					mysql.connect();
					final Tag.Three<Boolean, Exception, Integer> result = mysql.postRequest(query);
					new BukkitRunnable() {
						@Override
						public void run() {
							resultCallback.call(true, result.getV1(), null);
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
				} catch (final Exception e) {
					new BukkitRunnable() {
						@Override
						public void run() {
							// The cause's message is preferred because it usually names the
							// underlying database error rather than a wrapper.
							if (e.getCause() != null) {
								Chat.send(sender, "Reason: " + e.getCause().getMessage());
							} else {
								Chat.send(sender, "Reason: " + e.getMessage());
							}
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
				} finally {
					// Disconnect runs after success or failure alike, and errors from it are
					// ignored so they never reach the sender.
					try {
						mysql.disconnect();
					} catch (final Exception e) {
						
					}
				}
			}
		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}
	
	/**
	 * Same async connect, request, disconnect pattern as post, but hands the fetched Result to the
	 * callback.
	 */
	private void getResult (final Callback<Result> resultCallback, final String query) {
		Chat.send(sender, "Fetching results from database.");
		final MySql mysql = PlayerStalker.plugin.getPluginLib().datamanager.getMysql();
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					mysql.connect();
					final Result result = mysql.getRequest(query);
					new BukkitRunnable() {
						@Override
						public void run() {
							resultCallback.call(true, result, null);
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
				} catch (final Exception e) {
					new BukkitRunnable() {
						@Override
						public void run() {
							if (e.getCause() != null) {
								Chat.send(sender, "Reason: " + e.getCause().getMessage());	
							} else {
								Chat.send(sender, "Reason: " + e.getMessage());
							}
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
				} finally {
					try {
						mysql.disconnect();
					} catch (final Exception e) {}
				}
			}
		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}
	
	private void setResult (final Result rs) {
		// Keyed by the player's UUID, so a new search replaces that player's previous stored
		// result.
		PlayerStalker.plugin.getPluginLib().customData.command_log_resultList.put(player.getUniqueId(), rs);
		// 12000 ticks = 10 minutes
		new BukkitRunnable() {
			@Override
			public void run() {
				if (PlayerStalker.plugin.getPluginLib().customData.command_log_resultList.containsKey(player.getUniqueId()))	
						PlayerStalker.plugin.getPluginLib().customData.command_log_resultList.remove(player.getUniqueId());
			}
		}.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 12000);
	}
	
	/**
	 * Accepts at most three arguments, with arg[2] as an optional page. Each stored row becomes
	 * one line built from columns 3, 1 and 2, and the list goes through ServerUtils.swapList
	 * before paging.
	 */
	private void result () {
		if (argSize > 3) Chat.sendFormat(sender, this);
		else {
			if (PlayerStalker.plugin.getPluginLib().customData.command_log_resultList.containsKey(player.getUniqueId())){
				final Result result = PlayerStalker.plugin.getPluginLib().customData.command_log_resultList.get(player.getUniqueId());
				final List<String> list = new ArrayList<String>();
				for (int row = 0; row < result.getRowLength(); row++) {
					// substring(0, 19) keeps the "yyyy-mm-dd hh:mm:ss" part of the column 3
					// timestamp.
					list.add(String.format("&e[%s] &a%s&f: %s", result.getCollum(row, 3).toString().substring(0, 19), result.getCollum(row, 1).toString(), result.getCollum(row, 2).toString()));
				}
				// The lines are built on the calling thread from the stored Result, and only the
				// paged send runs asynchronously.
				new BukkitRunnable() {
					@Override
					public void run() {
						StringExtra.sendList(ServerUtils.swapList(list), sender, "Result", (argSize != 3 ? 1 : arg[2]), "playerstalker");
					}
				}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
				
			} else {
				Chat.send(sender, "No result found.");
			}
		}
	}

	@Override
	public List<String> onTab() {
		// Completes arg[1] with the subcommands, arg[2] with "all" plus online player names, and
		// arg[3] with the filter keywords; any other position gets null.
		if (argSize == 2) {
			return tab(list("view", "delete", "result", "help"), 1);
		} if (argSize == 3) {
			final List<String> list = list("all");
			for (final Player p : Bukkit.getOnlinePlayers()) {
				list.add(p.getName());
			}
			return tab(list, 2);
		} if (argSize == 4) {
			return tab(list("at", "before", "between", "after", "all-time"), 3);
		}
		return null;
	}
	
	private List<String> list (final String...items) {
		final List<String> list = new ArrayList<String>();
		for (final String item : items) {
			list.add(item);
		}
		return list;
	}
	
	private List<String> tab(final List<String> list, final int i) {
		// Keeps only entries starting with arg[i], ignoring case, and changes the given list in
		// place, which is why list() always builds a new ArrayList.
		list.removeIf(s -> !s.toLowerCase().startsWith(arg[i].toLowerCase()));
		return list;
	}

}
