/*
 * Stores and edits currencies in two tables: one row per currency with its numeric code, symbol
 * and flags, and one row per currency and language with its name and character code.
 * createCurrencies should run before createCurrencies_lang, because the name table's foreign key
 * and seed rows point at currency ids. Each of these creates its table only when it is missing and
 * then seeds three currencies. loadCurrencies joins both tables for one language into Currency
 * objects, which list2Objects and currency2Objects turn into six-column grid rows. addRecord,
 * updateRecord and deleteRecord each run their statements in one transaction on the DAO's
 * connection, then restore the previous auto-commit setting.
 */
package org.weldero.currencies;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.weldero.db.BaseDAO;
import org.weldero.db.interfaces.ICommon;
import org.weldero.db.interfaces.IDAO;
import org.weldero.db.objects.Connect;

public class CurrencyDAO extends BaseDAO {
	enum ParseState { NORMAL, ESCAPE, UNICODE_ESCAPE };
	// Currency
	public final String TABLE_currencies = "jbt_currencies";
	/**
	 * Name table, keyed by currency id and language; getTableName qualifies both base names before
	 * they are used in SQL.
	 */
	public final String TABLE_currencies_lang = "jbt_currencies_lang";
	
	private final String PARAM_numcode = "numcode";
	private final String PARAM_charcode = "charcode";
	private final String PARAM_symbol = "symbol";
	private final String PARAM_base = "base";
	private final String PARAM_active = "active";
	private final String PARAM_locked = "locked";
	private final String PARAM_uid = "uid";
	private final String PARAM_date = "date";

	/**
	 * Seed rows for the name table, one language per array, in the column order pid, name,
	 * charcode, lang; each pid matches an id in DATA_currency.
	 */
	private final String[][] DATA_currency_ru = { 
			{"1", "рубль РФ","руб", "ru" },
			{"2", "доллар USA","usd", "ru" },
			{"3", "евро ЕС","eur", "ru" }
	};
	private final String[][] DATA_currency_en = {
			{"1", "rubel RF","rub", "en" },
			{"2", "dollar USA","usd", "en" },
			{"3", "euro EU","eur", "en" }
	};
	private final String[][] DATA_currency_de = {
			{"1", "rubel RF","rub", "de" },
			{"2", "dollar USA","usd", "de" },
			{"3", "euro EU","eur", "de" }
	};
	//					        id, numcode, symbol, base
	private final String[][] DATA_currency = {
			{"1", "643", "'20bd'", "1" },
			{"2", "840", "'0024'", "0" },
			{"3", "978", "'20ac'", "0" }
	};
	/**
	 * Format slots are the table name, the provider's date-time column type, then a trailing
	 * engine clause from createEngine; each flag is one character where '1' means true, which is
	 * what loadCurrencies tests for.
	 */
	private final String CREATE_currency = "CREATE TABLE %s (" +
		"id            int         not null, " +
		"numcode       int         not null, " +
		
		"symbol        varchar( 8)         , " +  
		"active        char(1)  DEFAULT '1', " +  
		"base          char(1)  DEFAULT '0', " +  
		"locked        char(1)  DEFAULT '1', " +  
		"uid           varchar(32)         , " +  
		"date          %s                  , " +  
		"PRIMARY KEY (id) ) %s"; 

	/**
	 * The composite key allows exactly one name and charcode per currency per language.
	 */
	private final String CREATE_currency_lang = "CREATE TABLE %s (" +
		"pid           int         not null, " +
		"name          varchar(48) not null, " +
		"charcode      varchar( 8) not null, " +
		"lang          char   ( 2) not null, " +
		"PRIMARY KEY (pid, lang)) %s"; 

	
	private final String UNIQUE_numcode = "CREATE UNIQUE INDEX idxJBCurrencyNumcode ON %s (numcode)";

	/**
	 * Character codes must be unique within a language, but the same code may repeat across
	 * languages, as usd does in the seed rows.
	 */
	private final String UNIQUE_charcode = "CREATE UNIQUE INDEX idxJBCurrencyCharcode ON %s (lang, charcode)";
	
	/**
	 * Ties each name row's pid to a currency id, so name rows have to be deleted before their
	 * currency, as deleteRecord does.
	 */
	private final String FK_currency_id = "ALTER TABLE %s ADD CONSTRAINT fkJBCurrencyID FOREIGN KEY (pid) REFERENCES %s(id)";

	/**
	 * The numeric, symbol and date slots are unquoted, so the symbol argument carries its own
	 * quotes or is the SQL word null, and the date is a SQL expression from getDateDefault.
	 */
	private final String INSERT_currency = "INSERT INTO %s (id, numcode, symbol, active, base, locked, uid, date) VALUES(%s, %s, %s, '%s', '%s', '%s', '%s', %s)";
	private final String INSERT_currency_l = "INSERT INTO %s (pid, name, charcode, lang) VALUES(%s, '%s', '%s', '%s')";
	
	/**
	 * An inner join filtered by language, so a currency with no name row in that language is left
	 * out of the result.
	 */
	private final String SELECT_currencies = "select c.id, l.name, c.numcode, l.charcode, c.symbol, c.active, c.base, c.locked, c.uid, c.date from %s c, %s l where l.lang = '%s' and c.id = l.pid order by id";
	private final String SELECT_id = "select id from %s where numcode = %d";

	// convert currency list to grid rows
	public Object[][] list2Objects(List<Currency> list) {
		// Columns are name, numcode, charcode, symbol, base, active, the same order as
		// currency2Objects; StringCurrencyRenderer treats column 3 as the symbol. An empty list
		// gives a zero-row array.
		Object[][] objects = new Object[list.size()][6];
		for (int i = 0; i < list.size(); i++) {
			Currency currency = list.get(i);
			for (int j = 0; j < 6; j++) {
				switch (j) {
					case 0:
						objects[i][0] = currency.getName();
						break;
					case 1:
						objects[i][1] = currency.getNumcode();
						break;
					case 2:
						objects[i][2] = currency.getCharcode();
						break;
					case 3:
						objects[i][3] = currency.getSymbol();
						break;
					case 4:
						objects[i][4] = Boolean.valueOf(currency.isBase());
						break;
					case 5:
						objects[i][5] = Boolean.valueOf(currency.isActive());
						break;
					default:
						break;
				}
			}
		}
		return objects;
	}

	// convert currency to grid row
	public Object[] currency2Objects(Currency currency) {
		Object[] objects = new Object[6];
		objects[0] = currency.getName();
		objects[1] = currency.getNumcode();
		objects[2] = currency.getCharcode();
		objects[3] = currency.getSymbol();
		objects[4] = Boolean.valueOf(currency.isBase());
		objects[5] = Boolean.valueOf(currency.isActive());
		return objects;
	}

	//load currencies From database by locale
	public List<Currency> loadCurrencies(Connect connect, Locale locale) {
		// Returns null, not an empty list, when there is no usable connection; an SQLException is
		// swallowed, and the rows read up to that point are returned.
		if (null == connect)
			return null;
		if (!connect.isConnected())
			return null;
		List<Currency> currencies = new ArrayList<Currency>();

		String currencies_tbl = getTableName(connect, TABLE_currencies);
		String currencies_l_tbl = getTableName(connect, TABLE_currencies_lang);
		// Only the language part of the locale selects name rows, e.g. Locale.GERMAN reads the
		// rows seeded with lang 'de'.
		String sql = String.format(SELECT_currencies, currencies_tbl, currencies_l_tbl, locale.getLanguage());
		Statement st = null;
		try {
			IDAO dao = connect.getDAO();
			st = dao.getConnection().createStatement();
			ResultSet rs = st.executeQuery(sql);
			while (rs.next()) {
				// read char symbol 
				String symbol = null;
				String sym = rs.getString("symbol");
				if(null != sym) {
					// The column holds the character code as hex digits, as convertSymbol2Hex
					// writes them: "0041" parses to 65 and becomes a one-character string.
					int code = Integer.parseInt(sym, 16);
					symbol = "" + ((char)(code));
				}
				// read date
				Timestamp tm = rs.getTimestamp("date");
				Date dt = new Date(tm.getTime());

				Currency currency = new Currency();
				currency.setId(rs.getInt("id"));
				currency.setName(rs.getString("name"));
				currency.setNumcode(rs.getInt("numcode"));
				currency.setCharcode(rs.getString("charcode"));
				currency.setSymbol(symbol);
				// A flag counts as true only when the stored character is '1'.
				currency.setBase(rs.getString("base").equalsIgnoreCase("1"));
				currency.setActive(rs.getString("active").equalsIgnoreCase("1"));
				currency.setLocked(rs.getString("locked").equalsIgnoreCase("1"));
				currency.setLang(locale.getLanguage());
				currency.setUid(rs.getString("uid"));
				currency.setDate(dt);
				// set escaped char symbol
				if(null != currency.getSymbol()) {
					// The Unicode field keeps the same symbol as escaped text, built by
					// escapeUnicode.
					currency.setUnicode(escapeUnicode(currency.getSymbol()));
				}
				currencies.add(currency);
			}
			st.close();
			rs.close();
		} catch (SQLException ex) {
		} finally {
			// on an error too; closing the statement closes its result set
			try {
				if (null != st) st.close();
			} catch (SQLException ex) {
			}
		}
		return currencies;
	}
	
	// escapeUnicode
	private String escapeUnicode( String symbol ) {
	    // Writes every char as a backslash, the letter u and four lowercase hex digits, so a char
	    // with code 0x41 gives the digits 0041. A character outside the basic plane gives two
	    // escapes, one per UTF-16 char. The Formatter appends straight into b, so closing it
	    // leaves the text in the builder.
	    StringBuilder b = new StringBuilder(symbol.length() );
	    Formatter f = new Formatter(b);
	    for ( char c : symbol.toCharArray() )
	    {
	      f.format( UNICODE_format, (int)c );
	    }
	    f.close();
	    return b.toString();
	}

	/**
	 * get Currency table name
	 * 
	 * @param connect Connect
	 * @param tableName String
	 * @return String
	 */
	public String getTableName(Connect connect, String tableName) {
		// Delegates to getObjectName, so the result depends on the connection's provider, database
		// and schema as well as on the base name.
		return getObjectName(connect.getProvider().name(), connect.getDatabase(), connect.getSchema(), tableName);
	}
	
	/**
	 * Returns false when the connection has no DAO, so creation is attempted and then yields -1
	 * for that same missing DAO.
	 */
	private boolean isObjectExists(Connect connect, String table_name) {
		boolean result = false;
		IDAO dao = connect.getDAO();
		if(null != dao) {
			result = dao.isObjectExist(connect, "TABLE", table_name);
		}
		return result;
	}
	
	/**
	 * create Currency table 
	 * 
	 * @param connect Connect
	 * @return int  -1 - error, 
	 *               0 - table exists, 
	 *               1 - table created.
	 */
	public int createCurrencies(Connect connect) {
		int result = -1;
		if (isObjectExists(connect, TABLE_currencies)) {
			result = 0;
		} else {
			//create Currency table 
			IDAO dao = connect.getDAO();
			if(null != dao) {
				// Both the date column type and the engine clause depend on the provider name.
				String field_datetime = getDateTimeField(dao.getConnect().getProvider().name());
				String engine = createEngine(dao.getConnect().getProvider().name());
				String table_name = getTableName(connect, TABLE_currencies);
				String sql = String.format(CREATE_currency, table_name, field_datetime, engine);
				if (dao.execSQL(sql)) {
					// The result stays 1 once the table exists, even if the index or the seed rows
					// then fail; seed rows are inserted only after the numcode index has been
					// created.
					result = 1;
					// unique numcode index
					sql = String.format(UNIQUE_numcode, table_name);
					if (dao.execSQL(sql)) {
						// insert currencies
						insertCurrencies(table_name, dao);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * create Currency_lang table 
	 * 
	 * @param connect Connect
	 * @return int  -1 - error, 
	 *               0 - table exists, 
	 *               1 - table created.
	 */
	public int createCurrencies_lang(Connect connect) {
		int result = -1;
		if (isObjectExists(connect, TABLE_currencies_lang)) {
			result = 0;
		} else {
			//create Currency_lang table 
			IDAO dao = connect.getDAO();
			if(null != dao) {
				String engine = createEngine(dao.getConnect().getProvider().name());
				String table_name = getTableName(connect, TABLE_currencies_lang);
				String sql = String.format(CREATE_currency_lang, table_name, engine);
				if (dao.execSQL(sql)) {
					result = 1;
					// unique charcode index
					sql = String.format(UNIQUE_charcode, table_name);
					if (dao.execSQL(sql)) {
						//id_fk
						sql = String.format(FK_currency_id, table_name, getTableName(connect, TABLE_currencies));
						// A failed foreign key is only logged, and the name rows are still seeded;
						// the key refers to the currency table, so that table needs to exist
						// first.
						if (!dao.execSQL(sql)) {
							System.err.println(ExceptionSQL + dao.getExceptionText());
						}
						//insert currencies_lang
						insertCurrencies_lang(table_name, dao);
					}
				}
			}
		}
		return result;
	}
	
	//insert currencies
	//id, numcode, symbol, active, base, locked, uid, date
	private void insertCurrencies(String tableName, IDAO dao) {
		// Every seed row gets the same date expression and the login as uid; locked is always '1'
		// and only the first row is inactive. The first failing insert is logged and skips the
		// remaining rows.
		String date = getDateDefault(dao.getConnect().getProvider().name());
		String uid = dao.getConnect().getLogin();
		for (int i = 0; i < DATA_currency.length; i++) {
			String active = "1";
			if(i == 0) active = "0";
			String sql = String.format(INSERT_currency, tableName, DATA_currency[i][0], DATA_currency[i][1], 
					DATA_currency[i][2], active, DATA_currency[i][3], "1", uid, date);
			if (!dao.execSQL(sql)) {
				System.err.println(sql);
				System.err.println(dao.getExceptionText());
				break;
			}
		}
	}

	//insert currencies_lang
	private void insertCurrencies_lang(String tableName, IDAO dao) {
		// Seeds the ru, en and de arrays in turn; a failed insert ends only the current language,
		// and the next one is still tried.
		for (int l = 0; l < 3; l++) {
			String[][] data = null;
			if (l == 0)
				data = DATA_currency_ru;
			else if (l == 1)
				data = DATA_currency_en;
			else if (l == 2)
				data = DATA_currency_de;
			// write currencies_lang
			for (int i = 0; i < data.length; i++) {
				String sql = String.format(INSERT_currency_l, tableName, data[i][0], data[i][1], 
						data[i][2], data[i][3]);
				if (!dao.execSQL(sql)) {
					System.err.println(sql);
					System.err.println(dao.getExceptionText());
					break;
				}
			}
		}
	}

	/**
	 * Gives a null symbol a type for the Derby embedded provider, where addRecord places the
	 * symbol in the SELECT list of INSERT_stub.
	 */
	private final String CAST_char_null = "cast(null as varchar(8))";
	/**
	 * Inserting from a SELECT over the same table lets an expression such as MAX(id) + 1 compute
	 * the new id inside the statement itself.
	 */
	private final String INSERT_stub = "INSERT INTO %s (id, numcode, symbol, active, base, locked, uid, date) SELECT %s, %s, %s, '%s', '%s', '%s', '%s', %s FROM %s";

	/**
	 * Rewrites every column of one currency row; as in INSERT_currency, the symbol and date slots
	 * are unquoted.
	 */
	private final String UPDATE_currency = "UPDATE %s set numcode=%s, symbol=%s, active='%s', base='%s', locked='%s', uid='%s', date=%s where id = %d";
	private final String UPDATE_currency_l = "UPDATE %s set name='%s', charcode='%s' where pid = %d and lang='%s'";
	/**
	 * Clears the base flag on every other row, so after a save with base set, only that row
	 * remains the base.
	 */
	private final String UPDATE_base = "UPDATE %s set base='0' where id <> %d";
	private final String DELETE_currency = "DELETE from %s where id = %d";
	private final String DELETE_currency_l = "DELETE from %s where pid = %d";
	/**
	 * The doubled backslash makes the pattern begin with a literal backslash and u, followed by
	 * the code as at least four lowercase hex digits.
	 */
	private final String UNICODE_format = "\\u%04x";
	private final String ExceptionSQL = "SQLException : ";

	/**
	 * Numcode has a unique index, so the numeric code finds one row; the inherited getID overload
	 * runs the query.
	 */
	private int getID(Connection connection, String tableName, int numCode) {
		String sql = String.format(SELECT_id, tableName, numCode);
		return getID(connection, sql);
	}
	
	// convert String symbol to String hex 
	private String convertSymbol2Hex(String symbol) {
		String hex = null;
		if(null != symbol) {
			// Only the first char is used; its code is left-padded with zeros to four hex digits
			// and quoted as an SQL literal, e.g. code 0x41 gives 41, then 0041, then '0041'. An
			// empty string throws StringIndexOutOfBoundsException.
			int sym = symbol.charAt(0);
			hex = Integer.toHexString(sym);
			while(hex.length() < 4) {
				hex = "0" + hex;
			}
			hex = "'" + hex + "'"; 
		}
		return hex;
	}

	// double single quotes for use inside an SQL string literal
	private String escapeQuotes(String value) {
		// For example, it's becomes it''s.
		return (null == value) ? null : value.replace("'", "''");
	}

	/**
	 * add currency record to Currency database
	 * 
	 * @param connect Connect
	 * @return Currency currency, null on error
	 */
	public Currency addRecord(Connect connect, Currency currency, List<Locale> locales, Locale locale) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean autocommit = true;

		String tblCurrency = getTableName(connect, TABLE_currencies);
		String tblCurrency_lang = getTableName(connect, TABLE_currencies_lang);
		String date = getDateDefault(dao.getConnect().getProvider().name());

		String base = bool2String(currency.isBase());
		String uid = dao.getConnect().getLogin();
		// null symbol
		String symbol = "null";
		// Without a symbol the SQL word null is used; Derby gets the typed null instead, because
		// this value goes into a SELECT list.
		if(null != currency.getSymbol()) {
			symbol = convertSymbol2Hex(currency.getSymbol());
		} else if(connect.getProvider() == ICommon.Provider.DerbyEmbedded) {
			symbol = CAST_char_null;
		}
		try {
			// The caller's auto-commit setting is saved so that both the success path and the
			// failure path can restore it.
			autocommit = connection.getAutoCommit();
			// transaction begin
			connection.setAutoCommit(false);
			// The new id is MAX(id) + 1, computed inside the insert, e.g. ids 1, 2, 3 give 4; the
			// stub row starts inactive and unlocked.
			String sql = String.format(INSERT_stub, tblCurrency, 
					"MAX(id) + 1", currency.getNumcode(), symbol, "0", base, "0", uid, date, tblCurrency);
			// On success the id is read back by numeric code, then UPDATE_currency writes the real
			// active flag on that row while locked stays '0'.
			if (dao.execSQL(sql)) {
				// getID
				int id = getID(dao.getConnection(), tblCurrency, currency.getNumcode());
				// set ID to database primary key 
				currency.setId(id);
				//active
				String active = bool2String(currency.isActive());
				//update  stub
				sql = String.format(UPDATE_currency, tblCurrency, 
						currency.getNumcode(), symbol, 
						active, base, "0", uid, date, currency.getId());
				if (!dao.execSQL(sql)) {
					throw new SQLException("");
				}
				// Making this currency the base clears the flag on all other rows inside the same
				// transaction.
				if (currency.isBase()) {
					sql = String.format(UPDATE_base, tblCurrency, currency.getId());
					if (!dao.execSQL(sql)) {
						throw new SQLException("");
					}
				}
				// One name row per given locale, each with the same name and charcode; an empty
				// list leaves the currency without name rows, so loadCurrencies will not list it.
				for (int i = 0; i < locales.size(); i++) {
					String lang = locales.get(i).getLanguage();
					sql = String.format(INSERT_currency_l, tblCurrency_lang, id, escapeQuotes(currency.getName()), escapeQuotes(currency.getCharcode()), lang);
					if (!dao.execSQL(sql)) {
						throw new SQLException("");
					}
				}
				connection.commit();
				connection.setAutoCommit(autocommit);
			} else {
				throw new SQLException("");
			}
		} catch (SQLException ex) {
			// Every failed statement raises an SQLException, so all of this call's inserts and
			// updates roll back together and null is returned.
			try {
				connection.rollback();
				connection.setAutoCommit(autocommit);
			} catch (SQLException e1) {
			}
			currency = null;
		}
		return currency;
	}

	/**
	 * update currency record to Currency database
	 * 
	 * @param connect Connect, 
	 * @param currency Currency
	 * @param locale Locale
	 * @return Currency currency
	 */
	public Currency updateRecord(Connect connect, Currency currency, List<Locale> locales, Locale locale) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean autocommit = true;

		String active = bool2String(currency.isActive());
		String base = bool2String(currency.isBase());
		// Unlike addRecord, the locked flag is taken from the currency.
		String locked = bool2String(currency.isLocked());
		String date = getDateDefault(dao.getConnect().getProvider().name());
		String uid = dao.getConnect().getLogin();
		// null symbol
		String symbol = "null";
		// No typed null is used here, since this value goes into UPDATE_currency rather than into
		// a SELECT list.
		if(null != currency.getSymbol()) {
			symbol = convertSymbol2Hex(currency.getSymbol());
		} 
		try {
			autocommit = connection.getAutoCommit();
			// transaction begin
			connection.setAutoCommit(false);
			
			String tblCurrency = getTableName(connect, TABLE_currencies);
			String tblCurrency_lang = getTableName(connect, TABLE_currencies_lang);
			String sql = String.format(UPDATE_currency, tblCurrency, currency.getNumcode(), symbol, active, base, locked, uid, date, currency.getId());

			if (!dao.execSQL(sql)) {
				throw new SQLException("");
			}
			//update base
			if (currency.isBase()) {
				sql = String.format(UPDATE_base, tblCurrency, currency.getId());
				if (!dao.execSQL(sql)) {
					throw new SQLException("");
				}
			}
			// Only the name row for the given locale's language changes; names stored in other
			// languages are left as they are.
			sql = String.format(UPDATE_currency_l, tblCurrency_lang, escapeQuotes(currency.getName()), escapeQuotes(currency.getCharcode()), currency.getId(), locale.getLanguage());
			if (!dao.execSQL(sql)) {
				throw new SQLException("");
			}
			connection.commit();
			connection.setAutoCommit(autocommit);
		} catch (SQLException ex) {
			try {
				connection.rollback();
				connection.setAutoCommit(autocommit);
			} catch (SQLException e1) {
			}
			currency = null;
		}
		return currency;
	}
	
	/**
	 * delete currency record from Currency database
	 * 
	 * @param connect Connect, 
	 * @param currency Currency
	 * @return boolean result
	 */
	public boolean deleteRecord(Connect connect, Currency currency) {
		IDAO dao = connect.getDAO();
		Connection connection = dao.getConnection();
		boolean result = false;
		boolean autocommit = true;
		try {
			autocommit = connection.getAutoCommit();
			// transaction begin
			connection.setAutoCommit(false);
			String tblCurrency = getTableName(connect, TABLE_currencies);
			String tblCurrency_lang = getTableName(connect, TABLE_currencies_lang);
			// Name rows go first because their pid refers to the currency id through the foreign
			// key.
			String sql = String.format(DELETE_currency_l, tblCurrency_lang, currency.getId());
			if (dao.execSQL(sql)) {
				sql = String.format(DELETE_currency, tblCurrency, currency.getId());
				// The result is true only when both deletes succeed and the commit runs.
				if (dao.execSQL(sql)) {
					result = true;
					connection.commit();
				} else {
					connection.rollback();
				}
			}
			connection.setAutoCommit(autocommit);
		} catch (SQLException ex) {
			try {
				connection.rollback();
				connection.setAutoCommit(autocommit);
			} catch (SQLException e1) {
			}
		}
		return result;
	}

}
