/*
 * Stand-in for the maker's framework (org.weldero.universal), which cannot be had: only what the bundle calls.
 */
package org.weldero.universal;

/**
 * Saved layout of one named component: a divider location or table column widths joined by ';'.
 */
public class ComponentParams {
	final String cls;
	final String name;
	int location = -1;
	String columns = null;

	ComponentParams(String cls, String name) {
		this.cls = cls;
		this.name = name;
	}

	public int getLocation() {
		return location;
	}

	public String getColumns() {
		return columns;
	}
}
