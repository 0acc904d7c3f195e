/*
 * Runs the bundle with a desk registered, so it builds the panel form with its title bar. The test
 * checks the bar against settings.properties, arrow-key movement in the grid, an add, save and
 * delete in turn, and the log line each step writes to standard output. It ends by clicking the
 * cross, which must empty the desk. Output is captured by swapping System.out for a UTF-8 buffer
 * and is restored in finally.
 */
package org.weldero.currencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.weldero.currencies.Ui.*;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The bundle's panel in a desk that the host registers before the bundle starts.
 */
public class PanelTest {
	@Test
	public void panelHasItsTitleBarLogsEachChangeAndItsCrossClosesIt() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Swapped before the host starts, so the lines the bundle prints as "[level] message" land
		// in the buffer.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		JPanel desk = new JPanel(new BorderLayout());
		JFrame frame = LocaleTest.show(desk);
		try (Host host = new Host()) {
			host.context().registerService(JPanel.class.getName(), desk, null);
			host.startBundle();

			Properties settings = new Properties();
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("properties/settings.properties")) {
				settings.load(in);
			}
			// The background is stored as "r,g,b" text. Its three parts build the Color that the
			// title label's parent must have.
			String[] rgb = settings.getProperty("title.panel.background").split(",");
			JLabel title = find(JLabel.class, l -> "Currencies".equals(l.getText()));
			assertEquals(new Color(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])), title.getParent().getBackground());
			// The height from the same file must equal the bar's laid-out height.
			assertEquals(Integer.parseInt(settings.getProperty("title.panel.height")), title.getParent().getHeight());

			select(0);
			// The down arrow from row 0 moves to the dollar and shows it in the fields.
			key(KeyEvent.VK_DOWN);
			assertEquals("dollar USA", field("fldName").getText());

			type("fldName", "hryvnia UA");
			type("intNumcode", "980");
			type("fldCharcode", "uah");
			// The add goes through with an empty unicode.
			type("fldUnicode", "");
			click("Add");
			assertEquals("The record is saved", answer(JOptionPane.OK_OPTION));
			type("fldName", "hryvnia UAH");
			click("Save");
			assertEquals("The record is updated", answer(JOptionPane.OK_OPTION));
			click("Delete");
			answer(JOptionPane.YES_OPTION);
			assertEquals("The record is deleted", answer(JOptionPane.OK_OPTION));
			String lines = log.toString("UTF-8");
			assertTrue(lines, lines.contains("[5] DB Object 'APP.jbt_currencies' was created"));
			assertTrue(lines, lines.contains("[5] DB Object 'APP.jbt_currencies_lang' was created"));
			// The new currency takes id 4 after the three seeded ones. The removal line shows the
			// name as it stood after the update.
			assertTrue(lines, lines.contains("[5] New record in the table 'APP.jbt_currencies' (4, hryvnia UA) was added"));
			assertTrue(lines, lines.contains("[5] Record in the table 'APP.jbt_currencies' (4) was updated"));
			assertTrue(lines, lines.contains("[5] Record in the table 'APP.jbt_currencies' (4, hryvnia UAH) was removed"));

			// The label's class comes from the installed bundle, so it is found by its simple name
			// rather than by type.
			JLabel cross = find(JLabel.class, l -> l.getClass().getSimpleName().equals("CrossLabel"));
			onEdt(() -> {
				// A synthetic single click at (5,5) reaches the label's mouseClicked, which calls
				// the panel's hide callback and so closeForm.
				cross.dispatchEvent(new MouseEvent(cross, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
				return null;
			});
			// closeForm takes the panel off the desk, leaving it with no components.
			assertEquals(0, desk.getComponentCount());
		} finally {
			System.setOut(console);
			frame.dispose();
		}
	}
}
