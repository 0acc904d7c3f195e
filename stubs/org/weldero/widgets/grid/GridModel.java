/*
 * Stand-in for the maker's framework (org.weldero.widgets), which cannot be had: only what the bundle calls.
 */
package org.weldero.widgets.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only rows of a grid, with the class and horizontal alignment of each column.
 */
public class GridModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private final Class<?>[] colClass;
	private final String[] colCaption;
	private final List<Object[]> rows = new ArrayList<Object[]>();
	private Integer[] align = null;

	public GridModel(Class<?>[] colClass, String[] colCaption) {
		this.colClass = colClass;
		this.colCaption = colCaption;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return colClass.length;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return colClass[column];
	}

	@Override
	public String getColumnName(int column) {
		return colCaption[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return rows.get(row)[column];
	}

	public Integer[] getColumnsAlign() {
		return align;
	}

	void setColumnsAlign(Integer[] align) {
		this.align = align;
	}

	void setRows(Object[][] records) {
		rows.clear();
		rows.addAll(Arrays.asList(records));
		fireTableDataChanged();
	}

	void addRow(Object[] record) {
		rows.add(record);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	void updateRow(int row, Object[] record) {
		rows.set(row, record);
		fireTableRowsUpdated(row, row);
	}

	void removeRow(int row) {
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}
}
