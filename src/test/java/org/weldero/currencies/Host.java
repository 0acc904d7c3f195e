package org.weldero.currencies;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * An embedded Felix with an in-memory database of its own. Derby comes from the test's class path,
 * so the test reads the same database as the bundle.
 */
final class Host implements AutoCloseable {
	/**
	 * Each Host gets its own database, e.g. memory:host1 then memory:host2, so tests never see
	 * each other's data.
	 */
	private static int count = 0;
	private final Framework framework;
	private final String database;

	Host() throws Exception {
		database = "memory:host" + (++count);
		// A JVM-wide property read by both the bundle and the test helpers, so only the newest
		// Host's database is reachable through it.
		System.setProperty("db.location", database);
		Map<String, String> config = new HashMap<String, String>();
		// Fresh storage every time, so no bundle cache from an earlier framework is reused and the
		// jar is always installed anew.
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		// The system bundle exports the test class path's Derby driver, so the bundle and the test
		// open the same in-memory database.
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.apache.derby.jdbc");
		framework = new FrameworkFactory().newFramework(config);
		framework.start();
	}

	BundleContext context() {
		return framework.getBundleContext();
	}

	/** Installs and starts the packaged bundle, as Felix's auto-deploy does. */
	Bundle startBundle() throws Exception {
		Bundle bundle = context().installBundle(new File(System.getProperty("bundle.jar")).toURI().toString());
		bundle.start();
		return bundle;
	}

	/**
	 * Runs one of the started bundle's shell commands as the Gogo shell does: the service that
	 * registers the function in the currencies scope, and its public method of that name.
	 */
	void command(String function, Object... args) throws Exception {
		// An OSGi filter matches any element of an array property, so one function among those
		// listed is enough. null means nothing matched.
		ServiceReference<?>[] refs = context().getAllServiceReferences(null, "(&(osgi.command.scope=currencies)(osgi.command.function=" + function + "))");
		if (refs == null) {
			throw new AssertionError("no currencies:" + function + " command is registered");
		}
		Object service = context().getService(refs[0]);
		for (Method method : service.getClass().getMethods()) {
			// Picks the first public method with that name and argument count; argument types are
			// not checked.
			if (method.getName().equals(function) && method.getParameterCount() == args.length) {
				method.invoke(service, args);
				return;
			}
		}
		throw new AssertionError(function + " has no method with " + args.length + " arguments");
	}

	/** Shuts the bundle's database down, which closes its connection. */
	void shutdownDatabase() {
		try {
			DriverManager.getConnection("jdbc:derby:" + database + ";shutdown=true");
		} catch (SQLException e) {
			// Derby reports a done shutdown as an SQLException
		}
	}

	/** Gives the connections opened from now on read access only, as to a user with no right to create tables. */
	void readOnly() throws SQLException {
		// create=true because readOnly runs before the bundle starts, when the database may not
		// exist yet.
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + database + ";create=true");
				CallableStatement st = connection.prepareCall("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)")) {
			st.setString(1, "derby.database.defaultConnectionMode");
			st.setString(2, "readOnlyAccess");
			st.execute();
		}
	}

	/** Rows of a query, each as its columns joined by '|'. */
	List<String> rows(String sql, Object... params) throws SQLException {
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + database);
				PreparedStatement st = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				st.setObject(i + 1, params[i]);
			}
			List<String> rows = new ArrayList<String>();
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next()) {
					// Every column is read as a string, so numbers come back as text, e.g. "980".
					StringBuilder row = new StringBuilder(rs.getString(1));
					for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
						row.append('|').append(rs.getString(i));
					}
					rows.add(row.toString());
				}
			}
			return rows;
		}
	}

	@Override
	public void close() throws Exception {
		// Stopping the framework stops the bundle, which saves the form's layout. Waiting is
		// bounded to 10 s.
		framework.stop();
		framework.waitForStop(10000);
	}
}
