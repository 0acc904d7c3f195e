/*
 * Stand-in for the maker's framework (org.weldero.db), which cannot be had: only what the bundle calls.
 */
package org.weldero.db.objects;

import java.sql.Connection;
import java.sql.SQLException;

import org.weldero.db.interfaces.ICommon;
import org.weldero.db.interfaces.IDAO;

/**
 * The application's database connection with the settings it was opened with.
 */
public class Connect {
	private final ICommon.Provider provider;
	private final String database;
	private final String schema;
	private final String login;
	private final Connection connection;
	private final IDAO dao;

	public Connect(ICommon.Provider provider, String database, String schema, String login, Connection connection, IDAO dao) {
		this.provider = provider;
		this.database = database;
		this.schema = schema;
		this.login = login;
		this.connection = connection;
		this.dao = dao;
	}

	public boolean isConnected() {
		try {
			return connection != null && !connection.isClosed();
		} catch (SQLException e) {
			return false;
		}
	}

	public IDAO getDAO() {
		return dao;
	}

	public ICommon.Provider getProvider() {
		return provider;
	}

	public String getDatabase() {
		return database;
	}

	public String getSchema() {
		return schema;
	}

	public String getLogin() {
		return login;
	}

	public Connection getConnection() {
		return connection;
	}
}
