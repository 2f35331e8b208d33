package com.rentevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import standin.services.Replacements;

/** Jobs 17-19 against the MariaDB of .ci/run (database playerstalker_test, user playerstalker). */
public class MySqlTest {

	/**
	 * YAML lines handed to the test server as its config; a one-second sync interval keeps
	 * awaitRows short.
	 */
	private static final String[] CONFIG = { "mysql:", "  enabled: true", "  logger:", "    message: true",
			"    command: true", "    data-store-interval-seconds: 1", "  server:", "    ip: 127.0.0.1", "    port: 3306",
			"    database: playerstalker_test", "  account:", "    username: playerstalker", "    password: stalker-test" };

	/**
	 * Returns the update count for a statement that changes rows; otherwise the first column of
	 * the first row, or -1 when the result is empty.
	 */
	private static int sql(String query) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/playerstalker_test?useSSL=false",
				"playerstalker", "stalker-test"); Statement st = c.createStatement()) {
			if (!st.execute(query))
				return st.getUpdateCount();
			try (ResultSet r = st.getResultSet()) {
				return r.next() ? r.getInt(1) : -1;
			}
		}
	}

	/** Waits until the count query gives n (the log system stores lines a few seconds after they are typed). */
	private static void awaitRows(int n, String countQuery) throws Exception {
		// Polls every 100 ms for up to 15 seconds; the last assertEquals then reports the count
		// actually found.
		long end = System.currentTimeMillis() + 15000;
		while (sql(countQuery) != n && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(n, sql(countQuery));
	}

	private static TestServer mysqlServer() throws Exception {
		TestServer s = new TestServer(CONFIG);
		// The success line must appear in the output of these steps before a test goes on.
		s.expect("Successfully connected to MySql.", "join Steve", "op Steve");
		return s;
	}

	@Test
	public void mysqlReloadCreatesTheLogTables() throws Exception {
		try (TestServer s = mysqlServer()) {
			// Dropping both tables first means only the reload can bring the count to 2.
			sql("DROP TABLE IF EXISTS playerstalker_message_log, playerstalker_command_log");
			s.expect("Succesfully initialized the log system.", "playerstalker mysql reload");
			assertEquals(2, sql("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'playerstalker_test'"
					+ " AND table_name IN ('playerstalker_message_log', 'playerstalker_command_log')"));
		}
	}

	@Test
	public void chatLinesAreLoggedViewedPagedAndDeleted() throws Exception {
		String count = "SELECT COUNT(*) FROM playerstalker_message_log";
		String connections = "SELECT COUNT(*) FROM information_schema.processlist WHERE user = 'playerstalker'";
		try (TestServer s = mysqlServer()) {
			// Counts the plug-in user's connections before the log commands, so the same count can
			// be expected after them.
			int open = sql(connections);
			// Clears rows left by earlier runs; any number of deleted records is accepted.
			s.expect("record(s)", "Steve: /playerstalker messagelog delete all all-time");
			// Two batches: the timer's later syncs find the log empty, which must not stop the log system.
			s.type("Steve: line 1");
			awaitRows(1, count);
			s.ticks(40);
			s.type("Steve: line 2", "Steve: line 3", "Steve: line 4", "Steve: line 5", "Steve: line 6");
			awaitRows(6, count);
			s.expect("6 Records found.", "Steve: /playerstalker messagelog view all all-time");
			assertTrue(s.expect("Steve: line 1", "Steve: /playerstalker messagelog result 2").contains("Result (2/2)"));
			s.expect("Successfully deleted 6 record(s).", "Steve: /playerstalker messagelog delete all all-time");
			assertEquals(0, sql(count));
			assertEquals(open, sql(connections)); // no connection is left open once the log commands are done
			// A non-ASCII line must come back equal to the typed text, which checks the character
			// set end to end.
			s.type("Steve: café");
			awaitRows(1, count + " WHERE Message = 'café'");
		}
	}

	@Test
	public void commandsAreLoggedViewedByPlayerAndDeleted() throws Exception {
		String count = "SELECT COUNT(*) FROM playerstalker_command_log";
		try (TestServer s = mysqlServer()) {
			s.expect("record(s)", "Steve: /playerstalker commandlog delete all all-time");
			s.type("join Alex", "Steve: /playerstalker permissions", "Alex: /playerstalker help");
			// Steve's delete command is itself logged, so Steve has two rows and Alex one.
			awaitRows(3, count);
			s.expect("2 Records found.", "Steve: /playerstalker commandlog view Steve all-time");
			String page = s.expect("Steve: /playerstalker commandlog delete all all-time", "Steve: /playerstalker commandlog result");
			assertTrue(page, page.contains("Steve: /playerstalker permissions"));
			s.expect("Successfully deleted 1 record(s).", "Steve: /playerstalker commandlog delete Alex all-time");
		}
	}

	@Test
	public void dateFormsAndBadArguments() throws Exception {
		try (TestServer s = mysqlServer()) {
			sql("DELETE FROM playerstalker_message_log");
			// Rows are inserted directly with the player's id, name, text and time, so the date
			// forms are tested against known times.
			String insert = "INSERT INTO playerstalker_message_log VALUES ('%s', '%s', '%s', '%s')";
			sql(String.format(insert, Replacements.uuidOf("Steve"), "Steve", "new year", "2020-01-01 12:00:00"));
			sql(String.format(insert, Replacements.uuidOf("Steve"), "Steve", "summer", "2020-06-15 08:30:00"));
			sql(String.format(insert, Replacements.uuidOf("Alex"), "Alex", "summer too", "2020-06-15 08:30:00"));
			// The cases show the rules: at covers a whole day, after is strict, between takes its
			// bounds in either order, and a date without a time stands for the start of its day.
			// Malformed dates, malformed times, a missing and, and an unknown keyword each get
			// their own message.
			String[][] cases = { { "at 2020-06-15", "2 Records found." }, { "before 2020-03-01", "1 Records found." }, { "after 2020-01-01 12:00:00", "2 Records found." },
					{ "between 2020-07-01 and 2020-01-01", "3 Records found." },
					{ "between 2020-01-01 12:00:01 and 2020-06-15", "No records found" },
					{ "at 2020-13-01", "Date is not valid." }, { "at 2020/01/01", "Argument 4 must be a format of yyyy-mm-dd." },
					{ "before 2020-01-01 25:00:00", "Time is not valid." },
					{ "between 2020-01-01 to 2020-02-01", "Missing 'and' statement between two dates." },
					{ "yesterday", "Not Recognized keyword 'yesterday'." } };
			for (String[] c : cases)
				s.expect(c[1], "Steve: /playerstalker messagelog view all " + c[0]);
			// A player narrows every form, also the one at an exact time.
			s.expect("1 Records found.", "Steve: /playerstalker messagelog view Steve at 2020-06-15 08:30:00");
			s.expect("Successfully deleted 1 record(s).", "Steve: /playerstalker messagelog delete Alex at 2020-06-15 08:30:00");
			s.expect("Cannot find a player by that name.", "Steve: /playerstalker messagelog view Nobodyhere all-time");
			// A row with only a time and no player still counts when the log is viewed for all
			// players.
			sql("INSERT INTO playerstalker_message_log VALUES (NULL, NULL, NULL, '2021-01-01 00:00:00')");
			s.expect("1 Records found.", "Steve: /playerstalker messagelog view all at 2021-01-01");
		}
	}

	@Test
	public void disabledOrRefusedMysqlIsReported() throws Exception {
		try (TestServer s = new TestServer()) {
			// The default config leaves MySQL off, so both the reload and the log view are
			// refused.
			s.expect("You must enable mysql in the config first.", "join Steve", "op Steve", "playerstalker mysql reload");
			s.expect("Mysql must be enabled/connected to do this.", "Steve: /playerstalker messagelog view all all-time");
			// Writes CONFIG as config.yml with the password changed, so the login is refused.
			Files.write(s.file("config.yml").toPath(),
					String.join("\n", CONFIG).replace("stalker-test", "wrong").getBytes("UTF-8"));
			s.expect("Could not connect to the database.", "playerstalker reload");
			// The database's refusal reason is passed on to the console.
			s.expect("PlayerStalker: Reason: Access denied for user 'playerstalker'", "playerstalker mysql reload");
			s.expect("Mysql must be enabled/connected to do this.", "Steve: /playerstalker commandlog view all all-time");
		}
	}
}
