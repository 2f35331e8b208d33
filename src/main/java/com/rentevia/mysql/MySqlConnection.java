package com.rentevia.mysql;

import java.io.IOException;
import java.sql.DriverManager;

/**
 * Opens and closes the connection field inherited from MySqlManager, using the settings of the
 * MySql subclass; each call to connect replaces any existing connection.
 */
public abstract class MySqlConnection extends MySqlManager {

	public synchronized boolean connect() throws Exception {
		// Settings are checked only when no connection is open; with one open, it is closed and a
		// new one is tried anyway.
		if (!mysql.isComplete() && !isConnected())
			throw new IOException("Connection settings are incomplete");
		if (isConnected())
			connection.close();
		Class.forName("com.mysql.jdbc.Driver");
		connection = DriverManager.getConnection(
				"jdbc:mysql://" + mysql.getIp() + ":" + mysql.getPort() + "/" + mysql.getDatabase()
						+ "?autoReconnect=true&allowMultiQueries=true", mysql.getUsername(), mysql.getPassword());
		return true;
	}

	public synchronized boolean disconnect() throws Exception {
		// Throws rather than returning false when nothing is open, so callers wrap it in
		// try/catch.
		if (isNull() || !isConnected())
			throw new IOException("Connection is already closed");
		connection.close();
		return true;
	}

	public boolean isReadyOnly() throws Exception {
		if (isNull())
			throw new IOException();
		if (connection.isClosed())
			return false;

		return connection.isReadOnly();
	}

	public boolean isNull() {
		if (connection == null)
			return true;
		return false;
	}

	public boolean isConnected() throws Exception {
		if (isNull())
			return false;
		return !connection.isClosed();
	}

}
