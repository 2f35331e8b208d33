/*
 * Runs SQL on one shared JDBC connection and turns the outcome into Tag values or MySql.Result
 * snapshots. Write methods mostly catch their errors and return them in a Tag as (success,
 * exception), while getRequest throws. createStatement opens the connection on demand through the
 * MySql subclass. The synchronized methods lock the same instance as connect and disconnect, so
 * calls to them from different async tasks do not overlap.
 */
package com.rentevia.mysql;

import com.rentevia.playerstalker.util.formatting.Tag;
import com.rentevia.plugin.PlayerStalker;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MySqlManager {

	protected Connection		connection;
	/**
	 * The cast runs whenever an instance is built, so only MySql objects can be created; a plain
	 * MySqlManager fails with ClassCastException.
	 */
	protected final MySql	mysql = (MySql) this;

	public Tag<Boolean, Exception> tableExists(String table) throws Exception {
		return hasData("SHOW TABLES LIKE '" + table + "';");
	}

	public Tag<Boolean, Exception> postRequest(MySqlUtils.Insert insert) throws Exception {
		return postRequest(insert.build());
	}

	/**
	 * Builds each Insert into SQL text and sends them all as one joined payload through
	 * postRequests(String...).
	 */
	public Tag<Boolean, Exception> postRequests(List<MySqlUtils.Insert> insert) throws Exception {
		List<String> payload = new ArrayList<>();

		for (MySqlUtils.Insert in : insert)
			payload.add(in.build());

		return postRequests(payload.toArray(new String[payload.size()]));
	}

	/**
	 * The strings are joined with no separator, so each must end in its own ';', e.g. "INSERT
	 * ...;INSERT ...;", and they run as one multi-statement call.
	 */
	public synchronized Tag<Boolean, Exception> postRequests(String... querys) {
		try {

			Statement statement = null;
			try {
/*
 * Concatenate all querys into one payload
 */
				StringBuilder b = new StringBuilder();
				for (String line : querys)
					b.append(line);

				statement = createStatement();

				statement.execute(b.toString());

				return new Tag<Boolean, Exception>(true, null);
			} catch (Exception e) {
				return new Tag<Boolean, Exception>(false, e);
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (Exception e) {
			// A failure while closing the statement lands here, replacing the result the inner
			// block returned.
			return new Tag<Boolean, Exception>(false, e);
		}
	}

	public synchronized Tag.Three<Boolean, Exception, Integer> postRequest(String query) throws Exception {
		try {
			Statement statement = null;
			try {
				statement = createStatement();
				/* Execution of the statemen */
				int rows = statement.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);

				// The third slot is the update count from executeUpdate, e.g. 1 for a single-row
				// INSERT; it is -1 whenever an error is returned.
				return new Tag.Three<Boolean, Exception, Integer>(true, null, rows);
			} catch (Exception e) {
				return new Tag.Three<Boolean, Exception, Integer>(false, e, -1);
			} finally {
				if (statement != null) {
					statement.close();
				}
			}
		} catch (Exception e) {
			return new Tag.Three<Boolean, Exception, Integer>(false, e, -1);

		}
	}

	public Tag<Boolean, Exception> deleteTable(String table) throws Exception {
		try {
			// Returns (false, null) when the table does not exist; otherwise it returns the
			// outcome of the DROP.
			if (tableExists(table).getK()) {
				return postRequest("DROP TABLE `" + table + "`;");
			}
			return new Tag<Boolean, Exception>(false, null);
		} catch (Exception e) {
			return new Tag<Boolean, Exception>(false, e);
		}
	}

	public Tag<Boolean, Exception> clearTable(String table) throws Exception {
		try {
			if (tableExists(table).getK()) {
				return postRequest("DELETE FROM `" + table + "`;");
			}
			return new Tag<Boolean, Exception>(false, null);
		} catch (Exception e) {
			return new Tag<Boolean, Exception>(false, e);
		}
	}

	/**
	 * Returns null when the table does not exist; otherwise it returns every row whose column
	 * equals the value.
	 */
	public MySql.Result getByValue(String table, String collum, String value) throws Exception {
		if (tableExists(table).getK())
			return getRequest("SELECT * FROM `" + table + "` WHERE (`" + collum + "` = '" + value + "')");
		return null;
	}

	/**
	 * Runs all querys in one call, each ended with ';', and returns one result per result set
	 */
	public synchronized List<MySql.Result> getRequests(String... querys) throws Exception {
		// Uses the connection directly, so unlike the Statement-based methods it neither connects
		// on demand nor sets a query timeout; any error goes to the plugin's exception manager and
		// null is returned.
		CallableStatement stmt = null;
		try {
/*
 * Join the querys, each ended with ;
 */
			StringBuilder builder = new StringBuilder();
			for (String line : querys) {
				// E.g. "SELECT 1" and "SELECT 2;" become "SELECT 1;SELECT 2;".
				builder.append(line.endsWith(";") ? line : line + ";");
			}
/*
 * Create CallableStatement
 */
			stmt = connection.prepareCall(builder.toString());
/*
 * Execute Statement
 */
			boolean hasMoreResultSets = stmt.execute();
/*
 * Start capturing all resultSets, separated by ;
 */
			List<MySql.Result> list = new ArrayList<>();
			// Collection stops at the first result that is not a ResultSet, such as an update
			// count, or when no results remain.
			while (hasMoreResultSets) {
				list.add(createResult(stmt.getResultSet()));
				hasMoreResultSets = stmt.getMoreResults();
			}
			return list;
		} catch (Exception e) {
			PlayerStalker.plugin.getPluginLib().exceptionManager.throwException(e);
			return null;
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}

	/**
	 * Unlike the write methods, errors propagate to the caller; createResult copies the rows
	 * before the finally block closes the ResultSet.
	 */
	public synchronized MySql.Result getRequest(String query) throws Exception {
		Statement statement = null;
		ResultSet result = null;
		try {

			statement = createStatement();

			result = statement.executeQuery(query);

			return createResult(result);
		} finally {
			if (result != null) {
				result.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	public MySql.Result createResult(ResultSet result) throws Exception {
		ResultSetMetaData meta = result.getMetaData();
		List<List<String>> rows = new ArrayList<>();
		while (result.next()) {
			List<String> row = new ArrayList<>();
			// JDBC columns are one-based, so place runs from 1 to the column count.
			for (int place = 1; place <= meta.getColumnCount(); place++) {
				// String.valueOf turns SQL NULL into the text "null", and doubled quotes are
				// collapsed, e.g. it''s becomes it's.
				row.add(String.valueOf(result.getObject(place)).replace("''", "'"));
			}
			rows.add(row);
		}
		return new MySql.Result(new Tag<List<List<String>>, ResultSetMetaData>(rows, meta));

	}

	public Statement createStatement(String... extra) throws Exception {
		if (connection == null || connection.isClosed())
			mysql.connect();
		Statement statement = connection.createStatement();
		// Statements made here give up after 5 seconds.
		statement.setQueryTimeout(5);
		// Extra strings are only queued as a batch; they run only if the caller invokes
		// executeBatch.
		for (String line : extra)
			statement.addBatch(line);
		return statement;
	}

	public synchronized Tag<Boolean, Exception> hasData(String query) throws Exception {
		Statement statement = null;
		ResultSet result = null;
		try {
			statement = createStatement();
			result = statement.executeQuery(query);

			// result.next() is true when the query returned at least one row, which is how
			// tableExists detects a table.
			return new Tag<Boolean, Exception>(result.next(), null);
		} catch (Exception e) {
			return new Tag<Boolean, Exception>(false, e);
		} finally {
			if (result != null) {
				result.close();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

}
