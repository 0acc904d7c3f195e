/*
 * Stand-in for the maker's framework (org.weldero.widgets), which cannot be had: only what the bundle calls.
 */
package org.weldero.widgets.renderers;

import javax.swing.JLabel;

import org.weldero.widgets.constants.IWidgetsConstants;

/**
 * Base of the table cell renderers: a label that knows the widgets' colours and borders.
 */
public class BaseRenderer extends JLabel implements IWidgetsConstants {
	private static final long serialVersionUID = 1L;
}
