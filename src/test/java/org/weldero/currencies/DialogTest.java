/*
 * Starts the packaged bundle in a fresh embedded Felix for each test with no desk registered, so
 * the bundle opens its own Currencies dialog in English. The tests work the form through named
 * fields and button captions, answer the option panes it raises, and compare the grid with the
 * database rows read per language through LANG_ROWS. They cover the seed data and size, field
 * display, unicode-to-symbol conversion, validation messages, add, save and delete under the base
 * and lock rules, a database that refuses table creation, and a layout kept across a bundle
 * restart.
 */
package org.weldero.currencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.weldero.currencies.Ui.*;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The dialog of the bundle as Felix starts it, in English.
 */
public class DialogTest {
	/**
	 * Joins each language row to its currency by pid and selects by the shared numcode. Ordering
	 * by lang returns rows as de, en, ru.
	 */
	private static final String LANG_ROWS = "select l.lang, l.name, l.charcode from APP.jbt_currencies_lang l, APP.jbt_currencies c where c.id = l.pid and c.numcode = ? order by l.lang";

	private Host host;
	private Bundle bundle;

	@Before
	public void start() throws Exception {
		// A new Host means a new in-memory database, so every test starts from the three seeded
		// currencies.
		host = new Host();
		bundle = host.startBundle();
	}

	@After
	public void stop() throws Exception {
		host.close();
	}

	private void fill(String name, String numcode, String charcode, String unicode) throws Exception {
		type("fldName", name);
		type("intNumcode", numcode);
		type("fldCharcode", charcode);
		type("fldUnicode", unicode);
	}

	private String add(String name, String numcode, String charcode, String unicode) throws Exception {
		fill(name, numcode, charcode, unicode);
		click("Add");
		// Returns the text of the message the add raises, so each test can compare the outcome or
		// the error.
		return answer(JOptionPane.OK_OPTION);
	}

	@Test
	public void startOpensTheDialogWithTheSeededCurrencies() throws Exception {
		JDialog dialog = find(JDialog.class, d -> "Currencies".equals(d.getTitle()));
		assertEquals(Arrays.asList("rubel RF", "dollar USA", "euro EU"), column(0));
		assertEquals(Arrays.asList(643, 840, 978), column(1));
		assertEquals("Name", table().getColumnModel().getColumn(0).getHeaderValue());
		// On a fresh host the dialog opens at 710 by 480.
		assertEquals(new Dimension(710, 480), dialog.getSize());
		// Every currency has one row per language. The German and English rows carry the English
		// text, and Russian has its own.
		assertEquals(Arrays.asList("de|rubel RF|rub", "en|rubel RF|rub", "ru|рубль РФ|руб"), host.rows(LANG_ROWS, 643));
	}

	@Test
	public void clickingARowShowsItsCurrency() throws Exception {
		select(2);
		assertEquals("euro EU", field("fldName").getText());
		assertEquals("978", field("intNumcode").getText());
		assertEquals("eur", field("fldCharcode").getText());
		// Unicode is kept as escape text, and the symbol field shows the character it encodes.
		assertEquals("\\u20ac", field("fldUnicode").getText());
		assertEquals("€", field("fldSymbol").getText());
		assertTrue(check("chkActive").isSelected());
		assertTrue(check("chkBase").isEnabled());
		select(0);
		assertTrue(check("chkBase").isSelected());
		// The base flag cannot be cleared by unticking, so another currency has to become base
		// instead.
		assertFalse("the base flag can't be taken away", check("chkBase").isEnabled());
	}

	@Test
	public void leavingUnicodeShowsItsSymbolAndNoneForAnUnusableCode() throws Exception {
		type("fldUnicode", "\\u20b4");
		leave("fldUnicode");
		assertEquals("₴", field("fldSymbol").getText());
		type("fldUnicode", "20b4");
		leave("fldUnicode");
		assertEquals("", field("fldSymbol").getText());
		type("fldUnicode", "\\uzzzz");
		leave("fldUnicode");
		assertEquals("", field("fldSymbol").getText());
	}

	@Test
	public void addStoresTheCurrencyInEveryLanguageAndSelectsIt() throws Exception {
		assertTrue(add("hryvnia UA", "980", "uah", "\\u20b4").endsWith("The record is saved"));
		assertEquals(Arrays.asList("rubel RF", "dollar USA", "euro EU", "hryvnia UA"), column(0));
		assertEquals("₴", column(3).get(3));
		// The added row comes after the three seeded ones, at index 3, and is selected.
		assertEquals(3, table().getSelectedRow());
		assertEquals(Arrays.asList("de|hryvnia UA|uah", "en|hryvnia UA|uah", "ru|hryvnia UA|uah"), host.rows(LANG_ROWS, 980));
	}

	@Test
	public void addRefusesEmptyAndDoubledFields() throws Exception {
		// The checks come in order: empty name, empty numcode, empty charcode, then clashes. "USD"
		// is refused against the stored "usd", so codes are compared regardless of case, and a
		// unicode whose symbol an existing currency has is refused too.
		assertEquals("The field \"Name\" is empty", add("", "980", "uah", ""));
		assertEquals("The field \"Numeric code\" is empty", add("hryvnia UA", "", "uah", ""));
		assertEquals("The field \"Character code\" is empty", add("hryvnia UA", "980", "", ""));
		assertEquals("The value of the field \"Numeric code\" is already used", add("hryvnia UA", "840", "uah", ""));
		assertEquals("The value of the field \"Character code\" is already used", add("hryvnia UA", "980", "USD", ""));
		assertEquals("The value of the field \"Symbol\" is already used", add("hryvnia UA", "980", "uah", "\\u0024"));
		assertEquals(3, table().getRowCount());
		// None of the refused adds reached the database, so numcode 980 has no rows.
		assertEquals(Collections.emptyList(), host.rows(LANG_ROWS, 980));
	}

	@Test
	public void addWhenTheTablesCannotBeCreatedReportsTheFailedTransaction() throws Exception {
		host.close();
		host = new Host();
		// Made read-only before the bundle starts, so the bundle cannot create its tables: the
		// grid starts empty and an add fails its transaction.
		host.readOnly();
		host.startBundle();
		assertEquals(0, table().getRowCount());
		assertTrue(add("hryvnia UA", "980", "uah", "").startsWith("The database transaction failed"));
	}

	@Test
	public void addedBaseCurrencyTakesBaseFromTheOldOne() throws Exception {
		tick("chkBase", true);
		add("hryvnia UA", "980", "uah", "");
		assertEquals(Arrays.asList(false, false, false, true), column(4));
		// Both the grid's base column and the database show the new currency as the only base.
		assertEquals(Arrays.asList("980"), host.rows("select numcode from APP.jbt_currencies where base = ?", "1"));
	}

	@Test
	public void saveStoresTheRowAndItsTextInTheCurrentLanguage() throws Exception {
		select(1);
		type("fldName", "dollar US");
		type("intNumcode", "841");
		click("Save");
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith("The record is updated"));
		assertEquals("dollar US", column(0).get(1));
		// LANG_ROWS now finds the dollar under 841, so the currency row changed, while only the
		// English name differs.
		assertEquals(Arrays.asList("de|dollar USA|usd", "en|dollar US|usd", "ru|доллар USA|usd"), host.rows(LANG_ROWS, 841));
	}

	@Test
	public void saveKeepsTheBaseAndRefusesDoubledValues() throws Exception {
		select(0);
		tick("chkBase", false);
		click("Save");
		assertEquals("The base currency cannot be unset: mark another currency as base", answer(JOptionPane.OK_OPTION));
		select(1);
		type("fldCharcode", "EUR");
		click("Save");
		assertEquals("The value of the field \"Character code\" is already used", answer(JOptionPane.OK_OPTION));
		// After the refused "EUR" the dollar's rows are unchanged and still found under 840.
		assertEquals(Arrays.asList("de|dollar USA|usd", "en|dollar USA|usd", "ru|доллар USA|usd"), host.rows(LANG_ROWS, 840));

		select(1);
		tick("chkBase", true);
		click("Save");
		answer(JOptionPane.OK_OPTION);
		// Making the dollar base is allowed, and the flag moves away from the rubel.
		assertEquals(Arrays.asList(false, true, false), column(4));
		assertEquals(Arrays.asList("840"), host.rows("select numcode from APP.jbt_currencies where base = ?", "1"));
	}

	@Test
	public void deleteAsksAndRemovesTheRow() throws Exception {
		add("hryvnia UA", "980", "uah", "");
		select(3);
		click("Delete");
		// Answering No keeps all four rows. A second Delete answered Yes then removes the row and
		// reports it.
		assertEquals("Delete the selected record?", answer(JOptionPane.NO_OPTION));
		assertEquals(4, table().getRowCount());
		click("Delete");
		answer(JOptionPane.YES_OPTION);
		assertTrue(answer(JOptionPane.OK_OPTION).endsWith("The record is deleted"));
		assertEquals(Arrays.asList("rubel RF", "dollar USA", "euro EU"), column(0));
		// After the delete the edit fields are cleared.
		assertEquals("", field("fldName").getText());
		assertEquals(Collections.emptyList(), host.rows("select id from APP.jbt_currencies where numcode = ?", 980));
		// Both the currency row and its "uah" language rows are gone.
		assertEquals(Collections.emptyList(), host.rows("select pid from APP.jbt_currencies_lang where charcode = ?", "uah"));
	}

	@Test
	public void deleteRefusesTheBaseAndLockedCurrencies() throws Exception {
		select(0);
		click("Delete");
		// The rubel is refused as base and the dollar as locked. All 9 language rows remain.
		assertEquals("The base currency cannot be deleted", answer(JOptionPane.OK_OPTION));
		select(1);
		click("Delete");
		assertEquals("The record is locked and cannot be deleted", answer(JOptionPane.OK_OPTION));
		assertEquals(3, table().getRowCount());
		assertEquals(9, host.rows("select pid from APP.jbt_currencies_lang").size());
	}

	@Test
	public void closeStopsTheBundleAndTheLayoutComesBackAtTheNextStart() throws Exception {
		JDialog dialog = find(JDialog.class, d -> "Currencies".equals(d.getTitle()));
		JSplitPane split = find(JSplitPane.class, s -> true);
		// Swing components are changed on the event thread. The divider is set only after the
		// resized dialog has been validated.
		onEdt(() -> {
			dialog.setSize(820, 520);
			dialog.validate();
			return null;
		});
		onEdt(() -> {
			split.setDividerLocation(420);
			dialog.validate();
			return null;
		});
		JTable table = table();
		// The widths of columns 0 and 5 are kept to compare after the restart.
		int[] widths = onEdt(() -> new int[] { table.getColumnModel().getColumn(0).getWidth(), table.getColumnModel().getColumn(5).getWidth() });
		click("Close");
		// The bundle's state may change after the click returns, so the test polls up to 50 × 100
		// ms, 5 seconds in all, for RESOLVED.
		for (int i = 0; i < 50 && bundle.getState() != Bundle.RESOLVED; i++) {
			Thread.sleep(100);
		}
		assertEquals(Bundle.RESOLVED, bundle.getState());
		assertFalse(dialog.isDisplayable());

		// Starting the same bundle again in the same framework must bring back the size, divider
		// and column widths it had when it stopped.
		bundle.start();
		JDialog again = find(JDialog.class, d -> "Currencies".equals(d.getTitle()));
		assertEquals(new Dimension(820, 520), again.getSize());
		assertEquals(420, find(JSplitPane.class, s -> true).getDividerLocation());
		JTable restored = table();
		assertEquals(widths[0], (int) onEdt(() -> restored.getColumnModel().getColumn(0).getWidth()));
		assertEquals(widths[1], (int) onEdt(() -> restored.getColumnModel().getColumn(5).getWidth()));
	}
}
