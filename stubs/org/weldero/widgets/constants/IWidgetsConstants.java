/*
 * Stand-in for the maker's framework (org.weldero.widgets), which cannot be had: only what the bundle calls.
 */
package org.weldero.widgets.constants;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Colours and borders shared by the widgets.
 */
public interface IWidgetsConstants {
	Color COLOR_selectionBackground = new Color(0xB8, 0xCF, 0xE5);
	Color COLOR_foreground = Color.BLACK;
	Border BORDER_selected = BorderFactory.createLineBorder(new Color(0x63, 0x82, 0xBF));
}
