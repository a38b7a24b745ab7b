/*
 * Stand-in for gwt-incubator's ScrollTable, written from E12RIA's callers (E12WrkflwBrow).
 */
package com.google.gwt.gen2.table.client;

public class ScrollTable extends AbstractScrollTable {

	public ScrollTable(FixedWidthGrid dataTable, FixedWidthFlexTable headerTable) {
		super(dataTable, headerTable);
	}
}
