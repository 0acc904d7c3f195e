package org.weldero.currencies;

import static org.junit.Assert.assertEquals;
import static org.weldero.currencies.Ui.*;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * changeLocale, as the host calls it on a language change.
 */
public class LocaleTest {
	/** The GUI that the panel in the desk hosts. */
	static CurrenciesGUI gui(JPanel desk) throws Exception {
		Field field = CurrenciesPanel.class.getDeclaredField("gui");
		field.setAccessible(true);
		return (CurrenciesGUI) field.get(desk.getComponent(0));
	}

	/** The desk shown in a window, as the desktop shows it. */
	static JFrame show(JPanel desk) throws Exception {
		return onEdt(() -> {
			JFrame window = new JFrame("Desktop");
			window.setContentPane(desk);
			window.setSize(900, 560);
			window.setVisible(true);
			return window;
		});
	}

	@Test
	public void changeLocalePutsCaptionsHeadersAndNamesInThatLanguage() throws Exception {
		JPanel desk = new JPanel(new BorderLayout());
		JFrame frame = show(desk);
		try (Host host = new Host()) {
			host.context().registerService(JPanel.class.getName(), desk, null);
			new CurrenciesActivator().start(host.context());
			CurrenciesGUI gui = gui(desk);

			onEdt(() -> {
				gui.changeLocale(new Locale("ru"));
				return null;
			});
			assertEquals(Arrays.asList("рубль РФ", "доллар USA", "евро ЕС"), column(0));
			assertEquals("Название", table().getColumnModel().getColumn(0).getHeaderValue());
			find(JLabel.class, l -> "Валюты".equals(l.getText()));
			find(JButton.class, b -> b.getText().endsWith(">Удалить"));

			onEdt(() -> {
				gui.changeLocale(new Locale("de"));
				return null;
			});
			assertEquals(Arrays.asList("rubel RF", "dollar USA", "euro EU"), column(0));
			assertEquals("Buchstabencode", table().getColumnModel().getColumn(2).getHeaderValue());
			find(JLabel.class, l -> "Währungen".equals(l.getText()));
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void changeLocaleOfTheDialogPutsItsTitleCaptionsAndHeadersInThatLanguage() throws Exception {
		try (Host host = new Host()) {
			CurrenciesDialog dialog = onEdt(() -> new CurrenciesDialog(host.context()));
			onEdt(() -> {
				dialog.changeLocale(new Locale("ru"));
				return null;
			});
			assertEquals("Валюты", dialog.getJDialog().getTitle());
			assertEquals("Цифровой код", table().getColumnModel().getColumn(1).getHeaderValue());
			find(JButton.class, b -> b.getText().endsWith(">Закрыть"));
			find(JLabel.class, l -> "Буквенный код".equals(l.getText()));
			dialog.getJDialog().dispose();
		}
	}
}
