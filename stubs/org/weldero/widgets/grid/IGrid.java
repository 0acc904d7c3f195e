/*
 * Stand-in for the maker's framework (org.weldero.widgets), which cannot be had: only what the bundle calls.
 */
package org.weldero.widgets.grid;

import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public interface IGrid {
	JTable getTable();

	JComponent asWidget();

	void setDefaultRenderer(Class<?> cls, TableCellRenderer renderer);

	void setColumnsAlign(Integer[] align);

	void setReorderingAllowed(boolean allowed);

	void setColumnsWidth(int[] widths);

	void drawTableHeaderRaised();

	/** Replaces all rows. */
	void addRecords(Object[][] records);

	void addRecord(Object[] record);

	void updateRecord(int row, Object[] record);

	void delRecord(int row);

	/** Header captions from the properties, by column name. */
	void setLocale(Properties props);

	void setGridName(String name);

	String getGridName();
}
