/*
 * Runs the in-game "messagelog" subcommand, which views or deletes rows of the message log table
 * filtered by a time keyword (at, before, after, between, all-time) and by one player or "all". A
 * request goes through next, then a keyword method that checks the argument count and builds a
 * timestamp from getDate and getTime, then loadUUID, whose callback builds the SQL once the uuid
 * field is set. getResult and post run the query on an async Bukkit task and return to the main
 * thread for the callback. A non-empty view is stored per player for 12000 ticks, and the "result"
 * action pages through that stored set.
 */
package com.rentevia.command.list;

import com.rentevia.command.CommandArgument;
import com.rentevia.event.PluginLogger;
import com.rentevia.format.HelpFormat;
import com.rentevia.mysql.MySql;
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

public class Arg_MessageLog extends CommandArgument {

	public Arg_MessageLog() {
		super("messagelog", "playerstalker.command.messagelog");
	}

	@Override
	public void onCommand() {

		// Console senders stop here because storing and paging results are keyed on the sender's
		// player UUID.
		if (isConsole) {
			Chat.sendFormat(sender, "&7You must be in game to perform that command.");
			return;
		}

		// arg[1] holds the action word, so fewer than two arguments means there is no action and
		// the usage format is shown.
		if (argSize < 2) {
			Chat.sendFormat(sender, this);
			return;
		}

		// Help and result are handled before the database check because neither sends a query:
		// result only reads the stored in-memory set.
		if (arg[1].equalsIgnoreCase("help")) {
			help();
			return;
		}
		if (arg[1].equalsIgnoreCase("result")) {
			result();
			return;
		}

		// View and delete both query the database, so the data manager must be enabled and also
		// marked ready, a flag set by the mysql reload command.
		if (!PlayerStalker.plugin.getPluginLib().datamanager.isEnabled()
				|| !PlayerStalker.plugin.getPluginLib().datamanager.isReady()) {
			Chat.send(sender, "Mysql must be enabled/connected to do this.");
			return;
		}

		// View becomes mode 1 (SELECT) and delete mode 2 (DELETE); argSize > 3 guarantees arg[2]
		// (player or "all") and arg[3] (time keyword) exist, and shorter forms fall through to the
		// usage message.
		if (arg[1].equalsIgnoreCase("view") && argSize > 3) {
			next(1);
			return;
		}
		if (arg[1].equalsIgnoreCase("delete") && argSize > 3) {
			next(2);
			return;
		}
		if (arg[1].equalsIgnoreCase("result")) {
			result();
			return;
		}

		Chat.sendFormat(sender, this);
		return;
	}

	private void help() {
		// The page is arg[2] only when exactly three arguments were typed, otherwise page 1; the
		// placeholder fills {type} in the help lines.
		StringExtra.sendList(HelpFormat.MySqlLog.args, sender, "Help", argSize == 3 ? arg[2] : 1, "stalker",
				new PlaceHolder("{type}", "messagelog"));
	}

	/**
	 * Target of the current view or delete: the literal "all" or a resolved UUID string; the query
	 * builders add a Uuid condition only when it is not "all".
	 */
	private String uuid;

	/**
	 * Runs call only once arg[2] resolves: "all" runs it at once, while a name goes through
	 * ServerUtils.getUUID. If the lookup fails, no query is sent; an IOException gets a retry
	 * message and any other failure a not-found message.
	 */
	private void loadUUID(Runnable call) {

		if (arg[2].equalsIgnoreCase("all")) {
			uuid = "all";
			call.run();
			return;
		}

		if (!BufferedProfiles.exists(arg[2])) {
			Chat.send(sender, "Loading player profile...");
		}
		ServerUtils.getUUID((success, result, exception) -> {

			if (!success || exception != null || result == null) {
				if (exception != null && exception instanceof IOException) {
					Chat.send(sender, "Cannot fetch player profile. try again in 1 minute.");
					return;
				}
				Chat.send(sender, "Cannot find a player by that name.");
				return;
			}
			// The field must be set before call runs, because the query builders read uuid inside
			// that callback.
			uuid = result.toString();
			call.run();
			return;
		}, arg[2]);

	}

	/**
	 * Matches arg[3] case-insensitively and passes the mode (1 view, 2 delete) on unchanged to the
	 * chosen builder.
	 */
	private void next(int argument) {

		// at
		if (arg[3].equalsIgnoreCase("at")) {
			at(argument);
			return;
		}

		// after
		if (arg[3].equalsIgnoreCase("after")) {
			beforeOrAfter(false, argument);
			return;
		}

		// before
		if (arg[3].equalsIgnoreCase("before")) {
			beforeOrAfter(true, argument);
			return;
		}

		// between
		if (arg[3].equalsIgnoreCase("between")) {
			between(argument);
			return;
		}

		// all time
		if (arg[3].equalsIgnoreCase("all-time")) {
			all_time(argument);
			return;
		}

		Chat.send(sender, "Not Recognized keyword '" + arg[3] + "'.");
	}

	/**
	 * Takes a date at arg[4] and an optional time at arg[5]. With five arguments, getTime(5)
	 * returns 00:00:00, so a bare date means its midnight. The comparison is strict, so a row
	 * stamped exactly at that moment is excluded.
	 */
	private void beforeOrAfter(boolean type, int argument) {
		// type true means before, false means after
		if (argSize < 5 || argSize > 6) {
			Chat.sendFormat(sender, this);
			return;
		}

		String time;

		// getDate and getTime have already told the sender what was wrong before throwing, so the
		// catch only stops.
		try {
			time = getDate(4) + " " + getTime(5);
		} catch (IOException e1) {
			return;
		}

		loadUUID(() -> {

			if (argument == 1) {
				// A Result callback selects the msg_result overload that stores and announces
				// rows.
				getResult((success, result, exception) -> msg_result(result),
						"SELECT * FROM `playerstalker_message_log` WHERE `date` " + (type ? "<" : ">") + " '" + time
								+ "'" + (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"));
				return;
			}

			if (argument == 2) {
				// post reports an integer, which selects the msg_result overload for delete
				// counts.
				post((success, result, exception) -> msg_result(result),
						"DELETE FROM `playerstalker_message_log` WHERE `date` " + (type ? "<" : ">") + " '" + time
								+ "'" + (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"));
				return;
			}

		});

	}

	/**
	 * Uses the same argument layout as beforeOrAfter, but the query changes with the argument
	 * count.
	 */
	private void at(int argument) {

		if (argSize < 5 || argSize > 6) {
			Chat.sendFormat(sender, this);
			return;
		}

		String time;

		try {
			time = getDate(4) + " " + getTime(5);
		} catch (IOException e1) {
			return;
		}

		loadUUID(() -> {

			// With six arguments the row's date must equal the full timestamp; with five, the
			// first ten characters (the yyyy-mm-dd part) become a whole-day range from 00:00:00 to
			// 23:59:59.
			if (argument == 1) {
				getResult((success, result, exception) -> msg_result(result),
						(argSize == 6)
								? ("SELECT * FROM `playerstalker_message_log` WHERE(`date` = '" + time + "')" + (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"))
								: "SELECT * FROM playerstalker_message_log WHERE  `date` BETWEEN '"
										+ time.substring(0, 10) + " 00:00:00" + "' AND '" + time.substring(0, 10)
										+ " 23:59:59' "
										+ (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"));
				return;
			}

			if (argument == 2) {
				post((success, result, exception) -> msg_result(result),
						(argSize == 6) ? ("DELETE FROM `playerstalker_message_log` WHERE(`date` = '" + time + "')" + (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"))
								: "DELETE FROM playerstalker_message_log WHERE  `date` BETWEEN '"
										+ time.substring(0, 10) + " 00:00:00" + "' AND '" + time.substring(0, 10)
										+ " 23:59:59' "
										+ (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"));
				return;
			}

		});

	}

	/**
	 * Only "view|delete <player> all-time" is accepted; "WHERE 1" is always true, so the optional
	 * Uuid condition can be joined with AND, and with "all" every row matches.
	 */
	private void all_time(int argument) {
		if (argSize != 4) {
			Chat.sendFormat(sender, this);
			return;
		}

		loadUUID(() -> {
			if (argument == 1) {
				getResult((success, result, exception) -> msg_result(result),
						"SELECT * FROM `playerstalker_message_log` WHERE 1 "
								+ (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"));
				return;
			}

			if (argument == 2) {
				post((success, result, exception) -> msg_result(result),
						"DELETE FROM `playerstalker_message_log` WHERE 1 "
								+ (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"));
				return;
			}
		});
	}

	/**
	 * Accepts seven to nine arguments: date1 [time1] and date2 [time2]. Whether "and" sits at
	 * arg[5] or arg[6] shows whether the first date has a time.
	 */
	private void between(int argument) {
		if (argSize <= 6 || argSize >= 10) {
			Chat.sendFormat(sender, this);
			return;
		}

		if (!arg[5].equalsIgnoreCase("and") && !arg[6].equalsIgnoreCase("and")) {
			Chat.send(sender, "Missing 'and' statement between two dates.");
			return;
		}

		try {

			String time_1, time_2;
			boolean firstHasTime = false;

			if (arg[5].equalsIgnoreCase("and")) {
				time_1 = getDate(4) + " 00:00:00";
			} else {
				time_1 = getDate(4) + " " + getTime(5);
				firstHasTime = true;
			}

			// Traced layouts: 9 args gives d1 t1 and d2 t2 (arg[7], arg[8]); 8 with a first time
			// gives d1 t1 and d2, where getTime(8) returns midnight since 8 >= argSize; 8 without
			// gives d1 and d2 t2 (arg[6], arg[7]); 7 without gives d1 and d2 at midnight; any
			// other form shows usage.
			if (argSize == 9 || ((argSize == 8) && firstHasTime)) {
				time_2 = getDate(7) + " " + getTime(8);

			} else if ((argSize == 8) && !firstHasTime) {
				time_2 = getDate(6) + " " + getTime(7);

			} else if ((argSize == 8) && (firstHasTime)) {
				time_2 = getDate(7) + " 00:00:00";

			} else if ((argSize == 7) && !firstHasTime) {
				time_2 = getDate(6) + " 00:00:00";

			} else {
				Chat.sendFormat(sender, this);
				return;
			}

			// order the two dates so the earlier one comes first
			final int type = PluginLogger.format.parse(time_2).compareTo(PluginLogger.format.parse(time_1));
			loadUUID(() -> {
				if (argument == 1) {
					// type == 1 means time_2 compares later than time_1, so they stay in order;
					// otherwise they are swapped because BETWEEN needs the lower bound first and
					// includes both ends.
					getResult((success, result, exception) -> msg_result(result),
							"SELECT * FROM playerstalker_message_log WHERE  `date` BETWEEN '"
									+ ((type == 1) ? time_1 : time_2) + "' AND '" + ((type == 1) ? time_2 : time_1)
									+ "'"
									+ (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"));
					return;
				}

				if (argument == 2) {
					post((success, result, exception) -> msg_result(result),
							"DELETE FROM playerstalker_message_log WHERE  `date` BETWEEN '"
									+ ((type == 1) ? time_1 : time_2) + "' AND '" + ((type == 1) ? time_2 : time_1)
									+ "'"
									+ (!uuid.equals("all") ? (" AND (`Uuid` = '" + uuid + "');") : ";"));
					return;
				}

			});

		} catch (Exception e) {
			// Also absorbs a failed parse of either timestamp; date and time errors were already
			// reported to the sender.
			return;
		}
	}

	/**
	 * Returns arg[date] only if it matches the date pattern and passes validDate; otherwise it
	 * messages the sender with the argument index and throws IOException so the caller aborts.
	 */
	private String getDate(int date) throws IOException {
		if (!DateExtra.isDate(arg[date])) {
			Chat.send(sender, "Argument " + date + " must be a format of yyyy-mm-dd.");
		} else {
			if (DateExtra.validDate(arg[date])) {
				return arg[date];
			}
			Chat.send(sender, "Date is not valid.");
		}
		throw new IOException();
	}

	/**
	 * An index at or past argSize means the optional time was left out, and midnight is used;
	 * every caller depends on this for date-only forms.
	 */
	private String getTime(int time) throws IOException {
		if (time >= argSize) {
			return "00:00:00";
		}
		if (!DateExtra.isTime(arg[time])) {
			Chat.send(sender, "Argument " + time + " must be a format of hh-mm-ss.");
		} else {
			if (DateExtra.validTime(arg[time])) {
				return arg[time];
			}
			Chat.send(sender, "Time is not valid.");
		}
		throw new IOException();
	}

	/**
	 * Reports the integer from post: 0 means nothing matched, -1 means failure, and any other
	 * value is shown as the deleted row count.
	 */
	private void msg_result(int result) {
		if (result == 0) {
			Chat.send(sender, "No record(s) to delete.");
		} else if (result == -1) {
			Chat.send(sender, "&cOops. Something went wrong.");
		} else {
			Chat.send(sender, "&aSuccessfully deleted &e" + result + " &arecord(s).");
		}
	}

	/**
	 * Only a non-empty result is stored and announced, so the result action never pages an empty
	 * set from this path; null and zero rows get separate messages.
	 */
	private void msg_result(MySql.Result result) {
		if (result != null) {
			if (result.getRowLength() != 0) {
				setResult(result);
				Chat.sendEmpty(sender, "&b&m-------------------------------------------");
				Chat.sendEmpty(sender, "&a&l            " + result.getRowLength() + " Records found.");
				Chat.sendEmpty(sender, "&2  The result has been saved for 10 minutes.");
				Chat.sendEmpty(sender, "&2Type &e/playerstalker &6messagelog result &b[page]");
				Chat.sendEmpty(sender, "&b&m-------------------------------------------");
				return;
			}
			Chat.send(sender, "&7No records found");
			return;
		}
		Chat.send(sender, "No Result.");
	}

	/**
	 * The MySql instance is taken on the main thread, then connect and postRequest run
	 * asynchronously. The callback and any error message are sent back with runTask on the main
	 * thread. disconnect runs in finally on both paths and its errors are ignored. On an exception
	 * the callback is never called, and the cause's message is preferred over the exception's own.
	 */
	private void post(Callback<Integer> resultCallback, String query) {

		Chat.send(sender, "Sending command to database.");

		MySql mysql = PlayerStalker.plugin.getPluginLib().datamanager.getMysql();

		new BukkitRunnable() {
			@Override
			public void run() {
				try {

					mysql.connect();

					Tag.Three<Boolean, Exception, Integer> result = mysql.postRequest(query);

					new BukkitRunnable() {
						@Override
						public void run() {
							resultCallback.call(true, result.getV1(), null);
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);

				} catch (Exception e) {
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
					} catch (Exception e) {
					}
				}
			}

		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}

	/**
	 * Same async pattern as post, but with getRequest; the callback gets the Result on the main
	 * thread and is skipped when an exception occurs.
	 */
	private void getResult(Callback<MySql.Result> resultCallback, String query) {

		Chat.send(sender, "Fetching results from database.");

		MySql mysql = PlayerStalker.plugin.getPluginLib().datamanager.getMysql();

		new BukkitRunnable() {
			@Override
			public void run() {
				try {

					mysql.connect();

					MySql.Result result = mysql.getRequest(query);

					new BukkitRunnable() {
						@Override
						public void run() {
							resultCallback.call(true, result, null);
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);

				} catch (Exception e) {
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
					} catch (Exception e) {
					}
				}
			}

		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}

	/**
	 * Replaces any earlier stored result for this player; 12000 ticks is ten minutes at the
	 * server's standard 20 ticks per second, which matches the message shown to the player.
	 */
	private void setResult(MySql.Result result) {
		PlayerStalker.plugin.getPluginLib().customData.message_log_resultList.put(player.getUniqueId(), result);

		new BukkitRunnable() {
			@Override
			public void run() {
				if (PlayerStalker.plugin.getPluginLib().customData.message_log_resultList
						.containsKey(player.getUniqueId())) {
					PlayerStalker.plugin.getPluginLib().customData.message_log_resultList.remove(player.getUniqueId());
				}
			}
		}.runTaskLater(PlayerStalker.plugin.getPluginLib().plugin, 12000);
	}

	/**
	 * Accepts at most three arguments, with arg[2] as the page; without a stored result it only
	 * sends a message.
	 */
	private void result() {

		if (argSize > 3) {
			Chat.sendFormat(sender, this);
			return;
		}

		if (PlayerStalker.plugin.getPluginLib().customData.message_log_resultList.containsKey(player.getUniqueId())) {

			MySql.Result result = PlayerStalker.plugin.getPluginLib().customData.message_log_resultList
					.get(player.getUniqueId());

			List<String> list = new ArrayList<String>();

			// Each row becomes "[column 3] column 1: column 2", with column 3 cut to 19
			// characters, the length of a yyyy-mm-dd hh:mm:ss timestamp.
			for (int row = 0; row < result.getRowLength(); row++) {
				list.add(String.format("&e[%s] &a%s&f: %s", result.getCollum(row, 3).toString().substring(0, 19),
						result.getCollum(row, 1).toString(), result.getCollum(row, 2).toString()));
			}

			new BukkitRunnable() {
				@Override
				public void run() {
					StringExtra.sendList(ServerUtils.swapList(list), sender, "Result", argSize != 3 ? 1 : arg[2],
							"playerstalker");
				}
			}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);

		} else {
			Chat.send(sender, "No result found.");
		}
	}

	/**
	 * argSize includes the word being typed, so each branch filters the candidates for position
	 * argSize - 1; beyond the keyword position there are no suggestions.
	 */
	@Override
	public List<String> onTab() {

		// argument 1
		if (argSize == 2) {
			return tab(list("view", "delete", "result", "help"), 1);
		}

		// argument 2
		else if (argSize == 3) {

			List<String> list = list("all");
			for (Player p : Bukkit.getOnlinePlayers()) {
				list.add(p.getName());
			}

			return tab(list, 2);
		}

		// argument 3
		else if (argSize == 4) {
			return tab(list("at", "before", "between", "after", "all-time"), 3);
		}

		return null;
	}

	/**
	 * Returns a mutable ArrayList because onTab adds player names to it and tab removes entries
	 * with removeIf.
	 */
	private List<String> list(String... items) {
		List<String> list = new ArrayList<>();
		for (String item : items) {
			list.add(item);
		}
		return list;
	}

	private List<String> tab(List<String> list, int i) {
		// Keeps candidates whose lowercase form starts with the lowercase partial word; an empty
		// partial keeps all of them.
		list.removeIf(s -> !s.toLowerCase().startsWith(arg[i].toLowerCase()));
		return list;
	}
}
