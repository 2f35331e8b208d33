/*
 * Holds one set of MySQL connection settings and, through its parent classes, the connect and
 * query methods that use them. It also carries the status codes passed to DataManager's connection
 * callback and the CREATE TABLE statements run by DataManager.init. Result is a snapshot of a
 * query's rows as strings.
 */
package com.rentevia.mysql;

import com.rentevia.playerstalker.util.formatting.Tag;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

public class MySql extends MySqlConnection {

	/**
	 * Named error and status codes; a failed connection check reports SQLException.getErrorCode,
	 * which callers can compare with these, and DataManager passes the last two itself.
	 */
	public static final int		ACCESS_DENIED					= 1045,
													DATABASE_NOT_FOUND		= 1049,
													NO_ACCESS_TO_DATABASE	= 1044,
													CANNOT_CONNECT				= 0,
													TABLE_IS_READONLY			= 1036,
													CANNOT_RESOLVE_HOSTNAME	= 1042,
													MYSQL_NOT_ENABLED			= 3066,
													MYSQL_CONNECTION_SUCCESS	= 3065;

	/**
	 * Fixed at construction, so new settings need a new MySql, as DataManager.reload builds.
	 */
	private final String				ip, username, password, database, port;

	public MySql(String ip, String port, String username, String password, String database) {
		this.ip = ip;
		this.username = username;
		this.password = password;
		this.database = database;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getDatabase() {
		return database;
	}

	/**
	 * Returns false when ip, username, password or database is null or only whitespace, e.g. a
	 * password of "  "; the port is not checked.
	 */
	public boolean isComplete() {
		if (ip == null || ip.trim().equals("") || username == null || username.trim()
				.equals("") || password == null || password.trim().equals("") || database == null || database.trim()
						.equals(""))
			return false;
		return true;
	}

	/*
	 * Nur Helper
	 */
	public static final class DataFormat {

		/**
		 * Maps each table name to its CREATE TABLE statement; the LinkedHashMap keeps insertion
		 * order, so init checks and creates the message table before the command table.
		 */
		public static final LinkedHashMap<String, String>	list	= new LinkedHashMap<String, String>() {
																																{
																																	// Uuid is CHAR(36), the length of a hyphenated UUID
																																	// string, and Date defaults to CURRENT_TIMESTAMP
																																	// when no value is given.
																																	put("playerstalker_message_log",
																																			"CREATE TABLE `playerstalker_message_log` ( `Uuid` CHAR(36) CHARACTER SET utf8 COLLATE utf8_general_ci NULL DEFAULT NULL , `Username` CHAR(16) CHARACTER SET utf8 COLLATE utf8_general_ci NULL DEFAULT NULL , `Message` TEXT CHARACTER SET utf8 COLLATE utf8_general_ci NULL DEFAULT NULL , "
																																					+ " `Date` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP ) ENGINE = InnoDB;");
																																	put("playerstalker_command_log",
																																			"CREATE TABLE `playerstalker_command_log` ( `Uuid` CHAR(36) CHARACTER SET utf8 COLLATE utf8_general_ci NULL DEFAULT NULL , `Username` CHAR(16) CHARACTER SET utf8 COLLATE utf8_general_ci NULL DEFAULT NULL , `Command` TEXT CHARACTER SET utf8 COLLATE utf8_general_ci NULL DEFAULT NULL , "
																																					+ " `Date` TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP ) ENGINE = InnoDB;");
																																}
																															};

	}

	/**
	 * Rows are held as lists of strings copied by MySqlManager.createResult, so the row data stays
	 * readable after the ResultSet is closed.
	 */
	public static class Result {

		private ResultSetMetaData		meta;
		private List<List<String>>	list;

		private int									rowLength, collumLength;

		/**
		 * The Tag's first slot holds the rows and the second the metadata; the column count comes
		 * from the metadata, so it is set even when there are no rows.
		 */
		public Result(Tag<List<List<String>>, ResultSetMetaData> result) throws Exception {
			this.meta = result.getV();
			this.list = result.getK();

			this.collumLength = meta.getColumnCount();
			this.rowLength = list.size();
		}

		public List<String> getRow(int row) {
			try {
				return list.get(row);
			} catch (IndexOutOfBoundsException e) {
				return null;
			}
		}

		/**
		 * Row and column are zero-based list indexes, and out-of-range values return null, while
		 * getCollumName uses the one-based JDBC index: getCollum(0, 0) is named by
		 * getCollumName(1).
		 */
		public Object getCollum(int row, int collum) {
			try {
				return list.get(row).get(collum);
			} catch (IndexOutOfBoundsException e) {
				return null;
			}
		}

		public String getCollumName(int collum) {
			try {
				return meta.getColumnName(collum);
			} catch (SQLException e) {
				return null;
			}
		}

		public ResultSetMetaData getMeta() {
			return meta;
		}

		public List<List<String>> getList() {
			return list;
		}

		public int getRowLength() {
			return rowLength;
		}

		public int getCollumLength() {
			return collumLength;
		}

		@Override
		public String toString() {
			return "Result [list=" + list + ", rowLength=" + rowLength + ", collumLength=" + collumLength + "]";
		}
	}

}
