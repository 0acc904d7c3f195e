/*
 * Stand-in for the maker's framework (org.weldero.db), which cannot be had: only what the bundle calls.
 */
package org.weldero.db.interfaces;

public interface ICommon {
	/** Database providers; the embedded Derby database is the one this stand-in serves. */
	enum Provider { DerbyEmbedded }
}
