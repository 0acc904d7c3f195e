/*
 * Exercises CurrencyDAO directly against an in-memory Derby database. Before each test both tables
 * are dropped and created again, which seeds three currencies with rows in ru, en and de. The
 * helpers read names back per locale, with '*' marking the base currency, and count rows over the
 * DAO's own connection. The tests cover creation, adding across all languages, rollback when one
 * language row clashes, updates confined to the current language's text, and delete together with
 * its language rows.
 */
package org.weldero.currencies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.weldero.db.DAOImpl;
import org.weldero.db.objects.Connect;

/**
 * CurrencyDAO on an in-memory Derby database, the tables made anew for each test.
 */
public class CurrencyDAOTest {
	private static final Locale RU = new Locale("ru");
	private static final Locale EN = new Locale("en");
	private static final Locale DE = new Locale("de");
	private static final List<Locale> LOCALES = Arrays.asList(RU, EN, DE);

	private final CurrencyDAO cdao = new CurrencyDAO();
	private Connect connect;

	@BeforeClass
	public static void database() {
		// Set once for the class, so the connections DAOImpl opens reach this in-memory database.
		System.setProperty("db.location", "memory:dao");
	}

	@Before
	public void tables() {
		connect = new DAOImpl().getConnect();
		// Both tables go so that the create calls run from scratch. Each returns 1 when it made
		// its table and 0 when the table already existed, as the first test checks.
		connect.getDAO().execSQL("DROP TABLE APP.jbt_currencies_lang");
		connect.getDAO().execSQL("DROP TABLE APP.jbt_currencies");
		assertEquals(1, cdao.createCurrencies(connect));
		assertEquals(1, cdao.createCurrencies_lang(connect));
	}

	private List<String> names(Locale locale) {
		List<String> names = new ArrayList<String>();
		for (Currency currency : cdao.loadCurrencies(connect, locale)) {
			// Appending '*' to the base currency lets a single list comparison check both names
			// and the base flag.
			names.add(currency.getName() + (currency.isBase() ? "*" : ""));
		}
		return names;
	}

	private int count(String table) throws Exception {
		try (Statement st = connect.getDAO().getConnection().createStatement(); ResultSet rs = st.executeQuery("select count(*) from " + table)) {
			// A count(*) query gives one row, so next() must move onto it before column 1 is read.
			rs.next();
			return rs.getInt(1);
		}
	}

	private Currency currency(String name, int numcode, String charcode, boolean base) {
		Currency currency = new Currency();
		currency.setId(-1);
		currency.setName(name);
		currency.setNumcode(numcode);
		currency.setCharcode(charcode);
		currency.setBase(base);
		currency.setActive(true);
		return currency;
	}

	@Test
	public void createMakesBothTablesOnceWithTheThreeCurrenciesInThreeLanguages() {
		assertEquals(0, cdao.createCurrencies(connect));
		assertEquals(0, cdao.createCurrencies_lang(connect));
		assertEquals(Arrays.asList("рубль РФ*", "доллар USA", "евро ЕС"), names(RU));
		assertEquals(Arrays.asList("rubel RF*", "dollar USA", "euro EU"), names(EN));
		assertEquals(Arrays.asList("rubel RF*", "dollar USA", "euro EU"), names(DE));
		Currency rubel = cdao.loadCurrencies(connect, EN).get(0);
		assertEquals("₽", rubel.getSymbol());
		assertEquals("\\u20bd", rubel.getUnicode());
	}

	@Test
	public void addWritesARowPerLanguageAndANewBaseTakesBaseFromTheOthers() {
		Currency added = cdao.addRecord(connect, currency("hryvnia UA", 980, "uah", true), LOCALES, EN);
		// The three seeded currencies hold the ids before it, so the first added currency gets 4.
		assertEquals(4, added.getId());
		for (Locale locale : LOCALES) {
			assertEquals("hryvnia UA*", names(locale).get(3));
			// Comparing the rubel's name with its '*' stripped shows it lost the base flag in
			// every language.
			assertEquals("base moves away from the rubel", names(locale).get(0), names(locale).get(0).replace("*", ""));
		}
	}

	@Test
	public void addRollsBackWholeWhenALanguageRowClashes() throws Exception {
		// "rub" is free in Russian (руб) but taken in English, the second language written
		assertNull(cdao.addRecord(connect, currency("rubel BY", 933, "rub", false), LOCALES, EN));
		// A null result leaves nothing behind: still 3 currencies and 3 × 3 = 9 language rows, so
		// the Russian row written before the clash was undone too.
		assertEquals(3, count("APP.jbt_currencies"));
		assertEquals(9, count("APP.jbt_currencies_lang"));
		// With charcode "byn" no language row clashes, and the same currency is added.
		assertNotNull(cdao.addRecord(connect, currency("rubel BY", 933, "byn", false), LOCALES, EN));
	}

	@Test
	public void updateChangesOnlyTheCurrentLanguageText() {
		Currency dollar = cdao.loadCurrencies(connect, EN).get(1);
		dollar.setName("dollar US");
		dollar.setNumcode(841);
		// Numcode sits on the shared currency row, so 841 shows in Russian too. The name is per
		// language and changes only in English.
		assertNotNull(cdao.updateRecord(connect, dollar, LOCALES, EN));
		assertEquals("dollar US", names(EN).get(1));
		assertEquals(841, cdao.loadCurrencies(connect, RU).get(1).getNumcode());
		assertEquals("доллар USA", names(RU).get(1));
		assertEquals("dollar USA", names(DE).get(1));
	}

	@Test
	public void deleteRemovesTheCurrencyAndItsLanguageRows() throws Exception {
		Currency euro = cdao.loadCurrencies(connect, EN).get(2);
		assertEquals(true, cdao.deleteRecord(connect, euro));
		assertEquals(2, count("APP.jbt_currencies"));
		// The euro's currency row and its three language rows go: 3 − 1 = 2 and 9 − 3 = 6.
		assertEquals(6, count("APP.jbt_currencies_lang"));
	}
}
