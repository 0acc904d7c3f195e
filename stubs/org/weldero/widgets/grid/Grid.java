/*
 * Stand-in for the maker's framework (org.weldero.widgets), which cannot be had: only what the bundle calls.
 */
package org.weldero.widgets.grid;

import java.awt.Component;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A plain JTable over a GridModel, in a scroll pane.
 */
public class Grid implements IGrid {
	private final String[] colNames;
	private final GridModel model;
	private final JTable table;
	private final JScrollPane scroll;

	public Grid(Class<?>[] colClass, String[] colNames) {
		this(colClass, colNames, colNames);
	}

	public Grid(Class<?>[] colClass, String[] colNames, String[] colCaption) {
		this.colNames = colNames;
		model = new GridModel(colClass, colCaption);
		table = new JTable(model);
		scroll = new JScrollPane(table);
	}

	@Override
	public JTable getTable() {
		return table;
	}

	@Override
	public JComponent asWidget() {
		return scroll;
	}

	@Override
	public void setDefaultRenderer(Class<?> cls, TableCellRenderer renderer) {
		table.setDefaultRenderer(cls, renderer);
	}

	@Override
	public void setColumnsAlign(Integer[] align) {
		model.setColumnsAlign(align);
	}

	@Override
	public void setReorderingAllowed(boolean allowed) {
		table.getTableHeader().setReorderingAllowed(allowed);
	}

	@Override
	public void setColumnsWidth(int[] widths) {
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
			columns.getColumn(i).setPreferredWidth(widths[i]);
		}
	}

	@Override
	public void drawTableHeaderRaised() {
		final TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
		table.getTableHeader().setDefaultRenderer((JTable t, Object value, boolean selected, boolean focus, int row, int column) -> {
			Component cell = renderer.getTableCellRendererComponent(t, value, selected, focus, row, column);
			if (cell instanceof JComponent) {
				((JComponent) cell).setBorder(BorderFactory.createRaisedBevelBorder());
			}
			return cell;
		});
	}

	@Override
	public void addRecords(Object[][] records) {
		model.setRows(records);
	}

	@Override
	public void addRecord(Object[] record) {
		model.addRow(record);
	}

	@Override
	public void updateRecord(int row, Object[] record) {
		model.updateRow(row, record);
	}

	@Override
	public void delRecord(int row) {
		model.removeRow(row);
	}

	@Override
	public void setLocale(Properties props) {
		TableColumnModel columns = table.getColumnModel();
		for (int i = 0; i < columns.getColumnCount(); i++) {
			columns.getColumn(i).setHeaderValue(props.getProperty(colNames[i], colNames[i]));
		}
		table.getTableHeader().repaint();
	}

	@Override
	public void setGridName(String name) {
		table.setName(name);
	}

	@Override
	public String getGridName() {
		return table.getName();
	}
}
