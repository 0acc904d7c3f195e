/*
 * Stand-in for the maker's framework (org.weldero.db), which cannot be had: only what the bundle calls.
 */
package org.weldero.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.weldero.db.interfaces.ICommon;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;
import org.weldero.resources.IResources;
import org.weldero.resources.ResourcesImpl;

/**
 * Access to the application's one embedded Derby database. Every instance shares the connection, which
 * is opened on first use from the settings db.location, db.login and db.schema, and the last error text.
 */
public class DAOImpl implements IDAO {
	private static Connect connect = null;
	private static String exceptionText = "";

	@Override
	public synchronized Connect getConnect() {
		if (connect == null) {
			IResources rsc = new ResourcesImpl();
			String database = setting(rsc, "db.location", "currencies");
			String login = setting(rsc, "db.login", "app");
			String schema = setting(rsc, "db.schema", login.toUpperCase());
			Connection connection = null;
			Properties info = new Properties();
			info.put("user", login);
			try {
				connection = new EmbeddedDriver().connect("jdbc:derby:" + database + ";create=true", info);
			} catch (SQLException e) {
				exceptionText = e.getMessage();
			}
			connect = new Connect(ICommon.Provider.DerbyEmbedded, database, schema, login, connection, this);
		}
		return connect;
	}

	private static String setting(IResources rsc, String key, String value) {
		String param = rsc.getIniParam(key);
		return (param == null || param.isEmpty()) ? value : param;
	}

	@Override
	public Connection getConnection() {
		return getConnect().getConnection();
	}

	@Override
	public boolean execSQL(String sql) {
		try (Statement st = getConnection().createStatement()) {
			st.execute(sql);
			return true;
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			return false;
		}
	}

	@Override
	public boolean isObjectExist(Connect connect, String type, String name) {
		String schema = (connect.getSchema() == null) ? null : connect.getSchema().toUpperCase();
		try (ResultSet rs = getConnection().getMetaData().getTables(null, schema, name.toUpperCase(), new String[] { type })) {
			return rs.next();
		} catch (SQLException e) {
			exceptionText = e.getMessage();
			return false;
		}
	}

	@Override
	public String getExceptionText() {
		return exceptionText;
	}
}
