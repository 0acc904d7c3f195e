/*
 * Checks that changeLocale, run as the shell command, translates the form both as a panel in a
 * desk shown in a window and as a dialog of its own. Russian changes currency names, headers,
 * title and buttons. German changes captions but keeps the names the seed data gives it.
 */
package org.weldero.currencies;

import static org.junit.Assert.assertEquals;
import static org.weldero.currencies.Ui.*;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The shell's changeLocale, as the host calls it on a language change.
 */
public class LocaleTest {
	/** The desk shown in a window, as the desktop shows it. */
	static JFrame show(JPanel desk) throws Exception {
		// The window is built and shown on the event thread. Its content is the desk the test then
		// registers as the JPanel service before the bundle starts.
		return onEdt(() -> {
			JFrame window = new JFrame("Desktop");
			window.setContentPane(desk);
			window.setSize(900, 560);
			window.setVisible(true);
			return window;
		});
	}

	@Test
	public void changeLocalePutsThePanelsCaptionsHeadersAndNamesInThatLanguage() throws Exception {
		JPanel desk = new JPanel(new BorderLayout());
		JFrame frame = show(desk);
		try (Host host = new Host()) {
			host.context().registerService(JPanel.class.getName(), desk, null);
			host.startBundle();

			host.command("changeLocale", new Locale("ru"));
			assertEquals(Arrays.asList("рубль РФ", "доллар USA", "евро ЕС"), column(0));
			assertEquals("Название", table().getColumnModel().getColumn(0).getHeaderValue());
			find(JLabel.class, l -> "Валюты".equals(l.getText()));
			// The button text carries markup ahead of the caption, so only its end after '>' is
			// compared.
			find(JButton.class, b -> b.getText().endsWith(">Удалить"));

			host.command("changeLocale", new Locale("de"));
			// In the seed data German names are the English ones, so only the captions and headers
			// change.
			assertEquals(Arrays.asList("rubel RF", "dollar USA", "euro EU"), column(0));
			assertEquals("Buchstabencode", table().getColumnModel().getColumn(2).getHeaderValue());
			find(JLabel.class, l -> "Währungen".equals(l.getText()));
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void changeLocalePutsTheDialogsTitleCaptionsAndHeadersInThatLanguage() throws Exception {
		try (Host host = new Host()) {
			host.startBundle();
			host.command("changeLocale", new Locale("ru"));
			find(JDialog.class, d -> "Валюты".equals(d.getTitle()));
			assertEquals("Цифровой код", table().getColumnModel().getColumn(1).getHeaderValue());
			find(JButton.class, b -> b.getText().endsWith(">Закрыть"));
			find(JLabel.class, l -> "Буквенный код".equals(l.getText()));
		}
	}
}
