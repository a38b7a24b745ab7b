/*
 * Stand-in for gwt-incubator's AbstractScrollTable, written from E12RIA's callers (E12WrkflwBrow,
 * E12PanelGenerator): a header table above a data table that scrolls under it. The header's column 0
 * stands above the data table's selection inputs, so data column c sits under header column c + 1.
 */
package com.google.gwt.gen2.table.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Overflow;
import com.google.gwt.event.dom.client.ScrollEvent;
import com.google.gwt.event.dom.client.ScrollHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import java.util.HashMap;

public abstract class AbstractScrollTable extends Composite {

	private static final int INPUT_COLUMN_WIDTH = 25;

	private final FixedWidthGrid dataTable;
	private final FixedWidthFlexTable headerTable;
	private final HashMap<Integer, Integer> columnWidths = new HashMap<Integer, Integer>();

	protected AbstractScrollTable(FixedWidthGrid dataTable, FixedWidthFlexTable headerTable) {
		this.dataTable = dataTable;
		this.headerTable = headerTable;
		final SimplePanel headerWrapper = new SimplePanel(headerTable);
		final ScrollPanel dataWrapper = new ScrollPanel(dataTable);
		headerWrapper.setStyleName("headerWrapper");
		dataWrapper.setStyleName("dataWrapper");
		FlowPanel panel = new FlowPanel();
		panel.add(headerWrapper);
		panel.add(dataWrapper);
		initWidget(panel);
		setStyleName("gwt-ScrollTable");

		// The header keeps its height, the data takes the rest of the table's height
		Style style = panel.getElement().getStyle();
		style.setProperty("display", "flex");
		style.setProperty("flexDirection", "column");
		headerWrapper.getElement().getStyle().setProperty("flex", "none");
		headerWrapper.getElement().getStyle().setOverflow(Overflow.HIDDEN);
		dataWrapper.getElement().getStyle().setProperty("flex", "1 1 0px");
		dataWrapper.getElement().getStyle().setProperty("minHeight", "0px");
		dataWrapper.addScrollHandler(new ScrollHandler() {
			public void onScroll(ScrollEvent event) {
				headerWrapper.getElement().setScrollLeft(dataWrapper.getHorizontalScrollPosition());
			}
		});

		// Same borders and input column in both tables so that their columns line up
		headerTable.setBorderWidth(1);
		headerTable.getColumnFormatter().setWidth(0, INPUT_COLUMN_WIDTH + "px");
		dataTable.grid.getColumnFormatter().setWidth(0, INPUT_COLUMN_WIDTH + "px");
		updateTableWidths();
	}

	public FixedWidthGrid getDataTable() {
		return dataTable;
	}

	public FixedWidthFlexTable getHeaderTable() {
		return headerTable;
	}

	/** This table has no footer: null. */
	public FixedWidthFlexTable getFooterTable() {
		return null;
	}

	/** Sets the width in pixels of data column column (and of the header column above it); returns it. */
	public int setColumnWidth(int column, int width) {
		columnWidths.put(column, width);
		dataTable.grid.getColumnFormatter().setWidth(column + 1, width + "px");
		headerTable.getColumnFormatter().setWidth(column + 1, width + "px");
		updateTableWidths();
		return width;
	}

	private void updateTableWidths() {
		int total = INPUT_COLUMN_WIDTH;
		for (int width : columnWidths.values()) {
			total += width;
		}
		dataTable.setWidth(total + "px");
		headerTable.setWidth(total + "px");
	}
}
