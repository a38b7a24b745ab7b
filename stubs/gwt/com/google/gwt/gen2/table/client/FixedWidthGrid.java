/*
 * Stand-in for gwt-incubator's FixedWidthGrid, written from E12RIA's callers (E12WrkflwBrow, E12PanelGenerator,
 * E12MessageHandler): the data table of a ScrollTable, a SelectionGrid whose columns keep the widths given.
 */
package com.google.gwt.gen2.table.client;

public class FixedWidthGrid extends SelectionGrid {

	public FixedWidthGrid() {
		grid.setCellSpacing(0);
		grid.getElement().getStyle().setProperty("tableLayout", "fixed");
		setStyleName("dataTable");
	}
}
