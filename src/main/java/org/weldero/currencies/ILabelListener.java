/*
 * Declares one callback, onLabelHideClick, for implementers to handle.
 */
package org.weldero.currencies;

public interface ILabelListener {
	void onLabelHideClick();
}
