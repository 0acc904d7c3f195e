/*
 * Stand-in for the maker's framework (org.weldero.widgets), which cannot be had: only what the bundle calls.
 */
package org.weldero.widgets.numberfields;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that takes digits only.
 */
public class IntegerField extends JTextField {
	private static final long serialVersionUID = 1L;

	public IntegerField(int columns) {
		super(columns);
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				super.insertString(fb, offset, digits(text), attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr) throws BadLocationException {
				super.replace(fb, offset, length, digits(text), attr);
			}
		});
	}

	private static String digits(String text) {
		return (text == null) ? null : text.replaceAll("[^0-9]", "");
	}

	/** The number in the field, 0 when it is empty. */
	public int getInt() {
		return getText().isEmpty() ? 0 : Integer.parseInt(getText());
	}

	public void setInt(int value) {
		setText(String.valueOf(value));
	}
}
