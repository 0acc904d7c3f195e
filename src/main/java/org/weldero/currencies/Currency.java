/*
 * A plain mutable holder for one currency: its id, name, numeric and character codes, unicode
 * escape and symbol, and its base, active and locked flags. lang, uid and date have setters here
 * but no getters.
 */
package org.weldero.currencies;

import java.util.Date;

/**
 * A currency record: the row of jbt_currencies with its text in one language of jbt_currencies_lang.
 */
public class Currency {
	/**
	 * CurrencyDAOTest sets -1 on a record before adding it, and addRecord returns the record
	 * carrying the stored id.
	 */
	private int id;
	private String name;
	private int numcode;
	private String charcode;
	private String unicode;
	private String symbol;
	/**
	 * In the seeded data only the rubel is base. The tests show that adding or saving another base
	 * currency clears the flag on the rest.
	 */
	private boolean base;
	private boolean active;
	private boolean locked;
	private String lang;
	private String uid;
	private Date date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNumcode() {
		return numcode;
	}

	public void setNumcode(int numcode) {
		this.numcode = numcode;
	}

	public String getCharcode() {
		return charcode;
	}

	public void setCharcode(String charcode) {
		this.charcode = charcode;
	}

	public String getUnicode() {
		return unicode;
	}

	public void setUnicode(String unicode) {
		this.unicode = unicode;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public boolean isBase() {
		return base;
	}

	public void setBase(boolean base) {
		this.base = base;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
