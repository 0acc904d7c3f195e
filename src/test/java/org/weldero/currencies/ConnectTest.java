/*
 * Drives the bundle's changeConnect command through an embedded host and checks that the form
 * reloads, and that it empties when the tables are empty. When the database is shut down, the
 * dialog is cleared but stays open, while the panel is taken off the desk. Rows are changed over
 * JDBC on the same in-memory database the host names in db.location, so the form only sees them
 * after changeConnect.
 */
package org.weldero.currencies;

import static org.junit.Assert.assertEquals;
import static org.weldero.currencies.Ui.*;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The shell's changeConnect, as the host calls it when the database connection changes.
 */
public class ConnectTest {
	/** Renames "euro EU" to "euro" behind the form's back, in the database of the running host. */
	private static void renameEuro() throws Exception {
		// db.location holds the running host's in-memory database, so this connection edits the
		// bundle's own data.
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + System.getProperty("db.location"));
				PreparedStatement st = connection.prepareStatement("UPDATE APP.jbt_currencies_lang SET name = ? WHERE charcode = ? AND lang = ?")) {
			st.setString(1, "euro");
			st.setString(2, "eur");
			st.setString(3, "en");
			st.executeUpdate();
		}
	}

	/** Deletes every currency behind the form's back. */
	private static void deleteAll() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + System.getProperty("db.location"));
				Statement st = connection.createStatement()) {
			// Language rows point at currencies through pid, so they are deleted before the
			// currency rows.
			st.executeUpdate("DELETE FROM APP.jbt_currencies_lang");
			st.executeUpdate("DELETE FROM APP.jbt_currencies");
		}
	}

	@Test
	public void changeConnectToADatabaseWithNoCurrenciesEmptiesTheDialog() throws Exception {
		try (Host host = new Host()) {
			host.startBundle();
			deleteAll();
			host.command("changeConnect");
			assertEquals(0, table().getRowCount());
		}
	}

	@Test
	public void changeConnectReloadsTheDialogOrWithNoConnectionClearsIt() throws Exception {
		try (Host host = new Host()) {
			host.startBundle();
			renameEuro();
			host.command("changeConnect");
			assertEquals(Arrays.asList("rubel RF", "dollar USA", "euro"), column(0));

			// Shutting Derby down closes the bundle's connection. The dialog must then empty yet
			// stay open, which the lookup by its title checks.
			host.shutdownDatabase();
			host.command("changeConnect");
			assertEquals(0, table().getRowCount());
			find(JDialog.class, d -> "Currencies".equals(d.getTitle()));
		}
	}

	@Test
	public void changeConnectReloadsThePanelOrWithNoConnectionClosesIt() throws Exception {
		JPanel desk = new JPanel(new BorderLayout());
		JFrame frame = LocaleTest.show(desk);
		try (Host host = new Host()) {
			host.context().registerService(JPanel.class.getName(), desk, null);
			host.startBundle();
			renameEuro();
			host.command("changeConnect");
			assertEquals("euro", table().getValueAt(2, 0));
			deleteAll();
			host.command("changeConnect");
			assertEquals(0, table().getRowCount());

			// For the panel, a lost connection closes the form, leaving the desk with no children.
			host.shutdownDatabase();
			host.command("changeConnect");
			assertEquals(0, desk.getComponentCount());
		} finally {
			frame.dispose();
		}
	}
}
