/*
 * Stand-in for the maker's framework (org.weldero.db), which cannot be had: only what the bundle calls.
 */
package org.weldero.db.interfaces;

import java.sql.Connection;

import org.weldero.db.objects.Connect;

public interface IDAO {
	Connect getConnect();

	Connection getConnection();

	/** Executes the statement; false on SQLException, whose text getExceptionText then gives. */
	boolean execSQL(String sql);

	boolean isObjectExist(Connect connect, String type, String name);

	String getExceptionText();
}
