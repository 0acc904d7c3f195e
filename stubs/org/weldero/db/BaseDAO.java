/*
 * Stand-in for the maker's framework (org.weldero.db), which cannot be had: only what the bundle calls.
 */
package org.weldero.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL pieces that differ by provider; the provider is given by its name.
 */
public class BaseDAO {
	/** Full name of a table: the schema, when there is one, before the table. */
	public String getObjectName(String provider, String database, String schema, String table) {
		return (schema == null || schema.isEmpty()) ? table : schema + "." + table;
	}

	public String getDateTimeField(String provider) {
		return "timestamp";
	}

	/** Table options after the column list (a storage engine elsewhere); Derby takes none. */
	public String createEngine(String provider) {
		return "";
	}

	public String getDateDefault(String provider) {
		return "CURRENT_TIMESTAMP";
	}

	/** The first column of the query's first row, -1 when there is none. */
	protected int getID(Connection connection, String sql) {
		try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getInt(1) : -1;
		} catch (SQLException e) {
			return -1;
		}
	}

	public String bool2String(boolean value) {
		return value ? "1" : "0";
	}
}
