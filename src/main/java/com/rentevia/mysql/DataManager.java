/*
 * Loads the mysql.* plugin options into fields and, when MySQL is enabled, builds one shared MySql
 * instance from them. Each store method runs on a Bukkit async task that connects, inserts one
 * timestamped row into a log table and disconnects again. checkConnection and init also work off
 * the main thread, but they hand their outcome back through a callback scheduled with runTask, so
 * callers receive it on the server thread. reload, which the constructor calls, must have built
 * the MySql object before any of the database methods run.
 */
package com.rentevia.mysql;

import com.rentevia.playerstalker.data.OptionsList;
import com.rentevia.playerstalker.util.Callback;
import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.sql.SQLException;

import org.bukkit.scheduler.BukkitRunnable;

public class DataManager {

	/**
	 * Shared by every task scheduled here; it is replaced on each reload while MySQL is enabled
	 * and left as it was otherwise.
	 */
	private MySql				mysql;

	/* data - start */
	private boolean			isEnabled;
	private String			username, password, ip, database;
	private Integer			port;
	/* data - end */

	private boolean			ready		= false;

	public DataManager() {
		reload();
	}

	public void setConfigData() {
		// Each option value is cast directly, so an option of another type fails here with
		// ClassCastException.
		isEnabled = ((Boolean) OptionsList.getOption("mysql.enabled").getValue());

		username = ((String) OptionsList.getOption("mysql.account.username").getValue());
		password = ((String) OptionsList.getOption("mysql.account.password").getValue());

		ip = ((String) OptionsList.getOption("mysql.server.ip").getValue());
		port = ((Integer) OptionsList.getOption("mysql.server.port").getValue());
		database = ((String) OptionsList.getOption("mysql.server.database").getValue());

	}

	public void reload() {
		setConfigData();

		// When disabled, no new MySql is made, so mysql keeps any instance from an earlier reload,
		// or stays null on the first.
		if (!isEnabled)
			return;

		// The port is turned into text for the JDBC URL, e.g. 3306 becomes "3306".
		mysql = new MySql(ip, "" + port, username, password, database);
	}

	public void storeMessage(final String message, final String username, final String uuid) {
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					mysql.connect();
					// The insert helper reports failure in the Tag's second slot instead of
					// throwing; it is rethrown below so one catch block handles both connect and
					// insert errors.
					Exception failure = mysql.postRequest(new MySqlUtils.Insert("playerstalker_message_log")
							.addItem("Uuid", uuid)
							.addItem("Username", username)
							.addItem("Message", message)
							.addItem("Date", MySqlUtils.Insert.CURRENT_TIMESTAMP)).getV();
					if (failure != null)
						throw failure;
				} catch (Exception e) {
					PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
				} finally {
					// disconnect throws when no connection is open, e.g. after a failed connect,
					// so that error is printed instead of reaching the exception manager.
					try {
						if (mysql != null)
							mysql.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}

	public void storeCommand(final String cmd, final String username, final String uuid) {
		new BukkitRunnable() {

			@Override
			public void run() {
				try {
					mysql.connect();
					Exception failure = mysql.postRequest(new MySqlUtils.Insert("playerstalker_command_log")
							.addItem("Uuid", uuid)
							.addItem("Username", username)
							.addItem("Command", cmd)
							.addItem("Date", MySqlUtils.Insert.CURRENT_TIMESTAMP)).getV();
					if (failure != null)
						throw failure;
				} catch (Exception e) {
					PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
				} finally {
					try {
						if (mysql != null)
							mysql.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}

	public MySql getMysql() {
		return mysql;
	}

	/**
	 * With MySQL disabled, the callback runs at once on the calling thread with MYSQL_NOT_ENABLED;
	 * otherwise it runs later on the server thread.
	 */
	public void checkConnection(final Callback.Connection<Boolean> result) {
		if (!isEnabled) {
			result.call(false, false, null, MySql.MYSQL_NOT_ENABLED);
			return;
		}
		new BukkitRunnable() {
			@Override
			public void run() {
				try {
					mysql.connect();
					new BukkitRunnable() {

						@Override
						public void run() {
							result.call(true, true, null, MySql.MYSQL_CONNECTION_SUCCESS);
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
				} catch (final Exception e) {
					new BukkitRunnable() {

						@Override
						public void run() {
							// A SQLException passes its vendor error code, which can be matched
							// against MySql constants such as ACCESS_DENIED; any other exception
							// passes -1.
							result.call(false, false, e,
									e instanceof SQLException ? ((SQLException) e).getErrorCode() : -1);
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
				} finally {
					try {
						// Failures here are ignored, since after a failed connect there may be no
						// open connection to close.
						mysql.disconnect();
					} catch (Exception e) {
					}
				}

			}

		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}

	/**
	 * Creates every table in MySql.DataFormat.list that does not exist yet, in the map's order,
	 * and stops at the first error, which is passed to the callback on the server thread.
	 */
	public void init(final Callback<Boolean> result) {
		new BukkitRunnable() {

			@Override
			public void run() {
				/* Do database initalization */
				try {
					mysql.connect();
					for (String name : MySql.DataFormat.list.keySet()) {
						{
							Tag<Boolean, Exception> tableExists = mysql.tableExists(name);
							// hasData returns its error rather than throwing it, so the error is
							// rethrown here to abort the loop.
							if (tableExists.getV() != null)
								throw tableExists.getV();
							if (!tableExists.getK()) {
								Exception failure = mysql.postRequest(MySql.DataFormat.list.get(name)).getV();
								if (failure != null)
									throw failure;
							}
						}
					}

					new BukkitRunnable() {

						@Override
						public void run() {
							result.call(true, true, null);
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
				} catch (final Exception e) {
					new BukkitRunnable() {

						@Override
						public void run() {
							result.call(false, false, e);
						}
					}.runTask(PlayerStalker.plugin.getPluginLib().plugin);
				} finally {
					try {
						if (mysql != null)
							mysql.disconnect();
					} catch (Exception e) {
						PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
					}
				}
			}

		}.runTaskAsynchronously(PlayerStalker.plugin.getPluginLib().plugin);
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * These setters change only the fields; the MySql instance keeps its own values, and the next
	 * reload overwrites the fields from the options again.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	/**
	 * Errors are dropped, so stopping while the connection is closed or was never opened stays
	 * quiet.
	 */
	public void stop() {
		if (mysql != null)
			try {
				mysql.disconnect();
			} catch (Exception e) {
			}
	}
}
