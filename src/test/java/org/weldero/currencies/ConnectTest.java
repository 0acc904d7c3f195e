package org.weldero.currencies;

import static org.junit.Assert.assertEquals;
import static org.weldero.currencies.Ui.*;

import java.awt.BorderLayout;
import java.sql.PreparedStatement;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.Test;
import org.weldero.db.DAOImpl;

/**
 * changeConnect, as the host calls it when the database connection changes.
 */
public class ConnectTest {
	@Test
	public void changeConnectReloadsOrWithNoConnectionClearsTheGridAndClosesThePanel() throws Exception {
		JPanel desk = new JPanel(new BorderLayout());
		JFrame frame = LocaleTest.show(desk);
		try (Host host = new Host()) {
			host.context().registerService(JPanel.class.getName(), desk, null);
			new CurrenciesActivator().start(host.context());
			CurrenciesGUI gui = LocaleTest.gui(desk);
			CurrenciesDialog dialog = onEdt(() -> new CurrenciesDialog(host.context()));
			JTable grid = onEdt(() -> find(dialog.getJDialog(), JTable.class, t -> true));

			try (PreparedStatement st = new DAOImpl().getConnection().prepareStatement("UPDATE APP.jbt_currencies_lang SET name = ? WHERE charcode = ? AND lang = ?")) {
				st.setString(1, "euro");
				st.setString(2, "eur");
				st.setString(3, "en");
				st.executeUpdate();
			}
			onEdt(() -> {
				dialog.changeConnect();
				return null;
			});
			assertEquals("euro", grid.getValueAt(2, 0));

			new DAOImpl().getConnection().close();
			onEdt(() -> {
				dialog.changeConnect();
				gui.changeConnect();
				return null;
			});
			assertEquals(0, grid.getRowCount());
			assertEquals(0, desk.getComponentCount());
			dialog.getJDialog().dispose();
		} finally {
			frame.dispose();
		}
	}
}
