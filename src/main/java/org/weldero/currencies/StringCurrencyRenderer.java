/*
 * Draws one grid cell by reconfiguring the same label component on every call, setting background,
 * foreground, border and alignment before its text. Column 3, the symbol position in CurrencyDAO's
 * rows, is rendered as HTML in normal-weight Arial; other values get a leading space.
 */
package org.weldero.currencies;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

import org.weldero.widgets.grid.GridModel;
import org.weldero.widgets.renderers.BaseRenderer;

public class StringCurrencyRenderer extends BaseRenderer implements TableCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * Swing renders label text that starts with html as HTML, so the symbol uses this style.
	 */
	private final String HTML = "<html><span style=\"font-weight:normal;font-family:Arial\">";
	  
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
	   boolean isSelected, boolean hasFocus, int row, int column) {
		setFont(table.getFont());
		// Reset on every call because one component draws many cells.
		setBackground(Color.white);
		setOpaque(true);
		
		// color
		if(isSelected) {
			setBackground(COLOR_selectionBackground);
		} 
		if(null != value) {
			setForeground(COLOR_foreground);
		} 
		// border
		if(hasFocus) {
			setBorder(BORDER_selected);
		} else {
			setBorder(new LineBorder(null, 0));
		}
		// alignment from model, left by default
		Integer[] align = ((GridModel) table.getModel()).getColumnsAlign();
		if(null != align && align.length > column) {
			setHorizontalAlignment(align[column]);
		} else {
			setHorizontalAlignment(SwingConstants.LEFT);
		}
		// symbol column rendered as HTML
		if(column == 3) {
			String text = "";
			if(null != value) {
				text = HTML + value;
			}
			setText(text);
		} else {
			// Null shows as an empty cell.
			setText((null == value) ? "" : " " + value);
		}
	    return this;
	}
}
