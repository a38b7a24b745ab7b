/*
 * Stand-in for gwt-incubator's FixedWidthFlexTable, written from E12RIA's callers (E12WrkflwBrow):
 * the header table of a ScrollTable, a FlexTable whose columns keep the widths given.
 */
package com.google.gwt.gen2.table.client;

import com.google.gwt.user.client.ui.FlexTable;

public class FixedWidthFlexTable extends FlexTable {

	public FixedWidthFlexTable() {
		setCellSpacing(0);
		getElement().getStyle().setProperty("tableLayout", "fixed");
		setStyleName("headerTable");
	}
}
