package com.velvefen.ringbus.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** A JDBC connection to a RingView database (MySQL or MariaDB). */
public class DBConn {

	private final DatabaseHandler databaseHandler;
	private Connection connection;
	private Statement statement;

	public DBConn(DatabaseHandler databaseHandler) {
		this.databaseHandler = databaseHandler;
	}

	public void connect() throws SQLException {
		try {
			// Registers the driver with DriverManager, which does not see this module's classes.
			Class.forName("com.mysql.jdbc.Driver");
		} catch (ClassNotFoundException ex) {
			throw new SQLException(ex);
		}
		connection = DriverManager.getConnection("jdbc:mysql://" + databaseHandler.getIPAddress() + "/"
				+ databaseHandler.getDBName() + "?useSSL=false", databaseHandler.getUsername(), databaseHandler.getPassword());
	}

	public ResultSet doQuery(String sql) throws SQLException {
		statement = connection.createStatement();
		return statement.executeQuery(sql);
	}

	public void update(String sql) throws SQLException {
		statement = connection.createStatement();
		statement.executeUpdate(sql);
	}

	/** Cancels the statement that is running, from another thread. */
	public void cancel() throws SQLException {
		if (statement != null) {
			statement.cancel();
		}
	}

	public void disconnect() throws SQLException {
		if (connection != null) {
			connection.close();
		}
	}
}
